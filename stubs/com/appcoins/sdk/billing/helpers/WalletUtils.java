package com.appcoins.sdk.billing.helpers;

import android.content.Context;

/**
 * Stand-in for the wallet and billing SDK's helper: it only keeps the context.
 */
public class WalletUtils {

    private static Context context;

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }
}
