/*
 * Maps pager positions to new fragments: 0 to AllChannelsFragment, 1 to ChannelsFragment and 2 to
 * ExploreFragment, with the page count supplied by the caller.
 */
package app.category;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import channel.ui.AllChannelsFragment;
import channel.ui.ChannelsFragment;
import channel.ui.ExploreFragment;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
    /**
     * The count should be at most 3, because getItem returns null for any position above 2.
     */
    private final int pageCount;

    public ChannelPagerAdapter(FragmentManager fm,
                               int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position ) {
            case 0:
                return  new AllChannelsFragment();

            case 1:
                return new ChannelsFragment();

            case 2:
                return new ExploreFragment();

        }
        return  null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
