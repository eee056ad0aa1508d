/*
 * Loads a fresh rewarded ad on every call, with the ad unit id from resources, and shows it as
 * soon as it arrives.
 */
package cc.seltavik.com.chefchili.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.seltavik.cc.desserts.R;

/**
 * Shows a rewarded video ad; the reward action runs only when the user earned the reward. When no
 * ad can be loaded nothing is shown and nothing is rewarded.
 */
public class RewardedAdManager {

    public void showRewardedAd(Activity activity, Runnable onRewarded) {
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // The load is asynchronous, so the activity may be closing by then; in
                        // that case the ad is dropped unshown.
                        if (!activity.isFinishing()) {
                            // onRewarded runs from the earned-reward listener only, not when the
                            // ad is merely shown or dismissed.
                            rewardedAd.show(activity, rewardItem -> onRewarded.run());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A load failure is printed and nothing else happens; the caller gets no
                        // signal.
                        System.out.println("Rewarded ad not loaded: " + loadAdError);
                    }
                });
    }
}
