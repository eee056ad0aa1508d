/*
 * Lists the user's rated entities with an image, a rating, optional review text, a formatted time
 * and a lock badge. Subscription status and the unlock deadline are read from preferences once in
 * the constructor, so later changes only appear in a new adapter. Images are loaded by name from
 * remote storage through AppUtils. A tap reports the row view and position to the listener.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.ImageRecord;
import uploads.ItemClickListener;

public class UserEntityAdapter extends RecyclerView.Adapter<UserEntityAdapter.EntityViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<ImageRecord> entities;
    private final Context context;
    private final ItemClickListener listener;
    private final boolean isSubscribed;
    /**
     * Epoch millis until which items are unlocked. It is 0 when unset, which always lies in the
     * past, so only a subscription or the item's premium flag then removes the lock.
     */
    private final long unlockedTillTime;
    private final SimpleDateFormat dateFormat;

    public class EntityViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final RatingBar ratingBar;
        private final TextView nameView;
        private final TextView descriptionView;
        private final TextView timeView;
        private final ImageView lockIcon;
        private final RelativeLayout reviewParent;

        public EntityViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.entity_name);
            descriptionView = view.findViewById(R.id.entity_desc);
            timeView = view.findViewById(R.id.time);
            ratingBar = view.findViewById(R.id.rateBar);
            lockIcon = view.findViewById(R.id.lockItem);
            imageView = view.findViewById(R.id.entity_image);
            reviewParent = view.findViewById(R.id.review_parent);

        }
    }


    public UserEntityAdapter(Context context, ArrayList<ImageRecord> list, ItemClickListener listener) {
        this.entities = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        SharedPreferences sharedPreferences = GlobalApplication.getPreferences(context);
        isSubscribed = GlobalApplication.isSubscribed(sharedPreferences);
        unlockedTillTime = sharedPreferences.getLong("recipes_unlocked_till_time",
                0L);
        dateFormat = AppUtils.createDateTimeFormat(context);

    }


    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemid) {
        View view = inflater.inflate(R.layout.user_entity_item, viewgroup, false);
        return new EntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        // Tints the bar according to the rating before setting the rating value itself.
        AppUtils.tintRatingBar(context, holder.ratingBar, entities.get(position).getUserRate());
        holder.ratingBar.setRating(entities.get(position).getUserRate());

        holder.nameView.setText(entities.get(position).getEntityName());

        // A null or whitespace-only review hides the description; the text is still set afterwards
        // either way.
        if (entities.get(position).getUserReview() != null && entities.get(position).getUserReview().trim().length() > 0) {
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
        holder.descriptionView.setText(entities.get(position).getUserReview());

        // getTimeStamp is treated as epoch milliseconds; Timestamp is a Date, so dateFormat
        // formats it directly.
        Timestamp timestamp = new Timestamp(entities.get(position).getTimeStamp());
        holder.timeView.setText(dateFormat.format(timestamp));

        // Locked unless the item is unlocked, the user is subscribed or the unlock period is still running
        if (entities.get(position).getPremium() != 1 && !isSubscribed && System.currentTimeMillis() >= unlockedTillTime) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        String imageName = entities.get(position).getEntityImage();
        // A null image name skips loading; other names are trimmed first, so stray spaces do not
        // reach the file lookup.
        if (imageName != null) {
            AppUtils.loadImageFromFile(context,
                    "https://storage.googleapis.com/example_bucket/", imageName.trim(), holder.imageView, false);
        }

        // Only the last row gets a 20 px bottom margin, leaving space at the end of the list.
        if (position >= entities.size() - 1) {
            ((ViewGroup.MarginLayoutParams) holder.reviewParent.getLayoutParams()).setMargins(0, 0, 0, 20);
            holder.reviewParent.requestLayout();
        }


    }

    private void onItemClick(int position, View view) {
        // Called without a null check, so a listener must be supplied.
        listener.onItemClick(view, position);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }


}
