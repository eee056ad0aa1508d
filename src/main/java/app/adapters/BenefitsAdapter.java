/*
 * Shows a list of benefit entries in a RecyclerView and alternates each row between a left-side
 * and a right-side layout by the parity of its position. Binding sets the title, loads an image
 * from the app's assets under benefits_images/ using the entry's description as the file name, and
 * plays a slide animation on the visible side. Tapping the title opens an alert dialog that shows
 * that title, with one button that dismisses it. The fields currentImage and currentFileName are
 * shared by every bind and are overwritten each time a row is bound.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.dto.Benefits;

import com.seltavik.cc.desserts.R;

import java.io.InputStream;
import java.util.ArrayList;

public class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.BenefitsHolder> {

    /**
     * The caller's list is kept by reference, so later changes to it show up on the next bind.
     */
    ArrayList<Benefits> items;
    Context context;
    Drawable currentImage = null;
    String currentFileName = null;


    public BenefitsAdapter(ArrayList<Benefits> data, Context context) {
        items = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitsHolder holder, final int position) {
        int bannerWidth = 250;
        int bannerHeight = 100;

        // applyDimension multiplies dp by the screen density, so on a density-2.0 screen 250 dp
        // becomes 500 px and 100 dp becomes 200 px. The int cast drops any fraction.
        int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerWidth, context.getResources().getDisplayMetrics());
        int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeight, context.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(pxWidth, pxHeight);

        BitmapFactory.Options ops = new BitmapFactory.Options();
        // Declaring the source density as DENSITY_HIGH makes the decoder scale the asset bitmap
        // from hdpi to the screen's density, because the asset stream carries no density of its
        // own.
        ops.inDensity = DisplayMetrics.DENSITY_HIGH;

        // Even positions use the left layout and odd positions use the right one. Holders are
        // recycled, so both visibilities are set on every bind to stop a reused holder from
        // keeping the other side visible.
        if (position % 2 == 0) {
            holder.leftText.setText(items.get(position).getTitle());

            // The lambda captures the position at bind time, so the dialog shows the title of the
            // entry that held this position when the row was bound.
            holder.leftText.setOnClickListener(view -> onLeftItemClicked(position, view));

            holder.rightLayout.setVisibility(View.INVISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);

            try {
                currentFileName = items.get(position).getDescription();
                // A null description falls back to default_benefit.png in the same assets folder.
                if(currentFileName==null){
                    currentFileName = "default_benefit.png";
                }
                InputStream is = context.getResources().getAssets().open("benefits_images/" + currentFileName);
                currentImage = Drawable.createFromResourceStream(context.getResources(), null, is, null, ops);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.leftImage.setImageDrawable(currentImage);
            animateView(holder.leftLayout, R.anim.slide_out_right);
        } else {
            holder.rightText.setText(items.get(position).getTitle());

            // Same click wiring as the left side, on the right text view.
            holder.rightText.setOnClickListener(view -> onRightItemClicked(position, view));

            holder.leftLayout.setVisibility(View.INVISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);

            try {
                currentFileName = items.get(position).getDescription();
                if(currentFileName==null){
                    currentFileName = "default_benefit.png";
                }
                InputStream is = context.getResources().getAssets().open("benefits_images/" + currentFileName);
                currentImage = Drawable.createFromResourceStream(context.getResources(), null, is, null, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.rightImage.setImageDrawable(currentImage);
            animateView(holder.rightLayout, R.anim.slide_out_left);
        }
    }

    private void onLeftItemClicked(int position, View view) {
        // Both click handlers do the same thing: they show the entry's title in a dialog.
        showBenefitDialog(items.get(position).getTitle());
    }

    private void onRightItemClicked(int position, View view) {
        showBenefitDialog(items.get(position).getTitle());
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @NonNull
    @Override
    public BenefitsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated without a parent, so the layout_ attributes on the root of the XML
        // are not applied and RecyclerView gives the row its default layout params.
        return new BenefitsHolder(LayoutInflater.from(context).inflate(R.layout.one_item_benefits_list, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void animateView(View view, int animId) {
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        view.startAnimation(animation);
    }

    private void showBenefitDialog(String text) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.ok_all_caps, (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                .show();
    }

    /**
     * Caches the views for both sides, because every row has both layouts and binding only toggles
     * which one is visible.
     */
    public static class BenefitsHolder extends RecyclerView.ViewHolder {
        TextView leftText, rightText;
        RelativeLayout leftLayout, rightLayout;
        ImageView leftImage, rightImage;

        public BenefitsHolder(View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.benefits_text_left);
            rightText = itemView.findViewById(R.id.benefits_text_right);
            leftLayout = itemView.findViewById(R.id.left_layout);
            rightLayout = itemView.findViewById(R.id.right_layout);
            leftImage = itemView.findViewById(R.id.left_image);
            rightImage = itemView.findViewById(R.id.right_image);
        }
    }
}
