/*
 * Fills a RecyclerView with square image cells. The images come either from an array of local
 * drawable ids or from a list of image names loaded remotely, chosen once by useLocalImages.
 * Binding the first or last position notifies a LanguageListCallback, so the owner can react when
 * the list reaches either end. Each cell's height is set to match its width once the cell has been
 * laid out.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import uploads.LanguageListCallback;

public class ImageLoaderAdapter extends RecyclerView.Adapter<ImageLoaderAdapter.ImageViewHolder> {

    private final Context context;
    private final boolean useLocalImages;
    private final int[] localImages;
    private final ArrayList<String> urls;
    private final LanguageListCallback edgeListener;
    private final String languageCode;

    public ImageLoaderAdapter(
            Context context,
            boolean useLocalImages,
            int[] localImages,
            ArrayList<String> urls,
            LanguageListCallback edgeListener
    ) {
        this.urls = urls;
        this.context = context;
        this.edgeListener = edgeListener;
        this.useLocalImages = useLocalImages;
        this.localImages = localImages;
        this.languageCode = GlobalApplication.getLanguageCode(context);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.one_item_language_loader, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Position 0 reports the top and is never also reported as the bottom, so a one-item list
        // triggers only onScrollToTop.
        if (position == 0) {
            edgeListener.onScrollToTop(position);
        } else {
            int count = useLocalImages ? localImages.length : urls.size();
            if (position == count - 1) {
                edgeListener.onScrollToBottom(position);
            }
        }

        // This is posted so it runs after layout, when getWidth returns the real width instead of
        // 0.
        holder.itemView.post(() -> makeSquare(holder));
        try {
            if (useLocalImages) {
                holder.image.setImageResource(localImages[position]);
            } else {
                // A null entry in the name list shows the default image instead of attempting a
                // load.
                if (urls.get(position) != null) {
                    String cloudUrl = "https://storage.googleapis.com/example_bucket/";
                    AppUtils.loadImageFromFile(context, cloudUrl, urls.get(position), holder.image, false);
                } else {
                    holder.image.setImageResource(R.drawable.default_image);
                }
            }
        } catch (Exception e) {
            // Any exception while setting the image, such as one from a bad resource id, is
            // printed and ignored, so the cell keeps its previous content.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return useLocalImages ? localImages.length : urls.size();
    }

    private static void makeSquare(ImageViewHolder holder) {
        int width = holder.itemView.getWidth();
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Height is the width minus 5 pixels, so a cell 300 pixels wide becomes 295 tall.
        params.height = width - 5;
        holder.itemView.setLayoutParams(params);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_recipe);
        }
    }

}
