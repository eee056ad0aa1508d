/*
 * Wraps the Play asset pack manager for a single named pack. The constructor either reports an
 * installed pack's assets path at once, or registers onStateUpdate and starts a fetch. State
 * updates then drive the callback with progress, the assets path on completion, or a failure
 * flagged by whether it was cancelled. release must be called to drop the listener once the caller
 * is done.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Collections;

import uploads.AssetDeliveryCallback;

/**
 * Delivers one Play asset pack and reports where its assets are. A pack already on the device is
 * reported at once; otherwise it is fetched and its progress passed on. A cancelled download
 * counts as a failure the user chose.
 */
public class PlayAssetsLoader {
    private final AssetPackManager assetPackManager;
    private final String packName;
    private final AssetDeliveryCallback callback;
    /**
     * Held in a field so release unregisters the very instance that was registered.
     */
    private final AssetPackStateUpdateListener stateListener = this::onStateUpdate;

    public PlayAssetsLoader(Context context, String packName, AssetDeliveryCallback callback) {
        this.assetPackManager = AssetPackManagerFactory.getInstance(context.getApplicationContext());
        this.packName = packName;
        this.callback = callback;
        // A non-null location means the pack is already on the device, so no listener is
        // registered and no fetch starts.
        AssetPackLocation location = assetPackManager.getPackLocation(packName);
        if (location != null) {
            callback.onSuccess(location.assetsPath());
            return;
        }
        assetPackManager.registerListener(stateListener);
        assetPackManager.fetch(Collections.singletonList(packName))
                .addOnFailureListener(e -> callback.onFailure(false));
    }

    private void onStateUpdate(AssetPackState state) {
        // The listener hears about every pack, so updates for other names are ignored.
        if (!packName.equals(state.name())) {
            return;
        }
        switch (state.status()) {
            case AssetPackStatus.DOWNLOADING:
                long total = state.totalBytesToDownload();
                // The product is computed as a long before the cast: 30 MB of 120 MB gives 25, and
                // an unknown total reports 0.
                callback.onProgress(total > 0 ? (int) (state.bytesDownloaded() * 100 / total) : 0);
                break;
            case AssetPackStatus.COMPLETED:
                // The location is read again after completion; if it is still missing, the
                // delivery counts as failed.
                AssetPackLocation location = assetPackManager.getPackLocation(packName);
                if (location != null) {
                    callback.onSuccess(location.assetsPath());
                } else {
                    callback.onFailure(false);
                }
                break;
            case AssetPackStatus.FAILED:
                callback.onFailure(false);
                break;
            case AssetPackStatus.CANCELED:
                callback.onFailure(true);
                break;
            default:
                break;
        }
    }

    public void removePack(String name) {
        assetPackManager.removePack(name);
    }

    public void release() {
        assetPackManager.unregisterListener(stateListener);
    }
}
