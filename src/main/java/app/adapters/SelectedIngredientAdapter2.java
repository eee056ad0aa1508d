/*
 * ListView adapter for selected ingredients whose layout and behaviour depend on whether the
 * context is a CookWithActivity. In that activity the richer row is used: it shows a remotely
 * loaded ingredient image and its row layout passes taps to the ItemClickListener. In any other
 * context the row shows only the name and has no click handling. Each row's holder is stored in
 * the view's tag and read back when the row is recycled.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.seltavik.com.chefchili.activity.CookWithActivity;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.CookWithItem;

import uploads.ImageLoadListener;
import uploads.ItemClickListener;

public class SelectedIngredientAdapter2 extends BaseAdapter {

    private final ArrayList<CookWithItem> ingredients;
    private final Context context;
    private final ItemClickListener clickListener;

    public SelectedIngredientAdapter2(Context context, ArrayList<CookWithItem> data, ItemClickListener clickListener) {
        this.context = context;
        ingredients = data;
        this.clickListener = clickListener;
    }

    private void onItemClicked(int position, View view) {
        this.clickListener.onItemClick(view, position);
    }

    @Override
    public CookWithItem getItem(int pos) {
        return ingredients.get(pos);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ingredients != null ? ingredients.size() : 0;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View child, ViewGroup parent) {
        // A new holder is created on every call, but it is replaced by the tagged one when a
        // recycled view comes in.
        IngredientHolder holder = new IngredientHolder();
        View rowView = child;

        if (rowView == null) {
            // The context is cast to Activity to get its inflater, so this throws for any other
            // kind of context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            if (context instanceof CookWithActivity) {
                rowView = inflater.inflate(R.layout.one_item_selected_ingredient_cook_with, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.one_item_selected_ingredient, parent, false);
            }
            holder.nameView = rowView.findViewById(R.id.text);

            // rowLayout and imageView are looked up only here. In any other context they stay
            // null, and the two checks below rely on that.
            if (context instanceof CookWithActivity) {
                holder.rowLayout = rowView.findViewById(R.id.rl);
                holder.imageView = rowView.findViewById(R.id.ing_image);
            }

            rowView.setTag(holder);
        } else {
            holder = (IngredientHolder) rowView.getTag();
        }

        holder.nameView.setText(getItem(position).getName());

        if (context instanceof CookWithActivity) {
            try {
                // The image name is trimmed before loading. The item's image index is passed along
                // for the retry name.
                if (getItem(position).getImageName() != null)
                    loadImage(holder.imageView, getItem(position).getImageName().trim(),
                            getItem(position).getImageIndex());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // the row layout is only bound for the cook-with layout
        if (holder.rowLayout != null) {
            // The lambda uses the position captured at bind time.
            holder.rowLayout.setOnClickListener(view -> onItemClicked(position, view));
        }

        return rowView;
    }

    // on failure, retries with the index appended to the image name
    private void loadImage(ImageView imageView, String imageName, final int index) {
        // The first attempt uses the image name unchanged. Success needs no further action.
        AppUtils.loadImageWithListener(context, "https://storage.googleapis.com/app_assets/", imageName, imageView, false, new ImageLoadListener() {
            @Override
            public void onLoadSuccess() {

            }

            @Override
            public void onLoadFailed() {
                if (imageName != null && imageName.contains(".")) {

                    try {
                        // The index goes before the last dot. For example, tomato.png with index 2
                        // becomes tomato_2.png, and a.b.png becomes a.b_2.png. This retry is made
                        // without a listener, so it happens at most once.
                        String mainImageName = imageName.substring(0, imageName.lastIndexOf(".")) + "_" + index + imageName.substring(imageName.lastIndexOf("."));
                        System.out.println("image not loaded, hitting:" + mainImageName);
                        AppUtils.loadImageFromFile(context, "https://storage.googleapis.com/app_assets/", mainImageName, imageView, false);
                    } catch (Exception e) {
                        e.printStackTrace();                    }
                }

            }
        });
    }

    public class IngredientHolder {
        private TextView nameView;
        private RelativeLayout rowLayout;
        private ImageView imageView;
    }
}
