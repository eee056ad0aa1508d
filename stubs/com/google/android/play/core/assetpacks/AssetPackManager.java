// Stand-in for com.google.android.play.core.assetpacks.AssetPackManager (Play Asset Delivery): the
// calls the app makes.
package com.google.android.play.core.assetpacks;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface AssetPackManager {
    AssetPackLocation getPackLocation(String packName);

    void registerListener(AssetPackStateUpdateListener listener);

    void unregisterListener(AssetPackStateUpdateListener listener);

    Task<AssetPackStates> fetch(List<String> packNames);

    Task<Void> removePack(String packName);
}
