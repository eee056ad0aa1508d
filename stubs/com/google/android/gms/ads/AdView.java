// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads): an empty box; every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill to the listener on the main thread, as a real load reports later. */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.NO_FILL);
            }
        });
    }

    /**
     * Does nothing here; the real view pauses the ad's refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
