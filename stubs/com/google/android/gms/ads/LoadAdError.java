// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads): the error a failed ad load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Every load here ends with no fill (code 3 in the real library). */
    static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.", "com.google.android.gms.ads");

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
