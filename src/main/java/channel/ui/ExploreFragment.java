/*
 * Reuses ChannelsFragment's loading and display, inverting only the followed-channel filter.
 */
package channel.ui;

/**
 * The channels the signed-in user does not follow yet, shown like ChannelsFragment.
 */
public class ExploreFragment extends ChannelsFragment {
    @Override
    protected boolean keepFollowed() {
        return false;
    }
}
