/*
 * Shows a recipe's tag groups as rows; each TagsKeyVal supplies a key, a title and a list of
 * items. buildLinkedText joins the items with ", " and title-cases the result. For most keys it
 * also makes each item a ClickableSpan, and a tapped item builds a RecipeListActivity intent
 * filtered by that key and item, then passes it to the listener with code 201. The icon button's
 * look depends on the key. When enabled, it runs a press animation whose TagCourseCallback sends a
 * CourseListActivity intent with code 202. A group with no items collapses its container to zero
 * size, and populated rows share one lazily built layout params object.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import app.binding.OneItemRecipeDetailsTagBinding;

import uploads.ItemIntentListener;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagsViewHolder> {

    /**
     * Package-private so TagCourseCallback can read the listener and context.
     */
    final ItemIntentListener listener;
    final Context context;
    private final ArrayList<TagsKeyVal> tags;
    /**
     * Created on first use and then shared by every populated row.
     */
    private TableRow.LayoutParams cellLayoutParams;

    public TagsAdapter(ArrayList<TagsKeyVal> tags, Context context, ItemIntentListener listener) {
        this.tags = tags;
        this.context = context;
        this.listener = listener;
    }

    private void onCourseTagClick(String tableName, TagsViewHolder holder, View view) {
        // The tag key is passed on as the table name for CourseListActivity.
        AppUtils.startPressAnimation(view, new TagCourseCallback(this, tableName, holder));
    }

    private SpannableString buildLinkedText(final ArrayList<String> items, final String key, final String title) {

        StringBuilder labelBuilder = new StringBuilder();
        if (items != null && items.size() > 0) {
            // start and end are character offsets of the current item within the joined string.
            int start = 0;
            int end = 0;

            ListIterator<String> listIterator = items.listIterator();
            while (listIterator.hasNext()) {
                labelBuilder.append(listIterator.next());
                if (listIterator.hasNext()) {
                    labelBuilder.append(", ");
                }
            }
            String textValue = labelBuilder.toString().trim();
            String editedValue = AppUtils.toTitleCaseWords(textValue, " ");
            SpannableString ss = new SpannableString(editedValue);
            for (int i = 0; i < items.size(); i++) {
                try {
                    if (items.get(i) != null) {
                        // For items ["sweet", "sour"] the text is "sweet, sour". The first span
                        // covers 0 to 5, start then moves to 7 past the separator, and the second
                        // span covers 7 to 11.
                        end = start + items.get(i).length();

                        // The key is the same for the whole call, so either every item is linked
                        // or, for "also_known_as" and "eating_time", none is.
                        if (!key.equalsIgnoreCase("also_known_as") && !key.equalsIgnoreCase("eating_time")) {
                            final int current = i;
                            ClickableSpan cs = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(context, RecipeListActivity.class);
                                    Bundle bundle = new Bundle();
                                    HashMap<String, ArrayList<String>> map = new HashMap<>();
                                    ArrayList<String> list = new ArrayList<>();
                                    list.add(items.get(current));
                                    map.put(key, list);
                                    RecipeFrom recipeFrom = new RecipeFrom.Builder("bkFromCourseList")
                                            .withCategoryMap(map)
                                            .build();
                                    bundle.putParcelable("recipe_from_parcelable", recipeFrom);
                                    bundle.putString("title", title + " - " + AppUtils.toTitleCaseWords(items.get(current), " "));
                                    intent.putExtras(bundle);
                                    if (listener != null) {
                                        listener.onItemClick(201, intent);
                                    }
                                }
                            };
                            // Flags 0 attach the span with default behavior over the item's range.
                            ss.setSpan(cs, start, end, 0);
                            // skip the ", " separator
                            start = end + 2;
                        }
                    }
                } catch (Exception e) {
                    // A failing span, such as one whose range is outside the text, is only logged;
                    // the remaining items are still processed.
                    e.printStackTrace();
                }
            }


            return ss;
        }
        // Returns null for a null or empty list, and the caller then leaves the existing text in
        // place.
        return null;
    }

    private TableRow.LayoutParams getCellLayoutParams() {
        if (cellLayoutParams == null) {
            double minWidth = AppUtils.getWideColumnWidth(
                    (Activity) context, context.getResources()
                            .getInteger(R.integer.recipe_detail_min_tag_count));
            // For a column width of 300 this gives a width of 294 (300 / 1.02) and a height of 187
            // (300 / 1.6).
            int width = (int) (minWidth / (1.0 + 0.02));
            int height = (int) (minWidth / 1.6);
            cellLayoutParams = new TableRow.LayoutParams(width, height);
            // The dimension in pixels is divided by screen density. A 20 px dimension at density 2
            // gives a margin of 10, applied on all four sides.
            int margin = (int) (context.getResources().getDimension(R.dimen.margin_20_and_5) / context.getResources().getDisplayMetrics().density);
            cellLayoutParams.setMargins(margin, margin, margin, margin);
        }
        return cellLayoutParams;
    }

    @Override
    public void onBindViewHolder(final TagsViewHolder holder, int position) {

        if (tags != null && tags.size() > 0) {

            final int current = position;

            final String key = tags.get(current).getKey();
            String title = tags.get(current).getValue();
            // Unchecked cast: the items must actually be an ArrayList of strings.
            final ArrayList<String> items = (ArrayList<String>) tags.get(current).getItems();
            if (items != null && items.size() > 0) {

                holder.binding.linkText.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString textValue = buildLinkedText(items, key, title);
                // If no text is built, the view keeps its previous text.
                if (textValue != null)
                    holder.binding.linkText.setText(textValue, TextView.BufferType.SPANNABLE);
                holder.binding.linkText.setAllCaps(false);

                int iconImageSource = 0;
                boolean enabled = false;
                boolean visible = false;
                // The key is trimmed and lower-cased before matching. Taste bud, course, action,
                // food type and diet icons are shown and enabled, while eating time and
                // also-known-as icons are shown but disabled. Any other key leaves resource 0, a
                // hidden icon and a disabled button. Action and also-known-as replace the title
                // with string resources.
                switch (key.trim().toLowerCase()){
                    case "taste_bud":
                        iconImageSource = R.drawable.taste_bud_tags;
                        visible = true;
                        enabled = true;
                        break;

                    case "course":
                        iconImageSource = R.drawable.course_tags;
                        visible = true;
                        enabled = true;
                        break;

                    case "eating_time":
                        iconImageSource = R.drawable.eating_time_tags;
                        visible = true;
                        break;

                    case "action":
                        title = context.getString(R.string.cooking_type_title);
                        iconImageSource = R.drawable.action_tags;
                        visible = true;
                        enabled = true;
                        break;

                    case "also_known_as":
                        title = context.getString(R.string.also_known_as_tab_text);
                        iconImageSource = R.drawable.icn_also_know_as;
                        visible = true;
                        break;

                    case "food_type":
                        iconImageSource = R.drawable.food_type_tags;
                        visible = true;
                        enabled = true;
                        break;

                    case "type_of_diet":
                        iconImageSource = R.drawable.type_of_diet_tags;
                        visible = true;
                        enabled = true;
                        break;
                }



                holder.binding.titleText.setText(title);
                holder.binding.iconButton.setImageResource(iconImageSource);
                holder.binding.iconButton.setVisibility(visible ?  View.VISIBLE : View.GONE);
                // A disabled button keeps its click listener, but Android does not deliver clicks
                // to it, so only enabled keys start the animation.
                holder.binding.iconButton.setEnabled(enabled);

                holder.binding.iconButton.setOnClickListener(view -> onCourseTagClick(key, holder, view));

                // All populated rows receive the same params object.
                holder.binding.tagContainer.setLayoutParams(getCellLayoutParams());
            } else {
                holder.binding.linkText.setText("");
                holder.binding.titleText.setText("");
                holder.binding.iconButton.setVisibility(View.GONE);
                // This assumes the container already has layout params; shared cell params are
                // copied before editing, others are edited in place.
                ViewGroup.LayoutParams params = holder.binding.tagContainer.getLayoutParams();
                // Because populated rows share this one object, zeroing it in place would collapse
                // every populated row.
                if (params == cellLayoutParams) {
                    params = new TableRow.LayoutParams(cellLayoutParams);
                }
                // A zero width and height hide the empty group while it stays in the list.
                params.height = 0;
                params.width = 0;
                holder.binding.tagContainer.setLayoutParams(params);
            }
        }
    }

    @Override
    public TagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OneItemRecipeDetailsTagBinding view = OneItemRecipeDetailsTagBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TagsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With an empty list this returns 0, so onBindViewHolder is never reached.
        return tags.size();
    }

    public class TagsViewHolder extends RecyclerView.ViewHolder {
        final OneItemRecipeDetailsTagBinding binding;

        public TagsViewHolder(OneItemRecipeDetailsTagBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
