// Stand-in for com.google.android.play.core.assetpacks.AssetPackManagerFactory (Play Asset Delivery):
// without the Play Store a pack counts as installed only when its assets are already in the app's
// files (files/assetpacks/<pack>/assets, where a run can place one); every fetch fails as "API not
// available".
package com.google.android.play.core.assetpacks;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.List;

public final class AssetPackManagerFactory {
    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager() {
            @Override
            public AssetPackLocation getPackLocation(String packName) {
                File assets = new File(context.getFilesDir(), "assetpacks/" + packName + "/assets");
                if (!assets.isDirectory()) {
                    return null;
                }
                return new AssetPackLocation() {
                    @Override
                    public String assetsPath() {
                        return assets.getPath();
                    }
                };
            }

            // Listeners are dropped and never hear a state update.
            @Override
            public void registerListener(AssetPackStateUpdateListener listener) {
            }

            @Override
            public void unregisterListener(AssetPackStateUpdateListener listener) {
            }

            @Override
            public Task<AssetPackStates> fetch(List<String> packNames) {
                return Tasks.forException(new Exception("Asset Pack Download Error(-5): API not available."));
            }

            // Deletes nothing here, so a placed pack stays installed; the real call removes the
            // pack's files.
            @Override
            public Task<Void> removePack(String packName) {
                return Tasks.forResult(null);
            }
        };
    }
}
