// Stand-in for com.google.android.play.core.assetpacks.model.AssetPackStatus (Play Asset Delivery).
package com.google.android.play.core.assetpacks.model;

/**
 * Only four of the library's status constants, with the same values.
 */
public final class AssetPackStatus {
    public static final int DOWNLOADING = 2;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;

    private AssetPackStatus() {
    }
}
