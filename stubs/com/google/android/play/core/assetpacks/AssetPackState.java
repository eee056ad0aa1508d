// Stand-in for com.google.android.play.core.assetpacks.AssetPackState (Play Asset Delivery).
package com.google.android.play.core.assetpacks;

/**
 * Omits library getters such as errorCode().
 */
public abstract class AssetPackState {
    public abstract String name();

    public abstract int status();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();
}
