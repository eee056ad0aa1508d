/*
 * Callback that is passed the list of restored billing-library Purchase objects.
 */
package uploads;

import com.android.billingclient.api.Purchase;
import java.util.List;

public interface PurchaseCallback {
    void onPurchasesRestored(List<Purchase> purchases);
}
