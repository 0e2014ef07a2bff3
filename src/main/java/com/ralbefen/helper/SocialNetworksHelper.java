/*
 * Opens share and follow screens in other apps and, once the activity comes back to the
 * foreground, reports which of these actions the user just took to a registered callback. Each
 * Call method records a pending reward type before starting its intent. onResume turns that
 * pending type into a callback posted half a second later and then clears it, so one launch yields
 * at most one report. ScheduleUnlock cancels any earlier posted callback first, so only the newest
 * one can fire. The image shares write a bundled picture to app-private storage and hand it to the
 * target app through a FileProvider URI.
 */
package com.ralbefen.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.miveria.cameraeffects.R;

import java.io.File;
import java.io.FileOutputStream;

public class SocialNetworksHelper {

    //region Helper variables
    private Activity appMainActivity = null;
    /**
     * Set through setCallBack. It is read when the delayed runnable runs, not when it is posted,
     * so a callback set during the half-second delay still receives the reward.
     */
    public CallBackInterface callBackInterface;
    //endregion

    //region Constructor
    public SocialNetworksHelper(Activity mainActivityInstance) {
        appMainActivity = mainActivityInstance;
    }
    //endregion

    public enum TypeOfReward
    {
        None,
        ShareGameDefault,
        ShareGameTweet,
        ShareGameVK
    }

    /**
     * Set by a Call method just before leaving the app and consumed by onResume; None means
     * nothing is pending.
     */
    private TypeOfReward currentTypeOfReward = TypeOfReward.None;

    /**
     * The posted reward and the Handler it was posted on; both are null when nothing is scheduled.
     * The no-argument Handler binds to the Looper of the thread that calls onResume.
     */
    Handler rewardHandler = null;
    Runnable rewardRunnable = null;

    private void ResetTempVariable()
    {
        currentTypeOfReward = TypeOfReward.None;
    }

    private void ScheduleUnlock(final TypeOfReward finalTypeOfReward){

        // Cancels a reward that is still waiting, so two resumes within 500 ms deliver only the
        // second one.
        UnscheduleUnlock();

        rewardRunnable = new Runnable() {
            @Override
            public void run() {
                if(callBackInterface != null) {
                    callBackInterface.GetReward(finalTypeOfReward);
                }
            }
        };

         rewardHandler = new Handler();
        rewardHandler.postDelayed(rewardRunnable , 500);
    }

    private void UnscheduleUnlock()
    {
        if(rewardHandler != null && rewardRunnable != null)
        {
            rewardHandler.removeCallbacks(rewardRunnable);
        }

        rewardHandler = null;
        rewardRunnable = null;
    }

    public interface CallBackInterface {
        void GetReward(TypeOfReward finalTypeOfReward);
    }

    public void setCallBack(CallBackInterface mycallback) {
        callBackInterface = mycallback;
    }

    /**
     * Appends a space and the fixed share link to the caller's text, so "Try it" becomes "Try it"
     * followed by the link. 140 is only the starting capacity; longer text makes the builder grow.
     */
    private String generateTextForShare(String text)
    {

        StringBuilder sb = new StringBuilder(140);
        sb.append(text)
                .append(" ")
                .append("http://app.example/share");

        return sb.toString();
    }

    public void CallFollowVK()
    {
        // The reward type is recorded before the link is opened in whichever app handles VIEW
        // intents for it.
        currentTypeOfReward = TypeOfReward.ShareGameVK;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://vkontakte.ru/example_page"));
        appMainActivity.startActivity(intent);
    }


    public void CallShareGameDefaultImage(String targetUrlString) {

        // Any exception here ends the method without starting a share.
        try {
            currentTypeOfReward = TypeOfReward.ShareGameDefault;

            Bitmap image_bitmap = BitmapFactory.decodeResource(appMainActivity.getResources(), R.drawable.featured_image);
            String dir = appMainActivity.getApplicationContext()
                    .getFilesDir()
                    .getAbsolutePath() + File.separator + "temp_image_folder";
            File folder = new File(dir);
            // The folder may already exist, and the result of mkdirs is not checked. Both image
            // shares write the same image.jpg, so each share overwrites the previous file.
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            // The stream is closed before the URI is built, so the receiving app reads a complete
            // file.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                image_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            image_bitmap.recycle();
            System.gc();
            Log.i("Unity", "CallShareGameDefaultImage");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The authority string must match a provider declared in the manifest whose paths
            // cover this folder; otherwise getUriForFile throws and the catch below ends the
            // share.
            Uri uri = FileProvider.getUriForFile(appMainActivity, "com.miveria.cameraeffects.fileProvider", file);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, generateTextForShare(targetUrlString));
            appMainActivity.startActivity(shareIntent);
        } catch (Exception ex) {
        }
    }

    public void CallTweetShareDefaultImage(String targetUrlString) {

        try {
            currentTypeOfReward = TypeOfReward.ShareGameTweet;

            Bitmap image_bitmap = BitmapFactory.decodeResource(appMainActivity.getResources(), R.drawable.featured_image);

            String dir = appMainActivity.getApplicationContext()
                    .getFilesDir()
                    .getAbsolutePath() + File.separator + "temp_image_folder";
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                image_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            image_bitmap.recycle();
            System.gc();
            Log.i("Unity", "CallTweetShareDefaultImage");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            Uri uri = FileProvider.getUriForFile(appMainActivity, "com.miveria.cameraeffects.fileProvider", file);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, generateTextForShare(targetUrlString));
            // Restricts the intent to one app package. If that app is not installed, startActivity
            // throws and the catch ends the method.
            shareIntent.setPackage("com.twitter.android");
            appMainActivity.startActivity(shareIntent);
        } catch (Exception ex) {
        }
    }

    // On Resume of activity
    public void onResume()
    {
        // Must be called from the hosting activity's onResume, because a pending type is only
        // turned into a callback here.
        if(currentTypeOfReward != TypeOfReward.None)
        {
            ScheduleUnlock(currentTypeOfReward);
        }

        // Cleared in every case, so a later resume without a new Call method reports nothing.
        ResetTempVariable();

    }

}
