/*
 * Builds an ingredient picker from three linked lists: categories loaded from the database, the
 * ingredient options of the chosen category, and an index of first letters that scrolls the
 * options list. Tapping an option appends it to selectedItems as a one-option SelectionItem. A
 * grid of chips shows those items and lets the user remove them, and the floating button is hidden
 * while anything is selected. The search button groups the picked names by category, asks
 * DatabaseHelper for matching recipe ids and opens RecipeListActivity only when at least one
 * matches. categoryPosition is the index every option lookup uses, so the options adapter and
 * letter list are rebuilt whenever it changes.
 */
package app.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapters.CategoryAdapter;
import app.adapters.LetterAdapter;
import app.adapters.SelectedIngredientAdapter3;
import app.adapters.SubcategoryAdapter;

import database.DatabaseHelper;

import app.binding.TurboSearchBinding;

import model.IngredientOption;
import model.SelectionItem;

public class TurboSearchFragment extends Fragment {
    private ArrayList<SelectionItem> categories;
    private CategoryAdapter categoryAdapter;
    /**
     * Index into categories of the category whose options are on screen; positions from the
     * ingredient and letter lists are read against it.
     */
    private int categoryPosition;
    private SubcategoryAdapter itemAdapter;
    private TurboSearchBinding binding;
    private LetterAdapter letterAdapter;
    private ArrayList<String> sectionLetters;
    /**
     * Row of the category list currently marked selected; used to clear that mark on the next
     * category tap.
     */
    private int selectedCategory = 0;

    /**
     * Chosen ingredients, each holding exactly one option; created in onActivityCreated.
     */
    private ArrayList<SelectionItem> selectedItems;

    /**
     * Copies the current category's id, name, icon and category, leaves the third field null, and
     * attaches only the option at position, so two picks from one category give two entries.
     */
    private void addSelectedItem(int position) {
        this.selectedItems.add(new SelectionItem(this.categories.get(this.categoryPosition).getId(), this.categories.get(this.categoryPosition).getName(), null, this.categories.get(this.categoryPosition).getIconUrl(), this.categories.get(this.categoryPosition).getCategory()));
        ArrayList<IngredientOption> arrayList = new ArrayList<>();
        arrayList.add((IngredientOption) this.categories.get(this.categoryPosition).getOptions().get(position));
        this.selectedItems.get(this.selectedItems.size() - 1).setOptions(arrayList);
        if (this.selectedItems.size() > 0) {
            setFabVisible(false);
        }
    }

