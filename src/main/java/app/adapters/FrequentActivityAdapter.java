/*
 * Lists frequently used activities as icon-and-label items. Each item shows the activity name and
 * an icon resolved from its type through AppUtils. A tap passes the item view and position to the
 * listener. The inflater is created once from the constructor's context and reused for every view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import model.ActivityItem;
import uploads.ItemClickListener;

public class FrequentActivityAdapter extends RecyclerView.Adapter<FrequentActivityAdapter.FrequentViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<ActivityItem> items;
    private final Context context;
    /**
     * Called on click without a null check, so callers must pass a non-null listener.
     */
    private final ItemClickListener listener;

    public class FrequentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView labelView;

        public FrequentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            labelView = itemView.findViewById(R.id.tv_frequent_exercise_1);
        }
    }

    public FrequentActivityAdapter(Context context, ArrayList<ActivityItem> items,ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener=listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FrequentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrequentViewHolder(inflater.inflate(R.layout.one_item_daily_activity_frequent, parent, false));
    }

    @Override
    public void onBindViewHolder(FrequentViewHolder holder, final int position) {
        // The click handler captures the position as it is at bind time.
        holder.itemView.setOnClickListener(view -> onItemClick(position,view));
        holder.labelView.setText(items.get(position).getName());
        // Uses the same type-to-drawable mapping as the daily activity lists, so icons match
        // across screens.
        int iconId = AppUtils.getActivityIconRes(items.get(position).getType());
        loadIcon(holder.iconView, iconId);


    }

    private void onItemClick(int position,View view) {
        listener.onItemClick(view, position);
    }

    private void loadIcon(ImageView iconView, int id) {
        // ContextCompat resolves the drawable against the context's theme; an id that names no
        // resource makes it throw.
        iconView.setImageDrawable(ContextCompat.getDrawable(context,id));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
