/*
 * Shows nutrient rows as a name, a value with its unit and an optional DRI value with its unit.
 * The constructor reads the chosen app language from preferences, with "english" as the default.
 * If that language is registered and not English, it loads ingredient unit translations from
 * DatabaseHelper. Each bind passes units through translate, which returns the first translation
 * whose unit name matches case-insensitively. Any other unit, and every unit under English, is
 * returned unchanged.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import config.LanguageRegistry;

import database.DatabaseHelper;

import model.IngredientUnit;
import model.Language;
import model.Nutrient;

public class NutrientAdapter extends RecyclerView.Adapter<NutrientAdapter.NutrientViewHolder> {
    private final List<Nutrient> nutrients;
    /**
     * Stays null unless a non-English language is selected, and translate treats null as "no
     * translations".
     */
    private ArrayList<IngredientUnit> translations;

    public NutrientAdapter(Context context, List<Nutrient> nutrients) {
        this.nutrients = nutrients;
        String language = GlobalApplication.getPreferences(context).getString("sp_selected_app_language_path_part", "english");
        Language currentLanguage = LanguageRegistry.languages.get(language);
        // A preference key missing from LanguageRegistry gives null, which leaves units
        // untranslated as under English.
        if (currentLanguage != null && !currentLanguage.getName().equalsIgnoreCase("english")){
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            this.translations = dbHelper.getIngredientUnits();
        }
    }

    /**
     * Scans linearly and returns the first match, so "G" finds a unit named "g". When nothing
     * matches, the key itself is returned.
     */
    private String translate(ArrayList<IngredientUnit> translations, String key){
        if (translations != null) {
            for (IngredientUnit unit : translations) {
                if (key.equalsIgnoreCase(unit.getName())) {
                    return unit.getTranslation();
                }
            }
        }
        return key;
    }

    @Override
    public int getItemCount() {
        return nutrients.size();
    }

    public class NutrientViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText, valueText, driText;

        public NutrientViewHolder(final View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.nutrition_name);
            this.valueText = itemView.findViewById(R.id.nutrition_value);
            this.driText = itemView.findViewById(R.id.nutrition_dri);
        }
    }

    @Override
    public void onBindViewHolder(NutrientViewHolder holder, int position) {
        if (nutrients != null) {
            final Nutrient nutrient = nutrients.get(position);

            holder.nameText.setText(nutrient.getName());
            // For value "12" and unit "g" this shows "12 g", or the unit's translation in place of
            // "g".
            String value = nutrient.getValue() + " " + translate(translations,nutrient.getUnit());
            holder.valueText.setText(value);

            String driText = nutrient.getDri();
            // A "-" placeholder is shown without a unit, and a null DRI is set as-is.
            if (driText != null && !driText.equalsIgnoreCase("-")) {
                driText = driText + " " + translate(translations,nutrient.getUnit());
            }
            holder.driText.setText(driText);
        }
    }

    @Override
    public NutrientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NutrientViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.one_item_nutrient_layout, parent, false));
    }
}
