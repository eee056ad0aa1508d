/*
 * Reads the ingredient name and the parcelled benefit list from the extras, and shows the list in
 * a vertical RecyclerView under a toolbar titled with that name.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import app.adapters.BenefitsAdapter;
import app.ads.MainNavActivity;
import app.binding.ListScreenBinding;

import cc.seltavik.com.chefchili.dto.Benefits;

import com.seltavik.cc.desserts.R;

/**
 * What a base ingredient is good for: the benefit list the ingredient row hands over, under the
 * ingredient's name.
 */
public class BenefitsActivity extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListScreenBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_benefits);
        // Extras are required: the caller must pass baseIngredientName and benefit_list.
        Bundle extras = getIntent().getExtras();
        setupToolbar(extras.getString("baseIngredientName"), true, null, binding.toolbar);
        // Handed to the adapter as read, with no copy and no check.
        ArrayList<Benefits> benefits = extras.getParcelableArrayList("benefit_list");
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(new BenefitsAdapter(benefits, this));
    }
}
