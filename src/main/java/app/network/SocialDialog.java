/*
 * Bottom sheet with four buttons, each opening a social network page in a custom tab through
 * AppUtils.openCustomTab. The host must implement SocialListener. onAttach enforces this by
 * rethrowing a failed cast with a readable message, and the interface declares no methods.
 */
package app.network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SocialDialog extends BottomSheetDialogFragment {


    private SocialListener listener;

    /**
     * Declares nothing; onAttach only checks that the host implements it.
     */
    public interface SocialListener {
    }

    private void onFacebookClick(View v) {
        openLink("https://www.facebook.com/examplepage/");
    }

    private void onTwitterClick(View v) {
        openLink("https://twitter.com/examplepage");
    }

    private void onInstagramClick(View v) {
        openLink("https://www.instagram.com/examplepage/?hl=en");
    }

    private void onTumblrClick(View v) {
        openLink("https://examplepage.example/");
    }

    /**
     * Plain constructor wrapper; no arguments bundle is attached.
     */
    public static SocialDialog newInstance() {
        return new SocialDialog();
    }

    private void openLink(String url) {
        // Every button handler goes through here, so the way links are opened is set in one place.
        AppUtils.openCustomTab(getContext(), url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SocialListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's description so that a host lacking the interface fails at
            // attach time.
            throw new ClassCastException(context + " must implement BottomSheetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container with attachToRoot false, so the container's layout params
        // apply but the view is not added to it here.
        View view = inflater.inflate(R.layout.get_in_touch_dialog, container, false);

        LinearLayout fbBtn = view.findViewById(R.id.fbBtn);
        LinearLayout twitterBtn = view.findViewById(R.id.twitterBtn);
        LinearLayout instaBtn = view.findViewById(R.id.instaBtn);
        LinearLayout tumblrBtn = view.findViewById(R.id.tumblrBtn);


        fbBtn.setOnClickListener(v -> onFacebookClick(v));
        twitterBtn.setOnClickListener(v -> onTwitterClick(v));
        instaBtn.setOnClickListener(v -> onInstagramClick(v));
        tumblrBtn.setOnClickListener(v -> onTumblrClick(v));

        return view;
    }
}
