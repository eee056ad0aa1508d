/*
 * Loads one image, named by the launching intent's bk_image_name extra, into a full-screen
 * ImageView. The name is resolved against the fixed base URL by AppUtils.loadImageFromFile. A tap
 * anywhere on the image closes the screen, and nothing else is kept.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

/**
 * Shows the recipe or ingredient image the caller names (bk_image_name) over the whole screen; a
 * tap closes it.
 */
public class FullScreenViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        ImageView imageView = findViewById(R.id.fullscreen_image);
        AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/edutainment_ventures/",
                getIntent().getStringExtra("bk_image_name"), imageView, false);
        imageView.setOnClickListener(v -> finish());
    }
}
