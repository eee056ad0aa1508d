/*
 * Hosts the text search and the turbo search as fragments in a tabbed pager. It relays two things
 * for them: the keyboard state, which hides or brings back the ad banner, and permission answers,
 * which reach the text search only when it asked.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.SearchPagerAdapter;
import app.ads.MainNavActivity;
import app.network.SearchFragment;
import app.network.TurboSearchFragment;

import com.google.android.material.tabs.TabLayout;
import com.seltavik.cc.desserts.R;

/**
 * Search screen: the text look-up and the turbo (ingredient) search as two tabs. The drawer
 * opens it with "bk_for_turbo_search" to start on the turbo tab.
 */
public class SearchActivity extends MainNavActivity {
    /**
     * Used only to hand to the pager adapter.
     */
    private SearchFragment searchFragment;
    /**
     * Set by a fragment before it asks for a permission, so the answer is handed back to it.
     */
    private int pendingRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        setupToolbarTitle(getString(R.string.search_title));
        setupAdBanner();

        searchFragment = new SearchFragment();
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Passes the text search first and the turbo search second; setCurrentItem(1) below relies
        // on that order.
        viewPager.setAdapter(new SearchPagerAdapter(this, getSupportFragmentManager(), searchFragment, new TurboSearchFragment()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        if (getIntent().getBooleanExtra("bk_for_turbo_search", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    public void setPendingRequestCode(int requestCode) {
        pendingRequestCode = requestCode;
    }

    /**
     * True while the keyboard is up: the search bar keeps the screen and the ad banner makes
     * room; false brings the banner back.
     */
    public void setSearchBarVisible(boolean visible) {
        View adContainer = findViewById(R.id.adView);
        // findViewById gives null when the layout has no adView, and then nothing changes.
        if (adContainer != null) {
            adContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101: the text search asked for the microphone.
        if (pendingRequestCode == 101) {
            // Only SearchFragment instances currently added get the answer; every other fragment
            // is skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchFragment && fragment.isAdded()) {
                    ((SearchFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
        // Reset after every answer, so a later result with no new request code set is not
        // forwarded.
        pendingRequestCode = 0;
    }
}
