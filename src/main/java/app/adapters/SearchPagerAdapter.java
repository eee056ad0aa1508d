/*
 * Supplies a two-tab pager with a text search tab and a second search tab. It returns the fragment
 * instances passed to the constructor instead of creating new ones. Titles come from string
 * resources, and any position other than 0 or 1 yields null from both getPageTitle and getItem.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seltavik.cc.desserts.R;

import app.network.SearchFragment;
import app.network.TurboSearchFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final SearchFragment homeFragment;
    private final TurboSearchFragment turoFragment;


    public SearchPagerAdapter(Context context, FragmentManager fragmentManager,
                              SearchFragment searchFragment, TurboSearchFragment turboSearchFragment) {
        super(fragmentManager);

        this.context = context;
        this.homeFragment = searchFragment;
        this.turoFragment = turboSearchFragment;
    }


    @Override
    public int getCount() {
        // Must match the positions handled in getPageTitle and getItem.
        return 2;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return this.context.getString(R.string.search_look_up_by_text);
            case 1:
                return this.context.getString(R.string.search_turo_text);
        }
        return null;
    }

    @Override
    public Fragment getItem(int selected) {
        switch (selected) {
            case 0:
                return this.homeFragment;
            case 1:
                return this.turoFragment;
        }
        return null;
    }
}