    /**
     * Recurses through the whole tree, so nested views inside rows are enabled or disabled along
     * with the list.
     */
    public static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            childAt.setEnabled(enabled);
            if (childAt instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) childAt, enabled);
            }
        }
    }

    /**
     * Collects the upper-cased first character of each option name once, then sorts them; for
     * basil, Beef and carrot it returns B, C.
     */
    private ArrayList<String> getSectionLetters(List<IngredientOption> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (IngredientOption ingredientOption : list) {
            if (!arrayList.contains(ingredientOption.getName().substring(0, 1).toUpperCase())) {
                arrayList.add(ingredientOption.getName().substring(0, 1).toUpperCase());
            }
        }
        Collections.sort(arrayList, String::compareTo);
        return arrayList;
    }

    // Keeps the parent from intercepting touches while a nested list is being touched
    private static boolean handleTouch(View v, MotionEvent event) {
        try {
            int action = event.getAction();
            // The masked action 0 is a press and 1 a release. A press stops the parent from
            // intercepting so the nested list keeps the gesture, and a release hands interception
            // back.
            if ((action & 255) != 0) {
                if ((action & 255) == 1) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The view still handles the event itself, and returning true marks the event consumed
            // in every case.
            v.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void onIngredientClicked(AdapterView parent, View view, int position, long id) {
        try {
            // The adapter is told first, so the row is highlighted even when the pick turns out to
            // be a duplicate.
            this.itemAdapter.setSelectedPosition(position);
            if (this.selectedItems.size() == 0) {
                addSelectedItem(position);
                refreshSelectedAdapter();
                return;
            }
            for (int i = 0; i < this.selectedItems.size(); i++) {
                this.selectedItems.size();
                String category = this.selectedItems.get(i).getCategory();
                int optionId = ((IngredientOption) this.selectedItems.get(i).getOptions().get(0)).getId();
                // A duplicate has the same category, compared ignoring case, and the same option
                // id; it only raises a toast and nothing is added.
                if (this.categories.get(this.categoryPosition).getCategory().equalsIgnoreCase(category) && ((IngredientOption) this.categories.get(this.categoryPosition).getOptions().get(position)).getId() == optionId && this.selectedItems.get(i) != null) {
                    AppUtils.showToastResId(getContext(), R.string.already_added);
                    return;
                }
            }
            addSelectedItem(position);
            refreshSelectedAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToLetter(AdapterView parent, View view, int position, long id) {
        // position indexes sectionLetters, which was built from the current category's options.
        String letter = this.sectionLetters.get(position);
        int targetPosition = 0;
        if (this.categories.get(this.categoryPosition).getOptions().size() != 0) {
            for (int i = 0; i < this.categories.get(this.categoryPosition).getOptions().size(); i++) {
                // Takes the first option starting with the letter in either case; with no match,
                // targetPosition stays 0 and the list goes to the top.
                if (((IngredientOption) this.categories.get(this.categoryPosition).getOptions().get(i)).getName().startsWith(letter.toLowerCase(Locale.US)) || ((IngredientOption) this.categories.get(this.categoryPosition).getOptions().get(i)).getName().startsWith(letter.toUpperCase(Locale.US))) {
                    targetPosition = i;
                    break;
                }
            }
        }
        // The offset is half the list height minus half the tapped letter row's height; with a
        // 600-pixel list and a 40-pixel row, the target sits 280 pixels from the top.
        this.binding.ingredientList.setSelectionFromTop(targetPosition, (this.binding.ingredientList.getHeight() / 2) - (view.getHeight() / 2));
    }

    private void onCategoryClicked(AdapterView parent, View view, int position, long id) {
        try {
            // The options list is locked while its adapter and the letter index are replaced, and
            // unlocked at the end.
            this.binding.ingredientList.setEnabled(false);
            setChildrenEnabled(this.binding.ingredientList, false);
            // Clears the old row's mark; getViewAtPosition returns a detached row when that
            // position is off screen.
            getViewAtPosition(this.selectedCategory, this.binding.categoryList).setSelected(false);
            view.setSelected(true);
            this.selectedCategory = position;
            loadIngredients(position);
            this.sectionLetters = getSectionLetters(this.categories.get(position).getOptions());
            LetterAdapter letterAdapter = new LetterAdapter(getActivity(), this.sectionLetters);
            this.letterAdapter = letterAdapter;
            this.binding.letterList.setAdapter(letterAdapter);
            // categoryPosition is updated only after the new options and letters are loaded from
            // position directly.
            this.categoryPosition = position;
            this.categoryAdapter.setSelectedPosition(position);
            this.binding.ingredientList.setEnabled(true);
            setChildrenEnabled(this.binding.ingredientList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTurboSearchClick(View view) {
        ArrayList<SelectionItem> arrayList = this.selectedItems;
        if (arrayList != null && arrayList.size() > 0) {
            // Picking carrot and onion under vegetable and rice under base_ingredient gives
            // {vegetable=[carrot, onion], base_ing=[rice]}.
            HashMap hashMap = new HashMap();
            for (SelectionItem selectionItem : this.selectedItems) {
                String category = selectionItem.getCategory();
                // Base ingredients are sent under the key base_ing; other categories keep their
                // own name.
                if ("base_ingredient".equalsIgnoreCase(category)) {
                    category = "base_ing";
                }
                String name = ((IngredientOption) selectionItem.getOptions().get(0)).getName();
                Iterator it = hashMap.entrySet().iterator();
                // Adds the name to the list of an existing category, if there is one
                boolean found = true;
                // found starts true and becomes false only when no key matches. A matched name is
                // appended to that key's list; an unmatched one starts a new list below.
                while (true) {
                    if (!it.hasNext()) {
                        found = false;
                        break;
                    }
                    Map.Entry entry = (Map.Entry) it.next();
                    // Keys are compared with this item's category ignoring case.
                    if (category.equalsIgnoreCase(entry.getKey().toString())) {
                        try {
                            ArrayList names = new ArrayList();
                            if (entry.getValue() != null) {
                                names = (ArrayList) entry.getValue();
                            }
                            names.add(name);
                            hashMap.put(category, names);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached only when updating the list threw; the name then gets a fresh
                        // list below that replaces the old one.
                        found = false;
                        break;
                    }
                }
                if (!found) {
                    ArrayList names = new ArrayList();
                    names.add(name);
                    hashMap.put(category, names);
                }
            }
            System.out.println("Turbo search list:".concat(String.valueOf(hashMap)));
            RecipeFrom recipeFrom = new RecipeFrom.Builder(getString(R.string.search_turo_text)).withCategoryMap(hashMap).build();
            // The ids only decide whether to open the list; the built RecipeFrom, not the ids, is
            // what gets passed on as a parcel.
            ArrayList<Integer> searchRecipeIds = DatabaseHelper.getInstance(getContext()).searchRecipeIds(recipeFrom, 1);
            if (searchRecipeIds == null || searchRecipeIds.size() == 0) {
                AppUtils.showToastResId(getActivity(), R.string.no_recipes_found);
                return;
            }
            Intent intent = new Intent(getActivity(), RecipeListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("recipe_from_parcelable", recipeFrom);
            bundle.putString("title", getString(R.string.search_turo_text));
            intent.putExtras(bundle);
            startActivity(intent);
            AnalyticsTracker.getInstance(getContext()).logEvent("Turbo Search clicked");
            return;
        }
        AppUtils.showToastResId(getContext(), R.string.add_categories_first_msg);
    }

    private void removeSelectedItem(View view, int position) {
        // position comes from the chips adapter and indexes selectedItems directly.
        this.selectedItems.remove(position);
        refreshSelectedAdapter();
        // The options adapter is notified too, so its rows redraw after the removal.
        this.itemAdapter.notifyDataSetChanged();
        if (this.selectedItems.size() == 0) {
            setFabVisible(true);
        }
    }

    private void attachTouchListener(View view) {
        // All four lists share one touch handler, so each keeps its gestures from being taken by
        // the parent.
        view.setOnTouchListener((v, event) -> TurboSearchFragment.handleTouch(v, event));
    }

    private void setupListeners() {
        attachTouchListener(this.binding.categoryList);
        attachTouchListener(this.binding.ingredientList);
        attachTouchListener(this.binding.letterList);
        attachTouchListener(this.binding.selectedList);
        this.binding.ingredientList.setOnItemClickListener((parent, v, position, id) -> onIngredientClicked(parent, v, position, id));
        this.binding.letterList.setOnItemClickListener((parent, v, position, id) -> scrollToLetter(parent, v, position, id));
        this.binding.categoryList.setOnItemClickListener((parent, v, position, id) -> onCategoryClicked(parent, v, position, id));
        this.binding.searchButton.setOnClickListener(v -> onTurboSearchClick(v));
    }

    public void setFabVisible(Boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        this.binding.fabButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the on-screen child when position is visible, otherwise a new row from the adapter
     * that is not attached to the list. With first visible 5 and 4 children, positions 5 to 8 are
     * on screen and position 7 maps to child 2.
     */
    public View getViewAtPosition(int position, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = (listView.getChildCount() + firstVisiblePosition) - 1;
        View childAt = (position < firstVisiblePosition || position > lastVisiblePosition) ? listView.getAdapter().getView(position, null, listView) : listView.getChildAt(position - firstVisiblePosition);
        return childAt;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        String str;
        super.onActivityCreated(bundle);
        this.binding.selectedList.setHorizontalSpacing(-1);
        refreshSelectedAdapter();
        this.categoryPosition = 0;
        this.selectedItems = new ArrayList<>();
        try {
            str = getActivity().getString(R.string.ingredients_tab_name);
            ArrayList<String> dietPreferenceLabels = AppUtils.getDietPreferenceLabels(getContext());
            // Categories for the ingredients tab are read from the database, given the user's diet
            // preference labels.
            this.categories = DatabaseHelper.getInstance(getActivity()).loadCategories(true, str, dietPreferenceLabels);
            CategoryAdapter categoryAdapter = new CategoryAdapter(getContext(), this.categories);
            this.categoryAdapter = categoryAdapter;
            this.binding.categoryList.setAdapter(categoryAdapter);
            this.binding.ingredientList.setAdapter(this.itemAdapter);
        } catch (Exception e) {
            // A load failure is only printed, leaving categories and its adapter unset.
            e.printStackTrace();
        }
        // Row 0 is marked and then clicked, so the first category's options and letter index load
        // at start; this needs at least one category.
        getViewAtPosition(0, this.binding.categoryList).setSelected(true);
        this.selectedCategory = 0;
        setupListeners();
        ListView listView = this.binding.categoryList;
        listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, this.binding.categoryList.getAdapter().getItemId(0));
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated through data binding; every other method reaches the views through binding, so
        // none may run before this.
        TurboSearchBinding viewDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.turbo_search, viewGroup, false);
        this.binding = viewDataBinding;
        return viewDataBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshSelectedAdapter() {
        // A new adapter is built on each change instead of notifying the old one; its callback
        // removes the tapped chip.
        this.binding.selectedList.setAdapter(new SelectedIngredientAdapter3(getActivity(), this.selectedItems, (view, position) -> removeSelectedItem(view, position)));
    }

    public void loadIngredients(int categoryPosition) {
        // Replaces itemAdapter, so later setSelectedPosition and notify calls reach this
        // category's adapter.
        SubcategoryAdapter subcategoryAdapter = new SubcategoryAdapter(getContext(), this.categories.get(categoryPosition).getOptions());
        this.itemAdapter = subcategoryAdapter;
        this.binding.ingredientList.setAdapter(subcategoryAdapter);
    }
}
