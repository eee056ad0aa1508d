/*
 * Shows each string of a TipPage as one row, rendered from HTML. A null TipPage is replaced by a
 * new empty one, so counting and binding need no null checks on the page.
 */
package app.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

import model.TipPage;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipViewHolder> {
    private final TipPage tips;

    public TipsAdapter(TipPage tipPage) {
        this.tips = tipPage == null ? new TipPage() : tipPage;
    }

    @Override
    public int getItemCount() {
        // Counts the list returned by the TipPage.
        return tips.getTips().size();
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        String tip = tips.getTips().get(position);
        // HTML tags in the tip, such as bold or line breaks, become styled spans instead of
        // literal markup.
        holder.descriptionText.setText(Html.fromHtml(tip));
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_item_tips, parent, false);
        return new TipViewHolder(view);
    }

    public class TipViewHolder extends RecyclerView.ViewHolder {
        private final TextView descriptionText;

        public TipViewHolder(View itemView) {
            super(itemView);

            descriptionText = itemView.findViewById(R.id.text_description);
        }

    }
}
