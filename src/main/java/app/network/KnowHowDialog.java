/*
 * Shows a full-screen, paged guide built from every image in the know_how_images asset folder,
 * with tabs under the pager and a skip button. onViewCreated decodes the images and dismisses at
 * once when there are none or reading fails. setupPager wires the pager, whose listener tracks the
 * current page and the scroll state. When the pager comes to rest, reaching the second-to-last
 * page hides skip and reaching the last page closes the guide.
 */
package app.network;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.KnowHowPagerAdapter;

import com.seltavik.cc.desserts.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import model.KnowHowItem;

public class KnowHowDialog extends DialogFragment {
    private TextView skipButton;

    public ViewPager pager;

    /**
     * Holds the previous scroll state, because it is updated only after onPageSettled runs for the
     * new state.
     */
    private int scrollState;

    /**
     * Updated by onPageSelected and compared with the last index when the pager goes idle.
     */
    public int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_know_how, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            AssetManager manager = getActivity().getAssets();
            ArrayList<KnowHowItem> list = new ArrayList<>();

            // Each file is decoded in the order list returns it and becomes a page with empty
            // title and text.
            String[] fileNames = manager.list("know_how_images");
            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    Bitmap bitmap = BitmapFactory.decodeStream(
                            manager.open("know_how_images" + File.separator + fileNames[i]));

                    list.add(new KnowHowItem("", "", bitmap));
                }
            }

            // An empty folder leaves nothing to page through, so the dialog closes instead of
            // showing a blank pager.
            if (list.size() > 0) {
                setupPager(list);
            } else dismiss();
        } catch (IOException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    private void onSkipClick(View v) {
        dismiss();
    }

    private void setupPager(ArrayList<KnowHowItem> list) {
        skipButton = getView().findViewById(R.id.textview_skip);
        skipButton.setOnClickListener(v -> onSkipClick(v));
        // Consume the back key so the guide can't be closed with it
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        // Without this the dialog window keeps its default size instead of filling the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pager = getView().findViewById(R.id.viewpager);
        pager.setAdapter(new KnowHowPagerAdapter(list, this));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onPageSettled(state);
                scrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            private void onPageSettled(int state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE.
                if (state == 0) {
                    maybeCheckLastPage();
                }
            }

            private void maybeCheckLastPage() {
                // scrollState still holds the prior state here, so an idle reached from
                // SCROLL_STATE_SETTLING is skipped and only an idle reached straight from another
                // state runs the check.
                if (!isSettling()) {
                    checkLastPage();
                }
            }

            private boolean isSettling() {
                return scrollState == ViewPager.SCROLL_STATE_SETTLING;
            }

            private void checkLastPage() {

                // With 5 pages lastIndex is 4: resting on page 3 hides skip and resting on page 4
                // dismisses. With one page lastIndex - 1 is -1, so skip is never hidden.
                int lastIndex = pager.getAdapter().getCount() - 1;
                if (currentPage == lastIndex - 1) {
                    skipButton.setVisibility(View.GONE);
                }
                if (currentPage == lastIndex) {
                    dismiss();
                }
            }

        });
        TabLayout t = getView().findViewById(R.id.tab_layout);
        // true makes the tabs refresh when the adapter's data changes.
        t.setupWithViewPager(pager, true);
    }
}
