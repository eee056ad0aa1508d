package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.userChannel.fragment.DialogChannelDescription;

/**
 * Edits the channel description from UserChannel: the same editor, extras ("channel_name",
 * "channel_description") and result ("channel_description" with RESULT_OK) as
 * DialogChannelDescription.
 */
public class ActivityDescription extends DialogChannelDescription {
}
