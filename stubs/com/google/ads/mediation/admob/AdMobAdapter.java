// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads): the key of AdMob's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
