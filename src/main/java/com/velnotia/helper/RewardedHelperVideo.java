/*
 * Manages AdMob interstitial and rewarded-video ads for a Unity-based activity and passes
 * lifecycle events on to the ad SDKs. The constructor starts loading a rewarded video, and
 * loadInterstitialsOnStart initializes AppLovin and requests the first interstitial. Closing an ad
 * of either kind requests the next one. A rewarded video's result is tracked by adMobVideoWatched,
 * which is cleared when the video opens and set when it completes. On close, the callback is told
 * whether the video was watched. When no interstitial is ready, ShowInterstitial asks the Unity
 * side for its own interstitial and requests an AdMob one for next time. The host activity must
 * call onResume, onPause and onDestroy.
 */
package com.velnotia.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

public class RewardedHelperVideo {

    //region Helper variables
    private final String LOG_TAG = "video_helper_log";
    private Activity appMainActivity = null;
    boolean inicijalizovaneReklame = false;
    /**
     * Controls only LogToConsole; the Log.d and Log.i calls in the video methods log regardless of
     * this flag.
     */
    boolean logEnabled = false;
    public CallBackInterface callBackInterface;
    SharedPreferences sp;
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    /**
     * True from an interstitial's onAdOpened until its onAdClosed. While true, ShowInterstitial
     * only logs; setInterstitialShown can also set it from outside.
     */
    public boolean interstitialShown = false;
    /**
     * Ensures MobileAds.initialize runs once per helper, on the first interstitial load.
     */
    boolean admobInitialized = false;
    /**
     * Cleared on open and set on completion, then read on close, so a video closed before it
     * finishes reports RewardedVideoNotWatched.
     */
    boolean adMobVideoWatched = false;
    boolean chartboostInitialized = false;
    //endregion

    //region Admob variables
    private InterstitialAd adMobInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    //endregion

    //region Constructor
    public RewardedHelperVideo(Activity mainActivityInstance, boolean logEnabled) {
        this.logEnabled = logEnabled;
        appMainActivity = mainActivityInstance;
        loadRewardedAdMObVideoAd();
        LogToConsole("----> Interstitial helper initialized");
    }
    //endregion

    //region Console Log Method
    private void LogToConsole(String text) {
        if (logEnabled) {
            Log.w(LOG_TAG, text);
        }
    }
    //endregion

    //region Admob
    private void loadGoogleAdmobInterstitial(){


        if (!admobInitialized) {
            admobInitialized = true;
            MobileAds.initialize(appMainActivity, "YOUR_ADMOB_APP_ID");
        }


        // Each load creates a new InterstitialAd and replaces the previous one, so the check and
        // show methods only see the latest request.
        adMobInterstitialAd = new InterstitialAd(appMainActivity);
        adMobInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        setListenersForAdMobInterstitial();
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitialAd.loadAd(adRequest);
    }

