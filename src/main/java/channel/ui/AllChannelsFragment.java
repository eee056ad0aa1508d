/*
 * Shows every channel the channel fetch returns for the current user in a one-column list, marks
 * the channels that user follows, and keeps follow changes made elsewhere in sync.
 * onActivityCreated reads the language and user id, builds the views and progress dialog, then
 * chains two ChefApi calls. The channel fetch's success callback starts the following fetch. That
 * fetch's success callback flags followed channels, swaps in localized names for six listed owner
 * ids when the language is not english, sorts the list and hands it to the adapter. A swipe
 * refresh repeats the same chain through reloadChannels. The channels and followedUserIds fields
 * hold what the fetch calls return, and the callbacks read and change the lists through those
 * fields.
 */
package channel.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.MainNavActivity;
import app.category.AllChannelsAdapter;
import app.language.ChannelPost;

import uploads.ChannelListener;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;

import uploads.OperationCallback;

import java.util.ArrayList;
import java.util.Comparator;

public class AllChannelsFragment extends Fragment  implements ChannelListener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View rootView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String languagePathPart;
    /**
     * Points to this fragment only while it is resumed: onResume sets it and onPause sets it back
     * to null.
     */
    public static ChannelListener activeFragment;
    private ProgressDialog progressDialog;

    /**
     * Filled from ChefApi in onActivityCreated and passed to every channel fetch; it stays empty
     * until then.
     */
    private String userKey = "";
    /**
     * The list the adapter shows. Each fetch replaces it, then the following, localizing and
     * sorting steps change it in place, and onResume edits it as well.
     */
    private ArrayList<ChannelPost> channels;
    /**
     * Ids of users the current user follows. They are compared against each channel's owner id,
     * ignoring case.
     */
    private ArrayList<String> followedUserIds;
    private AllChannelsAdapter adapter;

    /**
     * Needs rootView, so it must run after onCreateView. The progress dialog is shown at once to
     * cover the first load. Back can cancel it, but a touch outside cannot.
     */
    private void setupViews() {
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_all_channels);
        recyclerView = rootView.findViewById(R.id.rv_all_channels);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        progressDialog = new ProgressDialog(getContext(),R.style.CircularDialogTheme);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Cancelling calls onCancelLoading, which has no body, so nothing stops the pending fetch,
        // and its callbacks still fill the list.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelLoading();
            }
        });
    }

    /**
     * With network, a pull runs reloadChannels, which stops the spinner itself on every outcome.
     * Without network, the spinner is stopped here because no callback will run.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.checkNetwork(getContext(), true)) {
                    reloadChannels();
                } else {
                    swipeRefresh.setRefreshing(false);
                }


            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    /**
     * Repeats the first load for a pull to refresh. Unlike the onActivityCreated chain, it reuses
     * an existing adapter and stops the refresh spinner on success and on both failures.
     */
    private void reloadChannels() {
        progressDialog.show();
        System.out.println("Automation : all channels selected");
        // The returned list is stored in channels first. Only the nested following fetch's success
        // callback changes it.
        channels = ChefApi.fetchOtherChannelsOnly(userKey, new OperationCallback() {
            @Override
            public void onSuccess() {
                followedUserIds = ChefApi.fetchCurrentUserFollowing(new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // Marks a channel active when its owner id matches any followed id,
                        // ignoring case. This loop only sets true and never resets a flag. With 20
                        // channels and 5 followed ids it makes 100 comparisons.
                        if(followedUserIds.size() != 0){
                            for(int i = 0; i < channels.size(); i++){
                                for(int j = 0; j < followedUserIds.size(); j++){
                                    if(channels.get(i).getUserId().equalsIgnoreCase(followedUserIds.get(j).toString())){
                                        channels.get(i).setActive(true);
                                    }
                                }
                            }
                        }
                        ArrayList<ChannelPost> channelNames = new ArrayList<>();
                        // Any language other than english, with case ignored, renames only the six
                        // listed owners. The first row from getLocalizedChannels gives the name,
                        // and a null or empty result keeps the fetched name.
                        if (!languagePathPart.equalsIgnoreCase("english")) {
                            for (int i = 0; i < channels.size(); i++) {
                                // These channels take their name for the selected language from the local database
                                if (channels.get(i).getUserId().equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2")
                                        || channels.get(i).getUserId().equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2")
                                        || channels.get(i).getUserId().equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2")
                                        || channels.get(i).getUserId().equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742")
                                        || channels.get(i).getUserId().equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1")
                                        || channels.get(i).getUserId().equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")) {
                                    channelNames = DatabaseHelper.getInstance(getContext()).getLocalizedChannels(languagePathPart, channels.get(i).getUserId());
                                    if (channelNames != null && channelNames.size() > 0) {
                                        channels.get(i).setChannelName(channelNames.get(0).getChannelName());
                                    }
                                }
                            }
                        }
                        // Compares timestamp strings ignoring case and then reverses the order, so
                        // the lexically largest comes first. This is newest first only when all
                        // timestamps share one fixed-width format: "2" lands above "10".
                        if( channels!= null && channels.size() != 0 )
                        {
                            channels.sort(
                                    Comparator.comparing(ChannelPost::getTimeStamp, String::compareToIgnoreCase)
                                            .reversed());
                        }

                        System.out.println("All Channels size : "+channels.size());
                        // The first successful load creates the adapter with stable ids. Later
                        // reloads keep it and swap its contents through clearChannels and
                        // addChannels.
                        if (adapter == null) {
                            adapter = new AllChannelsAdapter(getContext(), getActivity(), channels);
                            adapter.setHasStableIds(true);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.clearChannels();
                            adapter.addChannels(channels);
                        }
                        // The spinner and the dialog are stopped here and in both failure
                        // branches, so none of the three outcomes leaves the screen blocked.
                        swipeRefresh.setRefreshing(false);
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // Either fetch failing shows the same no_channel_yet toast.
                        swipeRefresh.setRefreshing(false);
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        AppUtils.showToastFromRes(getContext(), R.string.no_channel_yet, Toast.LENGTH_SHORT);
                    }
                });

            }

            @Override
            public void onFailure(Exception ex) {
                swipeRefresh.setRefreshing(false);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                AppUtils.showToastFromRes(getContext(), R.string.no_channel_yet, Toast.LENGTH_SHORT);
            }
        });

    }



    /**
     * The ChannelListener hook, also reached when the progress dialog is cancelled. It does
     * nothing, so cancelling only hides the dialog.
     */
    @Override
    public void onCancelLoading(){

    }

    /**
     * The host must be a MainNavActivity because of the cast. The language defaults to "english" when
     * nothing is stored.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prefs and prefsEditor are set here because onResume, which runs after this, reads them
        // without a null check.
        prefs = ((MainNavActivity) getActivity()).getSharedPrefs(getContext());
        prefsEditor = prefs.edit();
        languagePathPart = prefs.getString(
                "sp_selected_app_language_path_part",
                "english");
        userKey = ChefApi.getCurrentUserId();
        // Both lists start empty. The fetch calls below then replace them with the lists they
        // return.
        channels = new ArrayList<>();
        followedUserIds = new ArrayList<>();
        // Runs before the fetch so the recycler and the dialog exist when the callbacks use them.
        setupViews();
        // Same chain as reloadChannels, except that the adapter is always created anew and the
        // refresh spinner is not touched.
        channels = ChefApi
                .fetchOtherChannelsOnly(userKey, new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        followedUserIds = ChefApi.fetchCurrentUserFollowing(new OperationCallback() {
                            @Override
                            public void onSuccess() {
                                if(followedUserIds.size() != 0){
                                    for(int i = 0; i < channels.size(); i++){
                                        for(int j = 0; j < followedUserIds.size(); j++){
                                            if(channels.get(i).getUserId().equalsIgnoreCase(followedUserIds.get(j).toString())){
                                                channels.get(i).setActive(true);
                                            }
                                        }
                                    }
                                }

                            ArrayList<ChannelPost> channelNames = new ArrayList<>();
                            if (!languagePathPart.equalsIgnoreCase("english")) {
                                for (int i = 0; i < channels.size(); i++) {
                                    // These channels take their name for the selected language from the local database
                                    if (channels.get(i).getUserId().equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2")
                                            || channels.get(i).getUserId().equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2")
                                            || channels.get(i).getUserId().equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2")
                                            || channels.get(i).getUserId().equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742")
                                            || channels.get(i).getUserId().equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1")
                                            || channels.get(i).getUserId().equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")) {
                                        channelNames = DatabaseHelper.getInstance(getContext()).getLocalizedChannels(languagePathPart, channels.get(i).getUserId());

                                        // An IndexOutOfBoundsException while reading the first
                                        // localized row is printed, and the fetched name is kept.
                                        try {
                                            if (channelNames != null && channelNames.size() > 0) {
                                                channels.get(i).setChannelName(channelNames.get(0).getChannelName());
                                            }
                                        }catch (IndexOutOfBoundsException e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                            if( channels!= null && channels.size() != 0 )
                            {
                                channels.sort(
                                        Comparator.comparing(ChannelPost::getTimeStamp, String::compareToIgnoreCase)
                                                .reversed());
                            }

                            System.out.println("All Channels size : "+ channels.size());
                            // The adapter needs a context, so nothing is built once the fragment
                            // is detached. In that case the dialog is not dismissed here;
                            // onDestroyView closes it.
                            if (getContext() != null) {
                                adapter = new AllChannelsAdapter(getContext(), getActivity(),channels);
                                adapter.setHasStableIds(true);
                                progressDialog.dismiss();
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                            @Override
                            public void onFailure(Exception ex) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                AppUtils.showToastFromRes(getContext(), R.string.no_channel_yet, Toast.LENGTH_SHORT);

                            }
                        });

                    }

                    @Override
                    public void onFailure(Exception ex) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        AppUtils.showToastFromRes(getContext(), R.string.no_channel_yet, Toast.LENGTH_SHORT);
                    }
                });
        // Bound after the first fetch starts, so every later pull goes through reloadChannels.
        setupSwipeRefresh();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; setupViews finds the child views later through rootView.
        rootView = inflater.inflate(R.layout.fragment_user_channel, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog that is still showing, so it does not stay on screen after the view is
        // gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        activeFragment = null;
    }

    /**
     * The pending change is read from four keys: the changed flag, the user id of the channel,
     * is_channel_followed for the new state, and a count. When no count is stored, it defaults to
     * the current count plus or minus one; for example, 10 followers become 11 on follow or 9 on
     * unfollow. The flag is cleared only when a listed channel matches, so an unmatched change
     * waits for a later resume.
     */
    @Override
    public void onResume() {
        // Apply a follow/unfollow change that was saved to the preferences elsewhere
        if(prefs.getBoolean("channel_follow_unfollow_changed", false)){
            try {
                // Every channel whose owner id matches the stored id, ignoring case, is updated. A
                // missing stored id reads as an empty string.
                for (int i = 0; i < channels.size(); i++) {
                    if (prefs.getString("channel_follow_unfollow_changed_user_id", "").equalsIgnoreCase(channels.get(i).getUserId())) {
                        if (prefs.getBoolean("is_channel_followed", false)) {
                            channels.get(i).setActive(true);
                            int count = prefs.getInt("channel_follow_unfollow_changed_count", channels.get(i).getFollowersCount()+1);
                            channels.get(i).setFollowersCount(count);
                            adapter.notifyDataSetChanged();
                        } else {
                            channels.get(i).setActive(false);
                            int count = prefs.getInt("channel_follow_unfollow_changed_count", channels.get(i).getFollowersCount()-1);
                            channels.get(i).setFollowersCount(count);
                            adapter.notifyDataSetChanged();
                        }
                        prefsEditor.putBoolean("channel_follow_unfollow_changed", false).apply();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            super.onResume();
        }
        super.onResume();
        // Set last, so activeFragment refers here only once the fragment has resumed.
        activeFragment = this;
    }
}
