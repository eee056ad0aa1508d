/*
 * Bottom sheet that lists, as numbered lines, the reasons a channel or a post failed verification.
 * Its arguments carry the reason strings under channel_repost_message_list and a flag under
 * is_for_channel. onCreateView uses the flag to pick the heading and the helper that maps each
 * reason to a localized message, then joins the lines with newlines into one text view.
 */
package channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltavik.cc.desserts.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class RepostMessageSheet extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dialog_repost_message_list, container, false);
        TextView tvMessageList = view.findViewById(R.id.tv_message_list);
        TextView tvHeading = view.findViewById(R.id.tv_heading);

        // Stays empty when the list is null or when no reason is kept, which leaves the message
        // view blank.
        String repostMessage = "";
        ArrayList<String> channelRepostMessageList = new ArrayList<>();
        // The sheet must be shown with an arguments bundle, since getArguments() is used directly
        // here and on the next line.
        channelRepostMessageList = getArguments().getStringArrayList("channel_repost_message_list");
        boolean isForChannel = getArguments().getBoolean("is_for_channel", false);

        if(isForChannel){
            tvHeading.setText(getResources().getString(R.string.channel_not_verified_due_to));
        } else {
            tvHeading.setText(getResources().getString(R.string.post_not_verified_due_to));
        }

        if (channelRepostMessageList != null) {
            for (int i = 0; i < channelRepostMessageList.size(); i++) {
                // Numbers come from the list index, not from the count of shown lines. For posts
                // only the three media and caption reasons are kept, so [Invalid Profile, Caption
                // Invalid] shows just "2. …". Because the first kept reason there is not at index
                // 0, the text starts with a newline.
                if (i == 0) {
                    // For a channel every reason is kept, and unknown ones still map to a message
                    // through getDetailedReasonText.
                    if(isForChannel){
                        repostMessage = (i + 1) + ". " + getDetailedReasonText(channelRepostMessageList.get(i).toString());
                    } else {
                        if (channelRepostMessageList.get(i).toString().equalsIgnoreCase("Images Invalid")
                                || channelRepostMessageList.get(i).toString().equalsIgnoreCase("Videos Invalid")
                                || channelRepostMessageList.get(i).toString().equalsIgnoreCase("Caption Invalid")) {
                            repostMessage = (i + 1) + ". " + getReasonText(channelRepostMessageList.get(i).toString());
                        }
                    }
                } else {
                    if(isForChannel){
                        repostMessage = repostMessage + "\n" + (i + 1) + ". " + getDetailedReasonText(channelRepostMessageList.get(i).toString());
                    }else{
                        if (channelRepostMessageList.get(i).toString().equalsIgnoreCase("Images Invalid")
                                || channelRepostMessageList.get(i).toString().equalsIgnoreCase("Videos Invalid")
                                || channelRepostMessageList.get(i).toString().equalsIgnoreCase("Caption Invalid")) {
                            repostMessage = repostMessage + "\n" + (i + 1) + ". " + getReasonText(channelRepostMessageList.get(i).toString());
                        }
                    }
                }
            }
        }

        tvMessageList.setText(repostMessage);
        return view;
    }

    /**
     * Maps the three post reasons, ignoring case, to their messages. Any other text gives an empty
     * string, though onCreateView passes only those three.
     */
    private String getReasonText(String reason) {
        if (reason.equalsIgnoreCase("Images Invalid")) {
            return getResources().getString(R.string.invalid_image_final_msg);
        } else if (reason.equalsIgnoreCase("Videos Invalid")) {
            return getResources().getString(R.string.invalid_video_final_msg);
        } else if (reason.equalsIgnoreCase("Caption Invalid")) {
            return getResources().getString(R.string.invalid_caption_final_msg);
        }
        return "";
    }

    /**
     * Covers the post reasons plus channel name, description and profile. Any other reason,
     * including unknown text, falls through to the cover-image message.
     */
    private String getDetailedReasonText(String reason){
        String detailedText = "";
        if(reason.equalsIgnoreCase("Images Invalid")){
            detailedText = getResources().getString(R.string.invalid_image_final_msg);
        } else if (reason.equalsIgnoreCase("Videos Invalid")) {
            detailedText = getResources().getString(R.string.invalid_video_final_msg);
        } else if (reason.equalsIgnoreCase("Caption Invalid")){
            detailedText = getResources().getString(R.string.invalid_caption_final_msg);
        } else if (reason.equalsIgnoreCase("Invalid Channel Name")) {
            detailedText = getResources().getString(R.string.invalid_channel_name_final_msg);
        } else if (reason.equalsIgnoreCase("Invalid Channel Description")) {
            detailedText = getResources().getString(R.string.invalid_channel_description_final_msg);
        } else if (reason.equalsIgnoreCase("Invalid Profile")) {
            detailedText = getResources().getString(R.string.invalid_profile_final_msg);
        } else {
            detailedText = getResources().getString(R.string.invalid_cover_final_msg);
        }
        return detailedText;
    }
}
