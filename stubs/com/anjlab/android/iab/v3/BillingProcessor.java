// Stand-in for the billing library (no store here): it answers unpaid; only a test fills "owned".
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    private static final Set<String> owned = new HashSet<>();

    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.handler != null)
                this.handler.onBillingInitialized();
        });
    }

    /**
     * Always true without contacting any store, unlike the library, which reloads owned purchases
     * from Google Play.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    /** No store to reach: reports "billing unavailable" (3). */
    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(3, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        handler = null;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
