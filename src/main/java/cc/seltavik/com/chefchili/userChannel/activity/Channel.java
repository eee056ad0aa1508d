/*
 * Builds the channel hub screen: a ViewPager fed by a three-page ChannelPagerAdapter, bound to a
 * TabLayout whose tabs are then labelled. A button sends the user either to their own channel or
 * to the start-channel sheet, chosen by two stored flags.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.ads.MainNavActivity;
import app.category.ChannelPagerAdapter;
import channel.ui.StartChannelSheet;

import com.google.android.material.tabs.TabLayout;
import com.seltavik.cc.desserts.R;

/**
 * Opened from the navigation drawer: all channels, the channels the user follows and the ones to
 * explore, in three tabs. The bottom button opens the user's own channel, or the start-channel
 * sheet while the user has none.
 */
public class Channel extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        Bundle extras = getIntent().getExtras();
        // Without extras, the toolbar shows the own-channel title; with extras but no "title" key,
        // it shows an empty title.
        setupToolbarTitle(extras != null ? extras.getString("title", "") : getString(R.string.text_your_channel));

        ViewPager pager = findViewById(R.id.channel_pager);
        TabLayout tabs = findViewById(R.id.channel_tabs);
        // The page count of 3 must stay in step with the three getTabAt calls below, which fail on
        // a missing tab.
        pager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), 3));
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels are set only after
        // it.
        tabs.setupWithViewPager(pager);
        tabs.getTabAt(0).setText(R.string.tab_all_channels);
        tabs.getTabAt(1).setText(R.string.tab_following_channels);
        tabs.getTabAt(2).setText(R.string.tab_explore_channels);

        findViewById(R.id.btn_your_channel).setOnClickListener(view -> {
            SharedPreferences prefs = getSharedPrefs(this);
            // Same flags UserChannel reads to show an existing channel.
            if (prefs.getBoolean("channel_status", false) || prefs.getBoolean("channel_repost_status", false)) {
                startActivity(new Intent(this, UserChannel.class));
            } else {
                new StartChannelSheet().show(getSupportFragmentManager(), "StartChannelBottomSheet");
            }
        });
    }
}
