/*
 * Shows the pending shopping list in one of two expandable views: a grouped view (mode 0) whose
 * headers come from the store's pending groups, and a simple view (mode 1) whose headers are list
 * items and whose children are the items sharing each header's recipe id. onCreate may restart the
 * app instead; otherwise it binds the layout and loads the simple view. Each load runs a
 * BackgroundTask subclass: its doInBackground step fills this activity's list and map fields, and
 * its onPostExecute step hands those fields to an adapter. Tab clicks switch the mode, reset that
 * mode's fields and load again. The grouped build also merges entries for the same ingredient and
 * sums their quantities.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import androidx.databinding.DataBindingUtil;

import app.adapters.ShoppingListAdapter;
import app.adapters.ShoppingListAdapter2;
import app.ads.MainNavActivity;
import app.binding.AbstractShoppingListBinding;
import app.tasks.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import database.DatabaseHelper;

import model.IngredientUnit;
import model.ShoppingItem;

/**
 * The loaders, renderers and tab handlers share the mode, the collections and the flags below.
 */
public class ShoppingListActivity extends MainNavActivity {

    // 0 = grouped list, 1 = simple list
    private int mode = 1;

    /**
     * Headers for the grouped view; buildGroupedItems only appends to it, so it must be replaced
     * with a fresh list before each rebuild.
     */
    private List<ShoppingItem> groupHeaders = new ArrayList<>();
    /**
     * Maps each grouped header to its merged children; showGroupedList reads it after the build
     * has filled it.
     */
    private HashMap<ShoppingItem, List<ShoppingItem>> groupedItems = new HashMap<>();

    /**
     * Headers for the simple view, one per item returned by the store's listItems.
     */
    private List<ShoppingItem> simpleItems = new ArrayList<>();
    /**
     * Maps each simple header to copies of the items that share its recipe id.
     */
    private HashMap<ShoppingItem, List<ShoppingItem>> simpleItemsMap = new HashMap<>();

    /**
     * Set only by the grouped build, when a merged pair involves an "as required" or "as per
     * taste" unit with a non-zero result; it decides whether rrAsRequired is shown.
     */
    private boolean hasUnmeasured = false;
    /**
     * Per-item flag raised during a merge and cleared after the merged item's quantity gets its
     * trailing "*".
     */
    private boolean needsRounding = false;
    private AbstractShoppingListBinding binding;
    /**
     * Unit table read from the database on first use, then cached for the life of the activity.
     */
    private ArrayList<IngredientUnit> priceList;

    /**
     * Finds the price by scanning the unit table for a case-insensitive match between the unit
     * name and the item's unit. If nothing matches it returns 0, so that item adds nothing to a
     * weighted sum.
     */
    private float getPriceFor(ShoppingItem item) {
        for (IngredientUnit unit : getPriceList()) {
            if (unit.getName().equalsIgnoreCase(item.getUnit()))
                return unit.getPrice();
        }
        return 0f;
    }

