// Stand-in for com.google.android.play.core.assetpacks.AssetPackManagerFactory (Play Asset Delivery):
// without the Play Store no pack is installed and every fetch fails as "API not available".
package com.google.android.play.core.assetpacks;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public final class AssetPackManagerFactory {
    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager() {
            @Override
            public AssetPackLocation getPackLocation(String packName) {
                return null;
            }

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

            @Override
            public Task<Void> removePack(String packName) {
                return Tasks.forResult(null);
            }
        };
    }
}
