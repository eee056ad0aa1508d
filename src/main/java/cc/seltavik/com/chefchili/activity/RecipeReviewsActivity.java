package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

/**
 * The recipe's reviews screen, opened from the detail with the recipe's id, name and image (and
 * whether it is free and whether the user's own review is to be edited): it shows the recipe it
 * was opened for.
 */
public class RecipeReviewsActivity extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_reviews);
        String name = getIntent().getStringExtra("term_name");
        setupToolbarTitle(name);
        ((TextView) findViewById(R.id.reviews_recipe_name)).setText(name);
        AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/edutainment_ventures/",
                getIntent().getStringExtra("imageName"), (ImageView) findViewById(R.id.reviews_recipe_image), false);
    }
}
