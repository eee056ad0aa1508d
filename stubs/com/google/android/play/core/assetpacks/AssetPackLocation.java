// Stand-in for com.google.android.play.core.assetpacks.AssetPackLocation (Play Asset Delivery).
package com.google.android.play.core.assetpacks;

public abstract class AssetPackLocation {
    public abstract String assetsPath();
}
