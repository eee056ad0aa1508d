/*
 * Runs as queued background work: it reads the current user id and, when someone is signed in,
 * subscribes to that id as a messaging topic again; with no user, nothing happens.
 */
package cc.seltavik.com.chefchili.notifications.fcmNotification;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.utils.ChefApi;

/**
 * Queued when the messaging token changes: the signed-in user's topic is subscribed again so its
 * messages reach the new token.
 */
public class FcmRegistrationIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String userId = ChefApi.getCurrentUserId();
        if (userId != null) {
            FcmIntentService.subscribeTopic(userId);
        }
    }
}