    /**
     * Loads the unit table lazily, so only the first caller queries the database.
     */
    private ArrayList<IngredientUnit> getPriceList() {
        if (priceList == null) {
            priceList = DatabaseHelper.getInstance(this).getIngredientUnits();
        }
        return priceList;
    }


    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_shopping);
    }

    /**
     * Runs 100 ms after showLoading. It hides the progress bar only if it is still visible, but it
     * always restores the list to full opacity.
     */
    private void hideLoading() {
        if (binding.pbShoppingList != null && binding.pbShoppingList.getVisibility() == View.VISIBLE) {
            binding.pbShoppingList.setAlpha(0f);
            binding.pbShoppingList.setVisibility(View.GONE);
        }
        binding.expandableShoppingList.setAlpha(1f);
    }

    /**
     * Acts only when the grouped view is not already active, so repeated clicks do not start
     * duplicate loads.
     */
    private void showGroupedTab(View view) {
        if (!(mode == 0)) {
            mode = 0;
            hasUnmeasured = false;
            // The build appends to these collections and only ever sets hasUnmeasured to true, so
            // they are reset here to keep headers from doubling up and a stale notice from
            // showing.
            groupHeaders = new ArrayList<>();
            groupedItems = new HashMap<>();
            showLoading();
            updateTabs(mode);
            loadItems(mode);
        }
    }

    /**
     * Counterpart of showGroupedTab for the simple view; it clears only the simple collections.
     */
    private void showSimpleTab(View view) {
        if (!(mode == 1)) {
            mode = 1;
            simpleItems = new ArrayList<>();
            simpleItemsMap = new HashMap<>();
            showLoading();
            updateTabs(mode);
            loadItems(mode);
        }
    }

    /**
     * Must run after initBinding, because every step below writes to the binding.
     */
    private void setupContent() {
        // The ad banner is set up only while the shared preferences report the data as not loaded.
        // A failure there is printed and ignored, so the rest of the screen still loads.
        if (!GlobalApplication.isDataLoaded(getSharedPrefs(this))) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setupToolbarTitle(getString(R.string.shopping_list));
        // The screen always opens on the simple view; the first load runs before the tab listeners
        // are attached.
        mode = 1;
        updateTabs(mode);

        // Load Items
        loadItems(mode);
        bindTabListeners();
    }

    /**
     * Returns true when the app is restarted and this activity finished, so the caller must stop
     * before touching any views. Otherwise it logs the screen view and returns false.
     */
    private boolean redirectIfNeeded() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        AnalyticsTracker.getInstance(this).logScreen("Shopping list page");
        return false;
    }

    /**
     * For each pending group, this adds the group as a header and fetches the items with the
     * group's base ingredient type. When there are two or more, items that share an ingredient id
     * are folded into the earlier one and the later one is removed from the list. With one item or
     * none, the items are copied unchanged.
     */
    private void buildGroupedItems() {
        List<ShoppingItem> sub_list = new ArrayList<ShoppingItem>();
        List<ShoppingItem> items;
        // Each pending entry becomes a header and also serves as the key for its children in
        // groupedItems.
        List<ShoppingItem> groups = GlobalApplication.getShoppingListStore().listPending();
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                groupHeaders.add(groups.get(i));
                /**
                 * retrieve items in this group
                 */
                sub_list = new ArrayList<ShoppingItem>();
                // Returns the items whose base ingredient type matches this header's.
                items = GlobalApplication.getShoppingListStore().findItemsByName(groups.get(i).getBaseIngType());

                /**
                 * enabling quantity computation
                 */
                if (items.size() > 1) {

                    String temp;
                    // The English symbols make the output use a dot separator, so normalizeNumber
                    // and Double.parseDouble can read it back; "#.##" keeps at most two decimals.
                    DecimalFormat df_n = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
                    // Rounds up to two decimals, so 0.333 is written as "0.34".
                    df_n.setRoundingMode(RoundingMode.UP);
                    for (int m = 0; m < items.size(); m++) {
                        // any failure while merging leaves the current item out of the list
                        try {
                            // Scans every later item for the same ingredient id. Each match is
                            // merged into item m and then removed.
                            for (int n = m + 1; n < items.size(); n++) {
                                // Only entries for the same ingredient id are merged; the unit and
                                // the purchased value then pick how the quantities combine.
                                if (items.get(m).getIngredientId() == items.get(n).getIngredientId()) {

                                    /**
                                     * same unit
                                     */
                                    if (items.get(m).getUnit().equalsIgnoreCase(items.get(n).getUnit())) {
                                        /**
                                         * same measure type
                                         */
                                        if (items.get(m).getPurchased() == items.get(n).getPurchased()) {

                                            // With equal purchased values the quantities are added
                                            // after commas become dots, so "1,5" and "2" give 3.5.
                                            temp = String.valueOf(Double.parseDouble(normalizeNumber(items.get(m).getQuantity())) + Double.parseDouble(normalizeNumber(items.get(n).getQuantity())));
                                        }
                                        /**
                                         * only the first item has measure type 1
                                         */
                                        else if ((items.get(m).getPurchased()) == 1
                                                && (items.get(n)
                                                .getPurchased() != 1)) {
                                            // Here the merged quantity is the second item's, and
                                            // the first item's purchased value drops to 0.
                                            temp = normalizeNumber(items
                                                    .get(n)
                                                    .getQuantity());
                                            items.get(m)
                                                    .setPurchased(
                                                            0);
                                        }
                                        /**
                                         * only the second item has measure type 1
                                         */
                                        else if ((items.get(m).getPurchased()) != 1 && (items.get(n).getPurchased() == 1))
                                            temp = normalizeNumber(items.get(m).getQuantity());
                                        else
                                            temp = null;

                                        // Stores the formatted sum, or null when no case applied.
                                        // Removing n and decrementing it keeps the scan on the
                                        // item that shifted into index n, and continue skips the
                                        // unit check and removal further down.
                                        items.get(m).setQuantity(temp == null ? null : df_n.format(Double.valueOf(normalizeNumber(temp))));
                                        items.remove(n);
                                        n--;
                                        continue;
                                    }
                                    /**
                                     * different unit
                                     */
                                    else {
                                        /**
                                         * measure type is same
                                         */
                                        if (items.get(m).getPurchased() == items.get(n).getPurchased()) {
                                            // The price values go through normalizeNumber as text,
                                            // so a comma separator can also be parsed.
                                            String priceM = "" + getPriceFor(items.get(m));
                                            String priceN = "" + getPriceFor(items.get(n));

                                            try {
                                                // Weights each quantity by its unit's price and adds
                                                // them, so 2 units priced 120 and 1 unit priced 15
                                                // give 255. A parse failure leaves temp null.
                                                temp = String.valueOf((Double.parseDouble(normalizeNumber(items.get(m).getQuantity())) * Double.parseDouble(normalizeNumber(priceM)) + (Double.parseDouble(normalizeNumber(items.get(n).getQuantity())) * Double.parseDouble(normalizeNumber(priceN)))));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                temp = null;
                                            }
                                            if (temp != null)
                                                temp = normalizeNumber(df_n.format(Double.valueOf(temp)));

                                            // When item m is "as required" or "as per taste", item
                                            // n's unit is set to the localized as-required label,
                                            // which the check further down then detects.
                                            if (items.get(m).getUnit().equalsIgnoreCase("as required")
                                                    || items.get(m).getUnit().equalsIgnoreCase(getString(R.string.as_required_unit))
                                                    || items.get(m).getUnit().equalsIgnoreCase("as per taste"))
                                                items.get(n).setUnit(getString(R.string.as_required_unit));

                                            // A non-zero weighted sum is labelled in "g". A zero
                                            // sum, for example when neither unit is in the table,
                                            // keeps m's unit.
                                            if (temp != null && !temp.trim().equalsIgnoreCase("0.0") && !temp.trim().equalsIgnoreCase("0"))
                                                items.get(m).setUnit("g");
                                        }
                                        /**
                                         * only the first item has measure type 1
                                         */
                                        else if ((items.get(m).getPurchased()) == 1
                                                && (items.get(n)
                                                .getPurchased() != 1)) {
                                            // Item m takes over item n's quantity and unit, and
                                            // its purchased value is set to 0.
                                            temp = normalizeNumber(items
                                                    .get(n)
                                                    .getQuantity());
                                            items.get(m)
                                                    .setPurchased(
                                                            0);
                                            items.get(m)
                                                    .setUnit(
                                                            items.get(n)
                                                                    .getUnit());
                                            items.get(m)
                                                    .setPurchased(
                                                            0);
                                        }
                                        /**
                                         * only the second item has measure type 1
                                         */
                                        else if ((items.get(m).getPurchased()) != 1 && (items.get(n).getPurchased() == 1)) {
                                            // Only n has purchased value 1, so item m keeps its
                                            // own quantity.
                                            temp = normalizeNumber(items.get(m).getQuantity());
                                        } else {
                                            temp = null;
                                        }
                                    }

                                    // If either unit is "as required", its localized label or "as
                                    // per taste", the merge is flagged. Both flags are raised only
                                    // when temp is non-null and not "0.0".
                                    if ((items.get(m).getUnit().equalsIgnoreCase("as required") || items.get(m).getUnit().equalsIgnoreCase(getString(R.string.as_required_unit))) || (items.get(n).getUnit().equalsIgnoreCase("as required") || items.get(n).getUnit().equalsIgnoreCase(getString(R.string.as_required_unit))) || (items.get(m).getUnit().equalsIgnoreCase("as per taste") || items.get(n).getUnit().equalsIgnoreCase("as per taste"))) {
                                        if (temp != null && !temp.trim().equalsIgnoreCase("0.0")) {
                                            hasUnmeasured = true;
                                            needsRounding = true;
                                        }
                                    }

                                    // Same as the same-unit path: store the result, drop item n
                                    // and step n back so the next item is not skipped.
                                    items.get(m).setQuantity(temp == null ? null : df_n.format(Double.valueOf(normalizeNumber(temp))));
                                    items.remove(n);
                                    n--;
                                }
                            }

                            // Marks a flagged non-zero quantity with a trailing "*", so 3.5
                            // becomes "3.5*". The flag is cleared first so it does not carry over
                            // to the next item.
                            if (needsRounding) {
                                needsRounding = false;

                                if (!(normalizeNumber(items.get(m).getQuantity()).trim().equalsIgnoreCase("0.0")) && !(normalizeNumber(items.get(m).getQuantity()).trim().equalsIgnoreCase("0")))
                                    try {
                                        temp = df_n.format(Double.valueOf(normalizeNumber(items.get(m).getQuantity()))) + "*";
                                        items.get(m).setQuantity(normalizeNumber(temp));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                            }
                            // Builds a fresh item with capitalized recipe and ingredient names,
                            // keeping the base ingredient fields that the grouped adapter may use.
                            sub_list.add(new ShoppingItem(items.get(m).getRecipeId(),
                                    AppUtils.capitalizeWords(items.get(m).getRecipeName()), items.get(m)
                                    .getIngredientId(), AppUtils.capitalizeWords(items.get(m)
                                    .getIngredientName()),
                                    normalizeNumber(items.get(m).getQuantity()),
                                    items.get(m).getPurchased(), items.get(m)
                                    .getUnit(), items.get(m).getBaseIngId(), items
                                    .get(m).getBaseIngType(), items.get(m)
                                    .getBaseIngSubType()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The map holds only items that got through the try block; an exception there
                    // leaves that item out of sub_list.
                    groupedItems.put(
                            groups.get(i), sub_list);
                } else {
                    // With a single item (or none) there is nothing to merge, so each item is
                    // copied with capitalized names and a normalized quantity.
                    for (ShoppingItem item : items)
                        sub_list.add(
                            new ShoppingItem(item.getRecipeId(),
                                             AppUtils.capitalizeWords(item.getRecipeName()),
                                item.getIngredientId(),
                                AppUtils.capitalizeWords(
                                        item.getIngredientName()),
                                normalizeNumber(item.getQuantity()),
                                item.getPurchased(),
                                item.getUnit(),
                    item.getBaseIngId(), item.getBaseIngType(), item.getBaseIngSubType()));
                    groupedItems.put(groups.get(i), sub_list);
                }
            }
        }
    }

    /**
     * Each item from listItems becomes a header, and its children are the store items with that
     * header's recipe id. The children are built with the shorter constructor, which omits the
     * base ingredient fields.
     */
    private void buildSimpleItems() {
        List<ShoppingItem> sub_list = new ArrayList<ShoppingItem>();
        List<ShoppingItem> items = GlobalApplication.getShoppingListStore().listItems();
        if (items.size() > 0) {
            for (final ShoppingItem item : items) {
                simpleItems.add(item);
                sub_list = new ArrayList<>();
                // Looked up by recipe id, so headers from the same recipe get the same children.
                List<ShoppingItem> i = GlobalApplication.getShoppingListStore().findItemsById(item.getRecipeId());
                for (ShoppingItem u_item : i) {
                    sub_list.add(new ShoppingItem(u_item.getRecipeId(), AppUtils.capitalizeWords(u_item.getRecipeName()), u_item.getIngredientId(), AppUtils.capitalizeWords(u_item.getIngredientName()),
                            normalizeNumber(u_item.getQuantity()), u_item.getPurchased(), u_item.getUnit()));
                }
                simpleItemsMap.put(item, sub_list);
            }
        }
    }

    /**
     * Returns null for null or blank input; otherwise it returns the trimmed text with every comma
     * replaced by a dot, so " 1,5 " becomes "1.5". It does not check that the result is numeric.
     */
    private String normalizeNumber(String str) {
        String temp = null;

        try {
            if (str != null && !str.trim().equalsIgnoreCase(""))
                temp = str.trim().replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The redirect check runs before initBinding, so a restarting launch never inflates the
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirectIfNeeded())
            return;
        initBinding();
        setupContent();
    }

    /**
     * Switches the underline views and swaps the two label colors for the chosen tab; any value
     * other than 0 or 1 changes nothing.
     */
    private void updateTabs(int newTabPosition) {
        switch (newTabPosition) {
            case 0:
                binding.viewByRecipe.setVisibility(View.VISIBLE);
                binding.viewByIngredients.setVisibility(View.GONE);
                binding.tvByIngredients.setTextColor(getResources().getColor(R.color.text_color_black_white));
                binding.tvByRecipe.setTextColor(getResources().getColor(R.color.subtitle_color_gray));
                break;
            case 1:
                binding.viewByRecipe.setVisibility(View.GONE);
                binding.viewByIngredients.setVisibility(View.VISIBLE);
                binding.tvByRecipe.setTextColor(getResources().getColor(R.color.text_color_black_white));
                binding.tvByIngredients.setTextColor(getResources().getColor(R.color.subtitle_color_gray));
                break;
        }
    }

    /**
     * The recipe tab opens the grouped view and the ingredients tab opens the simple view.
     */
    private void bindTabListeners() {
        binding.llByRecipe.setOnClickListener(this::showGroupedTab);
        binding.llByIngredients.setOnClickListener(this::showSimpleTab);
    }

    /**
     * Dims the list while the bar is shown. The Handler posts hideLoading back to the calling
     * thread after 100 ms, independent of when the load finishes.
     */
    public void showLoading() {
        binding.pbShoppingList.setVisibility(View.VISIBLE);
        binding.pbShoppingList.setAlpha(1f);
        binding.expandableShoppingList.setAlpha(0.5f);
        new Handler().postDelayed(this::hideLoading, 100);
    }

    /**
     * Starts a new task instance on every call; any mode other than 0 or 1 loads nothing.
     */
    public void loadItems(int mode) {
        switch (mode) {
            case 0:
                new GroupedLoadTask().execute();
                break;
            case 1:
                new SimpleLoadTask().execute();
                break;
        }
    }


    /**
     * With at least one header this shows the list using ShoppingListAdapter2 and the as-required
     * notice if hasUnmeasured is set; a null or empty header list shows the empty layout instead.
     */
    public void showGroupedList(final List<ShoppingItem> headers, final HashMap<ShoppingItem, List<ShoppingItem>> childs) {
        if (headers != null && headers.size() > 0) {

            if (hasUnmeasured)
                binding.rrAsRequired.setVisibility(View.VISIBLE);
            else
                binding.rrAsRequired.setVisibility(View.GONE);

            binding.expandableShoppingList.setVisibility(View.VISIBLE);
            binding.noItemsLayout.setVisibility(View.GONE);

            BaseExpandableListAdapter adapter = new ShoppingListAdapter2(this, headers, childs);
            adapter.notifyDataSetChanged();
            binding.expandableShoppingList.setAdapter(adapter);
            // Expands every group, so with three headers groups 0, 1 and 2 open at once.
            for (int i = 0; i < headers.size(); i++) {
                binding.expandableShoppingList.expandGroup(i);
            }
        } else {
            binding.rrAsRequired.setVisibility(View.GONE);
            binding.expandableShoppingList.setVisibility(View.GONE);
            binding.noItemsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showGroupedList, but with ShoppingListAdapter and no as-required handling.
     */
    public void showSimpleList(final List<ShoppingItem> headers, final HashMap<ShoppingItem, List<ShoppingItem>> childs) {
        if (headers != null && headers.size() > 0) {

            binding.expandableShoppingList.setVisibility(View.VISIBLE);
            binding.noItemsLayout.setVisibility(View.GONE);

            BaseExpandableListAdapter adapter = new ShoppingListAdapter(this, headers, childs);
            adapter.notifyDataSetChanged();
            binding.expandableShoppingList.setAdapter(adapter);
            for (int i = 0; i < headers.size(); i++) {
                binding.expandableShoppingList.expandGroup(i);
            }
        } else {
            binding.expandableShoppingList.setVisibility(View.GONE);
            binding.noItemsLayout.setVisibility(View.VISIBLE);
        }
        // The simple view never shows the as-required notice, even if a grouped build has set
        // hasUnmeasured.
        binding.rrAsRequired.setVisibility(View.GONE);
    }

    /**
     * The task shares the activity's fields: doInBackground fills groupHeaders and groupedItems,
     * and onPostExecute reads those same objects.
     */
    private class GroupedLoadTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
            binding.pbShoppingList.setVisibility(View.VISIBLE);
        }

        @Override
        protected void doInBackground() {
            buildGroupedItems();
        }

        @Override
        protected void onPostExecute() {
            // Renders the collections built in doInBackground, then hides the progress bar
            // whatever showLoading scheduled.
            showGroupedList(groupHeaders, groupedItems);
            binding.pbShoppingList.setVisibility(View.GONE);
        }
    }

    /**
     * Simple-view counterpart of GroupedLoadTask; it fills and renders simpleItems and
     * simpleItemsMap.
     */
    private class SimpleLoadTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
            binding.pbShoppingList.setVisibility(View.VISIBLE);
        }

        @Override
        protected void doInBackground() {
            buildSimpleItems();
        }

        @Override
        protected void onPostExecute() {
            // Renders the simple collections, then hides the progress bar.
            showSimpleList(simpleItems, simpleItemsMap);
            binding.pbShoppingList.setVisibility(View.GONE);
        }
    }
}
