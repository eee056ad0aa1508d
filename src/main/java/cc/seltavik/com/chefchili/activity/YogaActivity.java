/*
 * Lists yoga tiles from the content database in up to two horizontal lists and opens a tile's
 * video in the player screen. onCreate reads the tiles. If there are none, it asks
 * ChefApi.loadUserDemographics to load them for the current language and reads them again on
 * success; on failure it shows a network-error toast. showTiles splits the tiles into the first
 * tile's type and all the rest, and showList fills or hides each heading and list. A tap ends in
 * openYogaDetail, which counts the view before starting YoutubePlayerActivity.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.YogaTileAdapter;
import app.ads.MainNavActivity;
import app.binding.AbstractYogaTypeListBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import database.DatabaseHelper;
import model.YogaTile;
import uploads.OperationCallback;

/**
 * Yoga videos in two lists by their type. The tiles come from the content database's yoga table;
 * when it is empty they are first imported from the yoga collection of the app's language. A tile
 * opens its video.
 */
public class YogaActivity extends MainNavActivity {

    private AbstractYogaTypeListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.yoga_activity);
        setupToolbar(getString(R.string.activity_yoga), true, null, binding.toolbar);
        // The banner is set up only when the ad-free flag is off.
        if (!GlobalApplication.isAdFree(getSharedPrefs(this))) {
            setupAdBanner();
        }
        ArrayList<YogaTile> tiles = DatabaseHelper.getInstance(this).getYogaTiles();
        // An empty table means nothing has been imported yet; after a successful load the table is
        // read again, so the tiles shown are whatever the load left there.
        if (tiles.isEmpty()) {
            ChefApi.loadUserDemographics(this, GlobalApplication.getLanguageCode(this), new OperationCallback() {
                @Override
                public void onSuccess() {
                    showTiles(DatabaseHelper.getInstance(YogaActivity.this).getYogaTiles());
                }

                @Override
                public void onFailure(Exception e) {
                    // No retry is made; the lists stay as the layout first drew them.
                    AppUtils.showToastResId(YogaActivity.this, R.string.net_error_msg);
                }
            });
        } else {
            showTiles(tiles);
        }
    }

    private void showTiles(ArrayList<YogaTile> tiles) {
        ArrayList<YogaTile> firstType = new ArrayList<>();
        ArrayList<YogaTile> otherTypes = new ArrayList<>();
        for (YogaTile tile : tiles) {
            // The first tile's type, compared without case, defines group one, and every other
            // tile goes to group two whatever its type. E.g. types Morning, Evening, morning,
            // Power give [Morning, morning] and [Evening, Power].
            if (firstType.isEmpty() || firstType.get(0).getType().equalsIgnoreCase(tile.getType())) {
                firstType.add(tile);
            } else {
                otherTypes.add(tile);
            }
        }
        showList(firstType, binding.type1Text, binding.type1List);
        showList(otherTypes, binding.type2Text, binding.type2List);
    }

    private void showList(ArrayList<YogaTile> tiles, android.widget.TextView heading, androidx.recyclerview.widget.RecyclerView list) {
        // An empty group hides both its heading and its list, so a table with one type shows only
        // one section.
        int visibility = tiles.isEmpty() ? View.GONE : View.VISIBLE;
        heading.setVisibility(visibility);
        list.setVisibility(visibility);
        if (tiles.isEmpty()) {
            return;
        }
        // The heading takes the first tile's type; for the second list that is its first tile's
        // type even when later tiles differ.
        heading.setText(tiles.get(0).getType());
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A tap plays the press animation and hands the tapped group and position to
        // ItemSelectCallback.
        list.setAdapter(new YogaTileAdapter(this, tiles, R.drawable.home_filter_item_round_rect_unselected, true,
                (view, position) -> AppUtils.startPressAnimation(view, new ItemSelectCallback(this, tiles, position))));
    }

    void openYogaDetail(YogaTile tile) {
        // A missing or blank video id means there is no video yet: the user gets a coming-soon
        // toast and nothing is counted.
        if (tile.getVideoId() == null || tile.getVideoId().trim().isEmpty()) {
            AppUtils.showToastResId(this, R.string.feature_coming_soon);
            return;
        }
        // the user's and everyone's count of this tile
        ChefApi.incrementYogaCount(tile.getId(), tile.getTitle());
        // The trimmed id goes in bk_image_name, which the player reads as a link or a bare id;
        // bk_auto_play makes playback start at once.
        Intent intent = new Intent(this, YoutubePlayerActivity.class);
        intent.putExtra("bk_image_name", tile.getVideoId().trim());
        intent.putExtra("bk_auto_play", true);
        startActivity(intent);
    }
}
