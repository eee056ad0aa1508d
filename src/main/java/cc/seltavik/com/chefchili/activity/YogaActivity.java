package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;

import app.ads.MainNavActivity;

import com.seltavik.cc.desserts.R;

/**
 * Opened from the navigation drawer. Only the screen and its layout stand here; what it shows is
 * written with its own feature.
 */
public class YogaActivity extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoga_activity);
    }
}