    private void loadRewardedAdMObVideoAd(){

        // The instance and its listener are created only once; later calls reuse them and just
        // issue another loadAd.
        if (mRewardedVideoAd == null)
        {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(appMainActivity);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()   {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    adMobVideoWatched = false;
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                    if (callBackInterface != null)
                    {
                        if(adMobVideoWatched)
                        {
                            callBackInterface.RewardedVideoWatched();
                        }
                        else
                        {
                            callBackInterface.RewardedVideoNotWatched();
                        }
                    }

                    // Requests the next video right after closing, so a later StartRewardedVideo
                    // can find one ready.
                    loadRewardedAdMObVideoAd();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }

                @Override
                public void onRewardedVideoCompleted() {
                    adMobVideoWatched = true;
                }
            });

        }
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        LogToConsole("AdmobRewaredVideo loadRewardedAdMObVideoAd called");
    }

    private void setListenersForAdMobInterstitial(){
        adMobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogToConsole("----> Ad mob loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogToConsole("----> Ad mob failed to load");
            }

            @Override
            public void onAdOpened() {
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LogToConsole("----> Ad mob onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                setInterstitialShown(false);
                LogToConsole("----> Ad mob closed");
                // Requests the next interstitial as soon as the current one closes.
                loadGoogleAdmobInterstitial();
            }
        });
    }

    //endregion

    //region Interfejs
    public boolean CheckInterstitial() {

        // The ad is null until loadGoogleAdmobInterstitial first runs, so this returns false
        // before loadInterstitialsOnStart or the first ShowInterstitial.
        if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
            LogToConsole("HELPER kaze ima AdMob Interstitial");
            return true;
        } else {
            LogToConsole("HELPER kaze NEMA Interstitial");
            return false;
        }
    }

    public boolean CheckVideoAds()
    {
        // mRewardedVideoAd is created in the constructor, so it exists by the time this method is
        // called.
        if(mRewardedVideoAd.isLoaded()){
            Log.d("Reklame", "IMA VIDEO REKLAME");
            return true;
        }else {
            Log.d("Reklame", "NEMA VIDEO REKLAME");
            // A failed load is not retried by itself, so a check that finds no video asks for one.
            loadRewardedAdMObVideoAd();
            return false;
        }
    }

    public void ShowInterstitial(Activity presentingActivity , String location) {
        if (!interstitialShown && appMainActivity != null && presentingActivity != null) {


            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
                LogToConsole("----> NIJE UCITAN CHARTBOOST, UCITAJ ADMOB");
                adMobInterstitialAd.show();
            } else {
                // Sends a message to a Unity GameObject so the Unity side shows its own
                // interstitial. The third argument is passed as the message's string parameter.
                UnityPlayer.UnitySendMessage("Komunikacija", "PustiNativeInterstitial" , "tralalala");
                loadGoogleAdmobInterstitial();
            }

        } else {
            if (interstitialShown)
                LogToConsole("----> Interstitial is allready shown");
            else if (appMainActivity == null)
                LogToConsole("----> Activity instance for interstitial helper is null");
            else if (presentingActivity == null)
                LogToConsole("----> Activity for presenting interstitial helper is null");
        }
    }

    public void StartRewardedVideo()
    {
        // With no video loaded, the callback gets RewardedVideoNotWatched at once. A callback must
        // therefore be set before this method is called.
        if(mRewardedVideoAd.isLoaded()){
            Log.i("Reklame", " Pusta video Reklame");
            mRewardedVideoAd.show();
        }
        else
        {
            callBackInterface.RewardedVideoNotWatched();
        }
    }

    //endregion

    //region Activity callbacks
    public void onStart() {

    }

    public void onResume() {
        try {
            // If the first call throws, the second is skipped and the exception is discarded.
            IronSource.onResume(appMainActivity);
            mRewardedVideoAd.resume(appMainActivity);
        }catch (Exception ex)
        {

        }
    }

    public void onPause() {
        try {
            IronSource.onPause(appMainActivity);
            mRewardedVideoAd.pause(appMainActivity);
        }catch (Exception ex)
        {

        }
    }

    public void onStop() {

    }

    public void onDestroy() {
        try {
            mRewardedVideoAd.destroy(appMainActivity);
        }catch (Exception ex)
        {

        }
        // Releases the activity. Afterwards ShowInterstitial only logs that the activity instance
        // is null.
        appMainActivity = null;

    }

    public void onBackPressed() {

    }

    public void loadInterstitialsOnStart() {
        // AppLovin is initialized here, not in the constructor, so this method controls when both
        // the AppLovin SDK and interstitial loading start.
        AppLovinSdk.initializeSdk(appMainActivity);
        loadGoogleAdmobInterstitial();
    }
    //endregion


    public interface CallBackInterface {
        void RewardedVideoWatched();
        void RewardedVideoNotWatched();
    }

    public void setCallBack(CallBackInterface mycallback) {
        callBackInterface = mycallback;
    }

    public void setInterstitialShown(boolean value)
    {
        interstitialShown = value;

    }

}
