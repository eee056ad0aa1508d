/*
 * Receives the Play purchase list after the restore dialog is confirmed. It stores the list
 * through acknowledgePurchases, checks for a purchased known product, and shows a toast on the UI
 * thread. A match also grants through applySelectedBenefit, so what is granted depends on
 * selectedPackage. themeMode is the theme value captured when the dialog was built.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.android.billingclient.api.Purchase;
import com.seltavik.cc.desserts.R;

import java.util.List;

import uploads.PurchaseCallback;

class RestoreResultCallback implements PurchaseCallback {
    final PremiumActivity activity;
    final int themeMode;

    RestoreResultCallback(final PremiumActivity activity, final int themeMode) {
        this.activity = activity;
        this.themeMode = themeMode;
    }

    private void showRestoredMessage(int themeMode) {
        AppUtils.showCustomToast(this.activity, this.activity.getString(R.string.setting_restored_), 17, 1, themeMode);
        activity.applySelectedBenefit();
    }

    @Override
    public void onPurchasesRestored(List<Purchase> list) {
        if (list != null) {
            this.activity.acknowledgePurchases(list);
        }
        if (hasOwnedProduct(list)) {
            activity.runOnUiThread(() -> showRestoredMessage(this.themeMode));
        } else {
            activity.runOnUiThread(() -> AppUtils.showCustomToast(this.activity, this.activity.getString(R.string.inapp_no_purchase_to_restore_msg), 17, 1, this.themeMode));
        }
    }

    /**
     * A null list gives false, and null entries and purchases not in PURCHASED state are skipped.
     * Every SKU of each purchase is checked; for example, a list holding only a pending premium
     * purchase gives false.
     */
    private static boolean hasOwnedProduct(List<Purchase> list) {
        if (list == null) {
            return false;
        }
        for (Purchase purchase : list) {
            if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String sku : purchase.getSkus()) {
                if ("com.ma.chefchili.premium".equalsIgnoreCase(sku) || "com.ma.chefchili.removeads".equalsIgnoreCase(sku)) {
                    return true;
                }
            }
        }
        return false;
    }
}
