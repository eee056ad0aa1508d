/*
 * Pages through know-how steps inside a KnowHowDialog. Each page shows a title, a description and
 * a zoomable image, with previous and next buttons. The buttons move the dialog's pager by one
 * page, and next on the last page dismisses the dialog instead.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.network.KnowHowDialog;

import cc.seltavik.com.chefchili.utils.widget.TouchImageView;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.KnowHowItem;

public class KnowHowPagerAdapter extends PagerAdapter {

    private final ArrayList<KnowHowItem> steps;
    private final KnowHowDialog dialog;

    public KnowHowPagerAdapter(
            ArrayList<KnowHowItem> steps,
            KnowHowDialog dialog
    ) {
        this.steps = steps;
        this.dialog = dialog;
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.know_how_page_layout, null);

        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvDescription = view.findViewById(R.id.description);
        TouchImageView tivKnowHowImage = view.findViewById(R.id.image);
        ImageView prev = view.findViewById(R.id.prev);
        ImageView next = view.findViewById(R.id.next);

        // On the first page the previous button is made invisible rather than gone, so the layout
        // keeps its shape.
        if (position == 0) {
            prev.setVisibility(View.INVISIBLE);
        }

        prev.setOnClickListener(view1 -> showPrevious(position, view1));

        next.setOnClickListener(view1 -> showNextOrClose(position, view1));

        tvTitle.setText(steps.get(position).getTitle());
        // An empty title hides its view but keeps its space.
        if (steps.get(position).getTitle().equalsIgnoreCase("")) {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        tvDescription.setText(steps.get(position).getDescription());
        tivKnowHowImage.setImageBitmap(steps.get(position).getImage());
        // The page has to be added to the container before it is returned. destroyItem removes it
        // again when the pager drops it.
        container.addView(view, 0);
        return view;
    }

    private void showPrevious(int position, View view) {
        if (position > 0) {
            dialog.pager.setCurrentItem(position - 1);
        }
    }

    private void showNextOrClose(int position, View view) {
        // With 3 steps, index 2 is the last page, so next there dismisses the dialog instead of
        // moving on.
        if (position < (steps.size() - 1)) {
            dialog.pager.setCurrentItem(position + 1);
        } else if (position == steps.size() - 1) {
            dialog.dismiss();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
