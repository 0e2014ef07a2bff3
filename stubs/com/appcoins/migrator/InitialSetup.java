package com.appcoins.migrator;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the wallet SDK's proof-of-attention setup: no wallet is installed here, so it
 * starts nothing.
 */
public class InitialSetup {

    public static void startPOA(Application application, Context context) {
    }
}
