/*
 * Receives Firebase Cloud Messaging pushes and turns their data payload into local Android
 * notifications. It also offers static helpers to subscribe to topics and to post a topic message
 * over HTTPS. onMessageReceived is the single entry point: it loads preferences into fields, then
 * takes one of three paths. Four known titles get localized text and go to showNotification, a
 * "newentity" push goes to showEntityNotification, and a "gcmdata" JSON string is parsed into
 * fields that showMessageNotification or a queued FcmUpdateDbIntentService job then reads. The
 * show methods share the preferences fields and a counter stored under "notification_number", so
 * prefs must be set before any of them runs.
 */
package cc.seltavik.com.chefchili.notifications.fcmNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import app.tasks.FirebaseKeySync;

import org.json.JSONException;
import org.json.JSONObject;

import uploads.OperationCallback;

/**
 * Parsed payload values and preferences live in instance fields rather than parameters, so they
 * carry from one message to the next for as long as the same service instance handles pushes.
 */
public class FcmIntentService extends FirebaseMessagingService {

    /**
     * Assigned at the start of onMessageReceived; the show methods read the notification counter
     * through it, so they depend on that assignment having happened first.
     */
    private SharedPreferences prefs;
    /**
     * Editor taken from prefs in the same step; every write through it uses apply, so values are
     * saved asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Text of the latest gcmdata message; showMessageNotification uses it as the body, the big
     * text and the summary under a picture.
     */
    private String message;
    /**
     * Image URL from the latest gcmdata message; reset to empty for each one, and a blank value
     * means a text-only notification.
     */
    private String imageUrl;

    //Entity, table, dataquery
    private String targetPackage="";
    /**
     * Stays null until a gcmdata push supplies "entity"; a non-empty value makes the tap open the
     * splash intent carrying it.
     */
    private String entity;
    private String table="";
    /**
     * A non-blank value routes the message to the database update job instead of showing a
     * notification.
     */
    private String dataQuery="";
    /**
     * Passed on to the update job together with the query.
     */
    private String readyTopic="";

    /**
     * Kept as a string and parsed with Integer.parseInt when posting; onMessageReceived sets it to
     * "365" before every gcmdata message, and showEntityNotification falls back to the counter
     * only while it is still null.
     */
    private String notificationId;


    /**
     * Holds the last downloaded picture; it is only set when imageUrl is valid and the download
     * succeeds.
     */
    private Bitmap imageBitmap;

    /**
     * Fetched again from the system service in each method before use, so no method depends on
     * another having set it.
     */
    private NotificationManager notificationManager;
    public FcmIntentService() {}

    /**
     * Posts a general notification whose collapsed view shows the app name and content, and whose
     * expanded view shows title above the full content; tapping it opens the splash intent built
     * with argument 0.
     */
    private void showNotification(String title, String content) {
        Intent notifyIntent = AppUtils.createSplashIntent(FcmIntentService.this, 0);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.putExtra("intentForChannel", true);
        // Each posted notification resets sp_intent_for_channel_shown to false alongside the
        // intentForChannel extra.
        prefsEditor.putBoolean("sp_intent_for_channel_shown", false).apply();

        // Request code 0 is shared with the other methods; the platform matches PendingIntents by
        // request code and intent identity, not extras, so how an earlier one's extras are treated
        // depends on the flags AppUtils returns.
        final PendingIntent notifyPendingIntent = PendingIntent.getActivity(FcmIntentService.this, 0, notifyIntent, AppUtils.getPendingIntentFlags());
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification is shown only on a registered channel, so the
        // channel is registered before building; registering the same id again leaves the
        // importance the user may have changed.
        if (AppUtils.isOreoOrLater()) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("chefchili_app_notifications",
                    getResources().getString(R.string.app_name) + " App Notifications", importance);
            notificationChannel.setDescription("General app Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getApplicationContext().getResources().getColor(R.color.headerColor));
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The content title is always the app name; the title parameter appears only as the
        // heading of the expanded text.
        Notification newMessageNotification = new NotificationCompat.Builder(getApplicationContext(), "chefchili_app_notifications")
                .setSmallIcon(AppUtils.getNotificationIcon())
                .setTicker(getResources().getString(R.string.app_name))
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(content)
                .setSubText("Approve Status")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)
                        .setBigContentTitle(title))
                .setColor(getApplicationContext().getResources().getColor(R.color.headerColor))
                .setContentIntent(notifyPendingIntent)
                .setSound(soundUri).build();

