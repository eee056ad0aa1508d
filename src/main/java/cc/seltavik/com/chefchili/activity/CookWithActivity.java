/*
 * Each change of the search text replaces the suggestions with the ingredients that match the
 * trimmed text. A tap on a suggestion adds it to the chosen list, which is shown joined by commas.
 * The button hands the chosen names to the recipe list as a "base_ing" filter, and shows a hint
 * toast instead while nothing is chosen.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.CookWithAdapter;
import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;

import model.CookWithItem;

/**
 * Cook with what you have: the user picks ingredients from the suggestions for what they type,
 * and the recipe list shows the recipes made with them, those with the first pick first.
 */
public class CookWithActivity extends MainNavActivity {
    /**
     * Refilled in place on each text change; the adapter holds this same list.
     */
    private final ArrayList<CookWithItem> suggestions = new ArrayList<>();
    /**
     * Kept in tap order with no duplicates, so its first entry is the first pick.
     */
    private final ArrayList<String> chosen = new ArrayList<>();
    private CookWithAdapter adapter;
    private TextView chosenText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_with_layout);
        setupToolbarTitle(getIntent().getStringExtra("title"));
        chosenText = findViewById(R.id.cook_with_chosen);
        ListView suggestionList = findViewById(R.id.cook_with_suggestions);
        adapter = new CookWithAdapter(suggestions);
        suggestionList.setAdapter(adapter);
        suggestionList.setOnItemClickListener((parent, view, position, id) -> choose(adapter.getItem(position)));
        ((EditText) findViewById(R.id.cook_with_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared first, so blank text leaves no stale suggestions behind.
                suggestions.clear();
                if (s.toString().trim().length() > 0) {
                    suggestions.addAll(DatabaseHelper.getInstance(CookWithActivity.this).searchIngredients(s.toString().trim(), suggestions));
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.cook_with_button).setOnClickListener(v -> openRecipeList());
    }

    private void choose(String name) {
        // Tapping an ingredient that is already picked changes nothing.
        if (!chosen.contains(name)) {
            chosen.add(name);
            chosenText.setText(TextUtils.join(", ", chosen));
        }
    }

    private void openRecipeList() {
        if (chosen.isEmpty()) {
            AppUtils.showToastResId(this, R.string.filter_ingredient_name_hint);
            return;
        }
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        // A copy, so later picks do not change the map handed to the builder.
        map.put("base_ing", new ArrayList<>(chosen));
        Intent intent = new Intent(this, RecipeListActivity.class);
        // "Cook With" is the source tag the list receives along with the filter.
        intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder("Cook With").withCategoryMap(map).build());
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(intent);
    }
}
