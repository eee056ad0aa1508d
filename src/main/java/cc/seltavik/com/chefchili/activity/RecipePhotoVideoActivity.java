package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

/**
 * The screen for users' photos and videos of a recipe, opened from the detail with the recipe's
 * id, name and image: it shows the recipe it was opened for.
 */
public class RecipePhotoVideoActivity extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_photo_video);
        String name = getIntent().getStringExtra("term_name");
        setupToolbarTitle(name);
        ((TextView) findViewById(R.id.photo_video_recipe_name)).setText(name);
        AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/edutainment_ventures/",
                getIntent().getStringExtra("imageName"), (ImageView) findViewById(R.id.photo_video_recipe_image), false);
    }
}
