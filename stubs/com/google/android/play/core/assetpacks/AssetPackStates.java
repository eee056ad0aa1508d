// Stand-in for com.google.android.play.core.assetpacks.AssetPackStates (Play Asset Delivery).
package com.google.android.play.core.assetpacks;

/**
 * No members here; the library's class has packStates() and totalBytes().
 */
public abstract class AssetPackStates {
}
