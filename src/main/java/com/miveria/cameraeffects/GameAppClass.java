/*
 * Application subclass whose onCreate does the process-wide setup. It gives the application
 * context to the wallet billing helper and starts the migrator's POA setup. It records the first
 * instance in UnityPlayerActivity's static field, and builds the Flurry agent with
 * uncaught-exception capture, background sessions in metrics, verbose logging and all performance
 * metrics.
 */
package com.miveria.cameraeffects;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appcoins.migrator.InitialSetup;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

public class GameAppClass extends Application {

    public void launchPOA() {
        InitialSetup.startPOA(this, getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    Activity actForAdvertisingId = null;
    String gPlayServicesUserId = "";

    public void FlurryActCreated(Activity activity) {

    }

    public void FlurryActDestroyed() {

    }

    @Override
    public void onCreate() {

        // The SDK calls run before super.onCreate(), which is called last, after all setup.
        setApplicationContextSDK();
        launchPOA();

        // Only the first instance is stored; if the field is already set it is left unchanged and
        // nothing is logged.
        if (UnityPlayerActivity.instancaGameAppClass == null) {
            UnityPlayerActivity.instancaGameAppClass = this;
            Log.i("FLURRY_LOG_TAG", " ----> GameAppClass onCreate() called: ");
        }

        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, "YOUR_FLURRY_API_KEY");

        super.onCreate();
    }

    public void setApplicationContextSDK() {
        WalletUtils.setContext(getApplicationContext());
    }
}