        // Each call takes the next number from the stored counter, so notifications stack instead
        // of replacing each other: a stored 4 posts under id 5 and then stores 5.
        int notificationCount = prefs.getInt("notification_number",0)+1;
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Leaves auto-cancel as the only flag on the built notification.
        newMessageNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationCount, newMessageNotification);
        // The counter is saved after notify, so the next call, from this method or
        // showEntityNotification, continues from this id.
        prefsEditor.putInt("notification_number",notificationCount).apply();

    }

    /**
     * Posts the notification for a gcmdata message from the fields onMessageReceived filled:
     * message, imageUrl, targetPackage, entity and notificationId. It downloads the image first,
     * then picks a tap target from the package and entity values, then posts under the parsed
     * notificationId.
     */
    private void showMessageNotification() {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setSummaryText(message);
        try {
            if (AppUtils.isValidString(imageUrl)) {
                URL url = new URL(imageUrl);
                // Blocking download through a Firebase Performance-instrumented connection,
                // allowed because onMessageReceived runs off the main thread; an IOException is
                // only printed and the notification goes out without a picture.
                imageBitmap = BitmapFactory.decodeStream((InputStream) FirebasePerfUrlConnection.getContent(url));
                bigPictureStyle.bigPicture(imageBitmap);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;
        PackageManager packageManager = getApplicationContext().getPackageManager();

        // Tap target, checked in order. This app's own package with an entity opens the splash
        // intent with that entity. Another installed app with an entity opens its launcher with
        // the entity as an extra. Any other package, installed or not, opens its store page.
        // Otherwise a non-empty entity opens the splash intent, and with nothing set the intent is
        // empty.
        try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(targetPackage);

            if(launchIntent != null
                    && targetPackage!=null
                    && !targetPackage.equalsIgnoreCase("")
                    && getPackageName().equalsIgnoreCase(targetPackage)
                    && entity!=null
                    && !entity.equalsIgnoreCase("")) {

                intent = createEntityIntent(entity);
            } else if(launchIntent != null
                    && targetPackage!=null
                    && !targetPackage.equalsIgnoreCase("")
                    && !getPackageName().equalsIgnoreCase(targetPackage)
                    && entity!=null
                    && !entity.equalsIgnoreCase("")) {
                // It does exists, so now we launch an activity
                intent = packageManager.getLaunchIntentForPackage(targetPackage);
                intent.putExtra("entity", entity);

            } else if( targetPackage!=null
                    && !targetPackage.equalsIgnoreCase("")
                    && !getPackageName().equalsIgnoreCase(targetPackage)) {
                // Alternatively open Google Play
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?" +
                        "id=" +targetPackage));

            } else if(entity!=null
                    && !entity.equalsIgnoreCase("")){
                intent = createEntityIntent(entity);
            } else {
                intent = new Intent();
            }
        } catch(Exception e) {
            // Any exception while resolving the package falls back to the entity intent when
            // entity is non-empty, else to an empty intent.
            if(entity!=null
                    && !entity.equalsIgnoreCase(""))
                intent = createEntityIntent(entity);
            else
                intent = new Intent();
        }

        // Every tap target carries fromGcm, including the store page and the empty intent.
        intent.putExtra("fromGcm", true);

        final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, AppUtils.getPendingIntentFlags());

        // Same channel id and settings as the other show methods, so all notifications from this
        // class share one channel.
        if (AppUtils.isOreoOrLater()) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("chefchili_app_notifications",
                    getResources().getString(R.string.app_name) + " App Notifications", importance);
            notificationChannel.setDescription("General app Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getApplicationContext().getResources().getColor(R.color.headerColor));
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "chefchili_app_notifications");

        Notification notification;
        // With an image, the later setStyle call replaces the BigTextStyle, so the expanded view
        // shows the picture with message as its summary; without one, the expanded view shows the
        // full message text.
        if(AppUtils.isValidString(imageUrl)) {
            notification = mBuilder.setSmallIcon(AppUtils.getNotificationIcon())
                    .setTicker(this.getString(R.string.app_name))
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(this.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(ContextCompat.getColor(this, R.color.headerColor))
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentText(message)
                    .setStyle(bigPictureStyle)
                    .build();
        } else {
            notification = mBuilder.setSmallIcon(AppUtils.getNotificationIcon())
                    .setTicker(this.getString(R.string.app_name))
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(this.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(ContextCompat.getColor(this, R.color.headerColor))
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentText(message)
                    .build();
        }

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // notificationId is "365" for every gcmdata message, so each new message notification
        // replaces the one before instead of stacking.
        notificationManager.notify(Integer.parseInt(notificationId), notification);
    }

    /**
     * Posts the notification for a "newentity" push; tapping it opens the splash intent built with
     * argument 1, carrying fromGcm and the entity id.
     */
    private void showEntityNotification(String content, String entityId) {
        Intent notifyIntent = AppUtils.createSplashIntent(FcmIntentService.this, 1);

        notifyIntent.putExtra("fromGcm", true);
        notifyIntent.putExtra("entityId", entityId);

        final PendingIntent notifyPendingIntent = PendingIntent.getActivity(FcmIntentService.this, 0, notifyIntent, AppUtils.getPendingIntentFlags());
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "chefchili_app_notifications";
        if (AppUtils.isOreoOrLater()) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name) + " App Notifications", importance);
            notificationChannel.setDescription("General app Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getApplicationContext().getResources().getColor(R.color.headerColor));
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification newMessageNotification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(AppUtils.getNotificationIcon())
                .setTicker(getResources().getString(R.string.app_name))
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .setColor(getApplicationContext().getResources().getColor(R.color.headerColor))
                .setContentIntent(notifyPendingIntent)
                .setSound(soundUri)
                .setContentText(content)
                .build();

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        newMessageNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // If an earlier gcmdata message on this instance already set notificationId, this
        // notification uses that id (365) and the counter is left alone. Otherwise it takes
        // counter plus one, so a stored 7 gives id 8.
        int entityNotificationId = notificationId != null ? Integer.parseInt(notificationId) : prefs.getInt("notification_number",0)+1;
        notificationManager.notify(entityNotificationId, newMessageNotification);
        // The counter is stored only when it supplied the id, so showNotification goes on from the
        // same sequence.
        if (notificationId == null) prefsEditor.putInt("notification_number", entityNotificationId).apply();

    }



    /**
     * Builds the splash intent with argument 0 and adds the entity through a bundle; used for this
     * app's own package and as the fallback whenever entity is non-empty.
     */
    private Intent createEntityIntent(String entity) {
        Intent i = AppUtils.createSplashIntent(getApplicationContext(), 0);
        Bundle b = new Bundle();
        b.putString("entity", entity);
        i.putExtras(b);
        return i;
    }

    /**
     * Asks Firebase Messaging to subscribe this app instance to the topic; the call returns at
     * once and the outcome is printed to standard output when the task completes.
     */
    public static void subscribeTopic(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task ->
                logSubscribeResult(topic, task));
    }

    /**
     * Counterpart of subscribeTopic; it also returns at once and prints the result when it
     * arrives.
     */
    public static void unsubscribeTopic(final String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task ->
                logUnsubscribeResult(topic, task));
    }

    /**
     * On failure the printed line carries the task's exception in place of the topic name.
     */
    private static void logSubscribeResult(String topic, Task task) {
        String msg;
        if (task.isSuccessful()) {
            msg = "subscribeTopic : "+topic;
            System.out.println(msg);
        } else {
            msg = "subscribeTopic : "+ task.getException();
            System.out.println(msg);
        }
    }

    private static void logUnsubscribeResult(String topic, Task task) {
        String msg;
        if (task.isSuccessful()) {
            msg = "UnsubscribeTopic : "+topic;
            System.out.println(msg);
        } else {
            msg = "UnsubscribeTopic : "+task.getException();
            System.out.println(msg);
        }
    }

    /**
     * Posts a data message with title and content to every device subscribed to the topic. The
     * JSON goes to the URL in fcm_send_url on a new single-thread executor, so the caller is not
     * blocked. The body has the form {"data":{"title":…,"content":…},"to":"/topics/<topic>"}, the
     * same title and content keys that onMessageReceived reads on receiving devices. When no key
     * is stored in sp_cloud_messaging_key, FirebaseKeySync is started and the send is tried again
     * in its success callback.
     */
    public static void sendTopicNotification(final Context context, final String title, final String content, final String topic, final SharedPreferences prefs) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(context.getString(R.string.fcm_send_url));
                    // Wrapped for Firebase Performance measurement; the timeouts allow 15 s to
                    // connect and 10 s for each read.
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    httpsURLConnection.setReadTimeout(10000);
                    httpsURLConnection.setConnectTimeout(15000);
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setDoOutput(true);
                    String messageComposer = prefs.getString("sp_cloud_messaging_key", null);
                    if (messageComposer != null) {
                        // The stored key is sent in the "key=" authorization form; headers have to
                        // be set before getOutputStream opens the request body below.
                        httpsURLConnection.setRequestProperty("authorization", "key=" + messageComposer);
                        httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                        JSONObject jsonObject = new JSONObject();
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("title", title);
                        dataObject.put("content", content);
                        jsonObject.put("data", dataObject);
                        jsonObject.put("to", "/topics/" + topic);

                        // Writing and closing the body sends the POST; getResponseCode then waits
                        // for the reply.
                        OutputStream os = new BufferedOutputStream(httpsURLConnection.getOutputStream());
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                        writer.write(jsonObject.toString());
                        writer.flush();
                        writer.close();
                        os.close();

                        int httpResult = httpsURLConnection.getResponseCode();
                        String responseMessage = httpsURLConnection.getResponseMessage();

                        System.out.println("Response : " + httpResult + " : " + responseMessage);
                        // For status 400 and above getInputStream throws an IOException, so such
                        // replies end in the outer catch rather than in the error print below.
                        InputStream status = httpsURLConnection.getInputStream();

                        if (httpResult == 200) {
                            System.out.println("Notification Success");

                        } else {
                            System.out.println("Notification Error");
                        }
                    }else{
                        System.out.println("Api key is missing");

                        // Fetch the key first, then send once it is stored
                        FirebaseKeySync firebaseKeySync=new FirebaseKeySync(prefs.edit(), new OperationCallback() {
                            @Override
                            public void onFailure(Exception ex) {

                            }

                            @Override
                            public void onSuccess() {
                                String messageComposer = prefs.getString("sp_cloud_messaging_key", null);
                                if (messageComposer != null) {
                                    try {

                                        // Reuses the connection opened before the key check, with
                                        // the same headers and body as the first attempt.
                                        httpsURLConnection.setRequestProperty("authorization", "key=" + messageComposer);
                                        httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                                        JSONObject jsonObject = new JSONObject();
                                        JSONObject dataObject = new JSONObject();
                                        dataObject.put("title", title);
                                        dataObject.put("content", content);
                                        jsonObject.put("data", dataObject);
                                        jsonObject.put("to", "/topics/" + topic);

                                        OutputStream os = new BufferedOutputStream(httpsURLConnection.getOutputStream());
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                                        writer.write(jsonObject.toString());
                                        writer.flush();
                                        writer.close();
                                        os.close();

                                        int httpResult = httpsURLConnection.getResponseCode();
                                        String responseMessage = httpsURLConnection.getResponseMessage();

                                        System.out.println("Response : " + httpResult + " : " + responseMessage);
                                        InputStream status = httpsURLConnection.getInputStream();

                                        if (httpResult == 200) {
                                            System.out.println("Notification Success");

                                        } else {
                                            System.out.println("Notification Error");
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        // Starts the key fetch; the second send attempt happens only from
                        // onSuccess.
                        firebaseKeySync.start();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs before any resource string is looked up below.
        AppUtils.applySavedLocale(this);
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        // Loaded on every message before any show method can run, since those methods read and
        // write through these two fields.
        prefs = GlobalApplication.getPreferences(this);
        prefsEditor = prefs.edit();
        // Titles are matched case-insensitively. This branch acts only when ChefApi
        // reports a current user, so these four kinds are dropped without a notification for a
        // signed-out user.
        if("Channel Verification Status".equalsIgnoreCase(remoteMessage.getData().get("title")) || "Post Verification Status".equalsIgnoreCase(remoteMessage.getData().get("title")) || "Follower".equalsIgnoreCase(remoteMessage.getData().get("title")) || "Future Changes".equalsIgnoreCase(remoteMessage.getData().get("title")) ){
            //Channel Verification Status Notification

            if (ChefApi.getCurrentUserId() != null) {
                // checkChannelStatus runs as soon as a channel status arrives, and again below
                // when a segment reads Has Been Verified.
                if(remoteMessage.getData().get("title").equalsIgnoreCase("Channel Verification Status")){
                     ChefApi.checkChannelStatus(ChefApi.getCurrentUserId(),prefsEditor,null);
                    String msg_string = (String) remoteMessage.getData().get("content");
                    String[] msgSplit;
                    // This local message shadows the field of the same name, so the title branches
                    // never touch what showMessageNotification reads.
                    String message = "";
                    ArrayList<String> messageArray;
                    // Only content containing $ produces a notification here; content without it
                    // is dropped.
                    if(msg_string.contains("$")){
                        String content = remoteMessage.getData().get("title").toString();
                        // $ is a regex anchor, so it is escaped; split also drops trailing empty
                        // segments, so "a$b$" yields two.
                        msgSplit=msg_string.split("\\$");
                        messageArray=new ArrayList<>();
                        for (String dd : msgSplit) {
                            messageArray.add(dd);
                        }

                        // Segments are positional. For example, "x$Soup Hub$Has not been
                        // verified$Images Invalid$Edit Resubmit" builds your_food_channel + "
                        // 'Soup Hub' " + not_been_verified_due_to + ", " + invalid_image_final_msg
                        // + ". " + edit_and_repost. The first segment's own text is never read,
                        // and unmatched text from index 2 on adds nothing.
                        for (int i = 0; i < messageArray.size(); i++){
                            if(i==0) {
                                message = message.concat(getResources().getString(R.string.your_food_channel));
                            }
                            else if(i==1){
                                message = message.concat(" '").concat(msgSplit[i].toString()).concat("' ");
                            }else {
                                if ("Has Been Verified".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(getResources().getString(R.string.has_been_verified));
                                    ChefApi.checkChannelStatus(ChefApi.getCurrentUserId(),prefsEditor,null);
                                } else if ("Has not been verified".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(getResources().getString(R.string.not_been_verified_due_to));
                                } else if ("Images Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_image_final_msg));
                                } else if ("Videos Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_video_final_msg));
                                } else if ("Caption Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_caption_final_msg));
                                } else if ("Invalid Channel Name".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_channel_name_final_msg_notification));
                                } else if ("Invalid Channel Description".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_channel_description_final_msg_notification));
                                } else if ("Invalid Profile".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_profile_final_msg));
                                } else if ("Invalid Cover".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_cover_final_msg));
                                } else if ("Edit Resubmit".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(". ").concat(getResources().getString(R.string.edit_and_repost));
                                }
                            }
                        }
                        // The payload title becomes the expanded heading and the assembled text
                        // the body.
                        showNotification(content,message);
                    }
                }else if(remoteMessage.getData().get("title").equalsIgnoreCase("Post Verification Status")){
                    //Post Verification Status Notification
                    String msg_string = (String) remoteMessage.getData().get("content");
                    String[] msgSplit;
                    String message = "";
                    ArrayList<String> messageArray;
                    if(msg_string.contains("$")){
                        String content = remoteMessage.getData().get("title").toString();
                        msgSplit=msg_string.split("\\$");
                        messageArray=new ArrayList<>();
                        for (String dd : msgSplit) {
                            messageArray.add(dd);
                        }
                        // Unlike the channel case, index 0 is itself a reason. Later reasons are
                        // joined with ", " and Edit Resubmit with ". ", so "Post Not
                        // Verified$Caption Invalid" gives post_not_verified_due_to + ", " +
                        // invalid_caption_final_msg.
                        for (int i = 0; i < messageArray.size(); i++){
                            if(i==0) {
                                if ("Post Not Verified".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(getResources().getString(R.string.post_not_verified_due_to));
                                } else if ("Images Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(getResources().getString(R.string.invalid_image_final_msg));
                                } else if ("Videos Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(getResources().getString(R.string.invalid_video_final_msg));
                                } else if ("Caption Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(getResources().getString(R.string.invalid_caption_final_msg));
                                }
                            }else {
                                if ("Post Not Verified".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.post_not_verified_due_to));
                                } else if ("Images Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_image_final_msg));
                                } else if ("Videos Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_video_final_msg));
                                } else if ("Caption Invalid".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(", ").concat(getResources().getString(R.string.invalid_caption_final_msg));
                                } else if ("Edit Resubmit".equalsIgnoreCase(messageArray.get(i).toString())) {
                                    message = message.concat(". ").concat(getResources().getString(R.string.edit_and_repost));
                                }
                            }
                        }
                        showNotification(content,message);
                    }else{
                        // Content without $ counts as approval: the payload text is replaced by
                        // post_approve_message.
                        String content = remoteMessage.getData().get("title").toString();
                        msg_string = getResources().getString(R.string.post_approve_message);
                        showNotification(content,msg_string);
                    }
                }else if(remoteMessage.getData().get("title").equalsIgnoreCase("Follower")) {
                    String msg_string = (String) remoteMessage.getData().get("content");
                    String message = "";
                    String[] msgSplit;
                    // For example, "Ana$new" gives "'Ana' " followed by has_uploaded_new_post;
                    // each further segment appends that string again, and content without $ shows
                    // nothing.
                    if (msg_string.contains("$")) {
                        String content = remoteMessage.getData().get("title").toString();
                        msgSplit = msg_string.split("\\$");
                        for (int i = 0; i < msgSplit.length; i++){
                            if(i==0) {
                                message = message.concat("'").concat(msgSplit[i].toString()).concat("' ");
                            }else{
                                message = message.concat(getResources().getString(R.string.has_uploaded_new_post));
                            }
                        }
                        showNotification(content,message);
                    }
                }else if(remoteMessage.getData().get("title").equalsIgnoreCase("Future Changes")){
                    String msg_string = (String) remoteMessage.getData().get("content");
                    String content = remoteMessage.getData().get("title").toString();
                    String message = "";
                    // The whole content is compared, ignoring case; any other value still posts a
                    // notification, with empty body text.
                    if(msg_string.toString().equalsIgnoreCase("Description Approved")){
                        message = message.concat(getResources().getString(R.string.msg_approved_description));
                    }else if(msg_string.equalsIgnoreCase("Description Rejected")){
                        message = message.concat(getResources().getString(R.string.msg_rejected_description));
                    }else if(msg_string.equalsIgnoreCase("Profile Approved")){
                        message = message.concat(getResources().getString(R.string.msg_approved_profile));
                    }else if(msg_string.equalsIgnoreCase("Profile Rejected")){
                        message = message.concat(getResources().getString(R.string.msg_rejected_profile_photo));
                    }else if(msg_string.equalsIgnoreCase("Cover Approved")){
                        message = message.concat(getResources().getString(R.string.msg_approved_cover));
                    }else if(msg_string.equalsIgnoreCase("Cover Rejected")){
                        message = message.concat(getResources().getString(R.string.msg_rejected_cover_photo));
                    }
                    showNotification(content,message);
                }

            }

        }else{
            // The body text comes from the notification payload and the entity id from the data
            // payload.
            if(remoteMessage.getData().containsKey("newentity")) {
                String entity=remoteMessage.getData().get("newentity");
                showEntityNotification(remoteMessage.getNotification().getBody(), entity);

            } else {

                // A JSON object serialized as a string inside the data payload.
                String gcmJsonDataStr = remoteMessage.getData().get("gcmdata");

                JSONObject gcmJsonData=null;
                try {
                    // If parsing fails, gcmJsonData stays null and the message is dropped without
                    // a notification.
                    gcmJsonData = new JSONObject(gcmJsonDataStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (gcmJsonData != null) {

                    // message, imageUrl and notificationId are reset for every gcmdata message,
                    // but the other fields are not. getString throws when a key is absent, so a
                    // missing package, entity, dataquery or topic_ready keeps the value from an
                    // earlier message on this instance.
                    message = "";
                    imageUrl = "";
                    notificationId = "365";

                    try {
                        message = gcmJsonData.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        imageUrl = gcmJsonData.getString("image");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        targetPackage = gcmJsonData.getString("package");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        entity = gcmJsonData.getString("entity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // table is only overwritten by a non-blank value.
                        if (gcmJsonData.getString("table")!=null
                                && !gcmJsonData.getString("table").trim().equalsIgnoreCase(""))
                            table = gcmJsonData.getString("table");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        dataQuery = gcmJsonData.getString("dataquery");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        readyTopic = gcmJsonData.getString("topic_ready");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //FirebaseOperation
                    if(dataQuery!=null
                            && !dataQuery.trim().equalsIgnoreCase("")) {
                        // A non-blank dataquery hands the message, query, next topic and image URL
                        // to FcmUpdateDbIntentService under job id 1032, and no notification is
                        // posted from here.
                        try {
                            Intent updateDbWorkerIntent = new Intent();
                            updateDbWorkerIntent.putExtra("intent_fcm_message_str", message);
                            updateDbWorkerIntent.putExtra("intent_fcm_update_data_body_str", dataQuery);
                            updateDbWorkerIntent.putExtra("intent_fcm_next_ready_topic", readyTopic);
                            updateDbWorkerIntent.putExtra("imageName", imageUrl);
                            JobIntentService.enqueueWork(getApplicationContext(), FcmUpdateDbIntentService.class, 1032, updateDbWorkerIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only a non-blank message reaches showMessageNotification; any exception
                        // it throws, including one from parsing notificationId, is printed and the
                        // notification is skipped.
                        if(message!=null
                                && !message.trim().equalsIgnoreCase("")) {
                            try {
                                showMessageNotification();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Called with each newly issued registration token; the token itself is not passed on, and
     * FcmRegistrationIntentService is queued with an empty intent under job id 1031.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        JobIntentService.enqueueWork(this, FcmRegistrationIntentService.class, 1031, new Intent());
    }

}
