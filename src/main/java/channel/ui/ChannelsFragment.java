/*
 * Loads channels in two chained calls: first the current user's following list, then every other
 * channel. Each channel is then kept or dropped by whether its owner is followed, and the result
 * becomes a fresh adapter. keepFollowed decides which side is kept, so a subclass changes the
 * selection by overriding that alone. The swipe spinner turns on at each load and turns off on
 * every outcome.
 */
package channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.category.HomeChannelsAdapter;
import app.language.ChannelPost;

import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import uploads.ChannelListCallback;
import uploads.OperationCallback;

/**
 * The channels the signed-in user follows, as channel cards that open the channel. Pull to
 * reload.
 */
public class ChannelsFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ArrayList<String> followedUserIds;

    /** True keeps the followed channels; ExploreFragment keeps the others. */
    protected boolean keepFollowed() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_channel, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_all_channels);
        recyclerView = rootView.findViewById(R.id.rv_all_channels);
        // Three channel cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        swipeRefresh.setOnRefreshListener(this::loadChannels);
        loadChannels();
        return rootView;
    }

    private void loadChannels() {
        swipeRefresh.setRefreshing(true);
        // The list returned here is the one the success callback reads; the second call starts
        // only after the first succeeds.
        followedUserIds = ChefApi.fetchCurrentUserFollowing(new OperationCallback() {
            @Override
            public void onSuccess() {
                ChefApi.getOtherChannels(ChefApi.getCurrentUserId(), new ChannelListCallback() {
                    @Override
                    public void onSuccess(ArrayList<ChannelPost> channels) {
                        ArrayList<ChannelPost> shown = new ArrayList<>();
                        for (ChannelPost channel : channels) {
                            boolean followed = false;
                            for (String id : followedUserIds) {
                                // Owner ids compare ignoring case.
                                if (channel.getUserId().equalsIgnoreCase(id)) followed = true;
                            }
                            // Example: following a and B, with channels a, b and c, keeps a and b
                            // here and c in ExploreFragment.
                            if (followed == keepFollowed()) shown.add(channel);
                        }
                        showChannels(shown);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On either failure only the spinner stops; any adapter already set stays
                        // shown.
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void showChannels(ArrayList<ChannelPost> channels) {
        swipeRefresh.setRefreshing(false);
        // getContext is null once the fragment is detached, so the adapter is skipped then; the
        // spinner is still stopped.
        if (getContext() != null) {
            recyclerView.setAdapter(new HomeChannelsAdapter(getContext(), channels));
        }
    }
}
