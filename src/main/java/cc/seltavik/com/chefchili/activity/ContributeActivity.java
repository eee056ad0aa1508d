/*
 * Ingredients are added one at a time to ingredientList, which the adapter shows. Contribute turns
 * each ingredient into one text line and writes the recipe map as a new document. The button stays
 * disabled until the write completes, which blocks a second submit. On success a toast shows and
 * the screen closes with RESULT_OK; on failure the button is enabled again and the entered data
 * stays.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import app.adapters.ContributeIngredientsAdapter;
import app.ads.MainNavActivity;
import app.binding.ContributeRecipeBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened from the drawer or the search screen (which may pass "recipe_name"): the user enters a
 * recipe name, servings, cooking time and ingredients, and the recipe is stored in Firestore under
 * user_contribution/food/recipe_contribution. A recipe without a name is refused on the field.
 */
public class ContributeActivity extends MainNavActivity {
    /**
     * Public and handed to the adapter by reference; every change to it must be followed by a
     * notify on the adapter.
     */
    public final List<Ingredient> ingredientList = new ArrayList<>();
    public ContributeIngredientsAdapter ingredientAdapter;
    private ContributeRecipeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.contribute_recipe);
        if (getIntent().getExtras() != null) {
            // Prefills the name the caller passed, such as a search text; empty when the extra is
            // absent.
            binding.recipeName.setText(getIntent().getExtras().getString("recipe_name", ""));
        }
        ingredientAdapter = new ContributeIngredientsAdapter(this, ingredientList);
        binding.listIngredients.setAdapter(ingredientAdapter);
        binding.addIngredientButton.setOnClickListener(v -> addIngredient());
        binding.contributeButton.setOnClickListener(v -> contribute());
    }

    private void addIngredient() {
        String name = binding.ingredientName.getText().toString().trim();
        // A blank name adds nothing and leaves the fields as typed.
        if (!TextUtils.isEmpty(name)) {
            // The id is the list size, so ingredients get 0, 1, 2 in the order they were added;
            // the quantity and the unit may be empty.
            ingredientList.add(new Ingredient(ingredientList.size(), name, name,
                    binding.ingredientQuantity.getText().toString().trim(),
                    binding.ingredientUnit.getText().toString().trim(), null, 0, 0f));
            ingredientAdapter.notifyDataSetChanged();
            // The fields are cleared only after a successful add, so the next ingredient starts
            // empty.
            binding.ingredientName.setText("");
            binding.ingredientQuantity.setText("");
            binding.ingredientUnit.setText("");
        }
    }

    private void contribute() {
        String name = binding.recipeName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // setError shows the message on the field, and nothing is sent.
            binding.recipeName.setError(getString(R.string.contribute_recipe_name_error_msg));
            return;
        }
        List<String> ingredients = new ArrayList<>();
        for (Ingredient ingredient : ingredientList) {
            // One line per ingredient: measure, note and raw text joined by spaces.
            ingredients.add(ingredient.getMeasure() + " " + ingredient.getNote() + " " + ingredient.getRawText());
        }
        Map<String, Object> recipe = new HashMap<>();
        recipe.put("recipe_name", name);
        // Servings and cooking time are stored as the raw, untrimmed text, which may be empty.
        recipe.put("servings", binding.servings.getText().toString());
        recipe.put("cooking_time", binding.cookingTime.getText().toString());
        recipe.put("ingredients", ingredients);
        recipe.put("user_id", ChefApi.getCurrentUserId());
        recipe.put("time_stamp", System.currentTimeMillis());
        // Disabled here and enabled again in the completion listener, whatever the outcome.
        binding.contributeButton.setEnabled(false);
        GlobalApplication.getFirestore().collection("user_contribution").document("food")
                .collection("recipe_contribution").document(ChefApi.getCurrentUserId() + "_" + System.currentTimeMillis())
                .set(recipe).addOnCompleteListener(task -> {
                    binding.contributeButton.setEnabled(true);
                    if (task.isSuccessful()) {
                        AppUtils.showToastResId(this, R.string.contribute_recipe_sent_msg);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
