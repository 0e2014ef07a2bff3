/*
 * Drives UnityPlayerActivity's public methods one at a time and checks the messages recorded for
 * Unity, the intents started, the files written and the state of shadow system services. Each test
 * starts with pokreni, so kontroler is set before the helpers use it. dcim returns the public DCIM
 * dir, dozvoli grants a permission to the app, and sledecaAktivnost takes the next activity
 * started by the current activity. izaberi answers an ACTION_PICK with a fresh media-store row for
 * a file.
 */
package com.miveria.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class UnityPlayerActivityTest extends AppTestSupport {

    static File dcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    static void dozvoli(String permisija) {
        shadowOf(app()).grantPermissions(permisija);
    }

    Intent sledecaAktivnost() {
        // getNextStartedActivity removes the intent it returns, so calls walk through started
        // activities in order and give null when none is left.
        return shadowOf(kontroler.get()).getNextStartedActivity();
    }

    /** OdaberiSliku, and the gallery answers with the media-store row of the file. */
    static void izaberi(UnityPlayerActivity a, File izvor) {
        a.OdaberiSliku();
        // The pick request is taken off the shadow so receiveResult can answer it with its own
        // request code.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, UnityPlayerActivity.RESULT_OK, new Intent().setData(dodajUGaleriju(izvor.getAbsolutePath())));
    }

    @Test
    public void startSendsLanguageAndTransitionToUnity() {
        pokreni();
        assertTrue(app() instanceof GameAppClass);
        // Robolectric's default locale is English, so the language sent is "en".
        assertEquals(Collections.singletonList("Lokalizacija:en"), poslato("PromeniJezikECL"));
        assertEquals(Collections.singletonList("Komunikacija:ima"), poslato("UkljuciNoviPrelaz"));
    }

    @Test
    public void notificationIsScheduledShownOpenedAndCancelled() throws Exception {
        UnityPlayerActivity a = pokreni();
        ShadowAlarmManager alarmi = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);

        a.Zakazi_notifikaciju("Nove maske", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmi.getNextScheduledAlarm();
        // Sixty seconds ahead, with a second's slack for the time spent since the call: at least
        // now plus 59000 ms.
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 59000);
        // Sending the alarm's PendingIntent delivers it at once; idling the main looper then lets
        // the notification with id 111 be posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(nm).getNotification(111);
        assertEquals("Nove maske", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        Intent otvori = shadowOf(app()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), otvori.getComponent().getClassName());
        // Handing the click intent to the running activity logs the Flurry event with the
        // subject's space turned into an underscore: "Nove maske" becomes "Nove_maske".
        kontroler.newIntent(otvori);
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals(
                "Flurry_Event : kliknuta_notif_za_Camera_And_Photo_Filters___Nove_maske")));

        // A new activity numbers from 111 again, so the same id now carries another subject.
        UnityPlayerActivity b = pokreni();
        b.Zakazi_notifikaciju("Druga maska", 60);
        shadowOf((AlarmManager) b.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(nm).getNotification(111).contentIntent.send();
        // The click carries the subject in the "notif_clicked" extra, so the newest subject under
        // id 111 is the one opened.
        assertEquals("Druga maska", shadowOf(app()).getNextStartedActivity().getStringExtra("notif_clicked"));

        a.Zakazi_notifikaciju("Druga", 3600);
        a.Otkazi_sve_notifikacije();
        // Cancelling after a one-hour alarm leaves no alarm on a's manager and no notification at
        // all, including the one posted for b.
        assertTrue(alarmi.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void permissionsAreAskedWhenMissingAndAnsweredWhenGranted() {
        UnityPlayerActivity a = pokreni();
        a.TraziPermisijuZaKameru();
        // 2001 is the camera request code; the storage request answered below uses 2000.
        assertEquals(2001, shadowOf(a).getLastRequestedPermission().requestCode);
        a.ProveriPermisijuExternalStorage("");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(poslato("ProsoPermisijuZaKameru").isEmpty());

        dozvoli(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PERMISSION_GRANTED; answering code 2000 sends writeExternal and then
        // an empty last-image path, since DCIM holds no camera image yet.
        a.onRequestPermissionsResult(2000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Arrays.asList("Komunikacija:writeExternal"), poslato("ProsoPermisijuZaGaleriju"));
        assertEquals(Arrays.asList("Komunikacija:"), poslato("PutanjaZadnjeSlike"));

        dozvoli(Manifest.permission.CAMERA);
        a.TraziPermisijuZaKameru();
        a.ProveriPermisijuCamera("");
        a.TraziPermisijuZaGaleriju();
        // Once granted, each call answers at once: two camera messages from the two calls above,
        // and a second gallery message added to the one from the granted request.
        assertEquals(2, poslato("ProsoPermisijuZaKameru").size());
        assertEquals(2, poslato("ProsoPermisijuZaGaleriju").size());
    }

    @Test
    public void latestCameraImageSendsThumbnailOfNewest() throws Exception {
        UnityPlayerActivity a = pokreni();
        // With no camera image, the path sent is empty.
        a.GetZadnjiFajlSrediIPosaljiPoruku();
        assertEquals(Arrays.asList("Komunikacija:"), poslato("PutanjaZadnjeSlike"));

        // Modification times, not names or sizes, decide which file is newest: nova at 2000 beats
        // stara at 1000.
        slika(new File(dcim(), "Camera/stara.jpg"), 100, 100, 0).setLastModified(1000);
        slika(new File(dcim(), "Camera/nova.jpg"), 1200, 800, 0).setLastModified(2000);
        a.GetZadnjiFajlSrediIPosaljiPoruku();
        String thumb = a.getApplicationInfo().dataDir + "/mythumb.jpg";
        assertEquals("Komunikacija:" + thumb, poslato("PutanjaZadnjeSlike").get(1));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumb, o);
        // The 1200 x 800 image is scaled so that its longer side is 256.
        assertEquals(256, o.outWidth);
    }

    @Test
    public void galleryPickWritesMyImageAndRemembersPath() throws Exception {
        UnityPlayerActivity a = pokreni();
        izaberi(a, slika(new File(dcim(), "x.jpg"), 300, 200, 0));
        File myimage = new File(Environment.getExternalStorageDirectory(), "myimage.jpg");
        assertTrue(myimage.length() > 0);
        assertEquals(Arrays.asList("Komunikacija:" + myimage.getAbsolutePath()), poslato("ZapamtiPutanju"));
    }

    @Test
    public void imagesAreScaledTo256And2048AfterExifRotation() throws Exception {
        UnityPlayerActivity a = pokreni();
        // ROTATE_90 swaps the sides, so 1200 x 800 is read as 800 x 1200 and scaled to a longer
        // side of 256: 800 * 256 / 1200 = 170.67, kept as 170.
        slika(new File(dcim(), "Camera/okrenuta.jpg"), 1200, 800, ExifInterface.ORIENTATION_ROTATE_90);
        a.GetZadnjiFajlSrediIPosaljiPoruku();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(a.getApplicationInfo().dataDir + "/mythumb.jpg", o);
        assertEquals(170, o.outWidth);
        assertEquals(256, o.outHeight);

        // ROTATE_270 turns 3000 x 5000 into 5000 x 3000; the longer side becomes 2048 and the
        // other 3000 * 2048 / 5000 = 1228.8, kept as 1228.
        izaberi(a, slika(new File(dcim(), "okrenuta.jpg"), 3000, 5000, ExifInterface.ORIENTATION_ROTATE_270));
        assertEquals(2048, a.slika.getWidth());
        assertEquals(1228, a.slika.getHeight());
        // Without a tag the portrait shape stays, giving 1228 x 2048.
        izaberi(a, slika(new File(dcim(), "uspravna.jpg"), 3000, 5000, 0));
        assertEquals(1228, a.slika.getWidth());
        assertEquals(2048, a.slika.getHeight());
    }

    @Test
    public void saveToGalleryCopiesAddsRowAndToasts() throws Exception {
        UnityPlayerActivity a = pokreni();
        File izvor = slika(new File(a.getFilesDir(), "efekat.jpg"), 50, 50, 0);
        File kopija = new File(dcim(), "CameraAndPhotoFilters/efekat.jpg");
        // Without WRITE_EXTERNAL_STORAGE nothing is copied.
        a.OsveziGaleriju(izvor.getAbsolutePath());
        assertFalse(kopija.exists());

        dozvoli(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.OsveziGaleriju(izvor.getAbsolutePath());
        // Once granted, the file is copied under DCIM/CameraAndPhotoFilters with its name kept,
        // gets exactly one media-store row, and a toast confirms it.
        assertEquals(izvor.length(), kopija.length());
        assertEquals(1, redovaUGaleriji(kopija.getAbsolutePath()));
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareImageSendsToPackageInstagramDialogOfflineToastAndCleanup() throws Exception {
        UnityPlayerActivity a = pokreni();
        mreza(true);
        dozvoli(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String putanja = slika(new File(a.getFilesDir(), "rez.jpg"), 40, 30, 0).getAbsolutePath();
        String deljena = new File(a.getFilesDir(), "temp_image_folder/imageShare.jpg").getAbsolutePath();

        // The image goes out through the FileProvider as temp_image_folder/imageShare.jpg in the
        // files dir, addressed to the chosen package and carrying a caption.
        a.Share_uj_sliku(putanja, "com.whatsapp");
        Intent share = sledecaAktivnost();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.parse("content://com.miveria.cameraeffects.fileProvider/temp_image_folder/imageShare.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Made with Camera and Photo Filters", share.getStringExtra(Intent.EXTRA_TEXT));

        dodajUGaleriju(deljena);
        kontroler.pause().resume();
        // A gallery row pointing at the shared copy is gone after pause and resume.
        assertEquals(0, redovaUGaleriji(deljena));

        a.Share_uj_sliku(putanja, "com.instagram.android");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Made with #CameraAndPhotoFilters", ((EditText) d.findViewById(R.id.insta_dialog_edit_text)).getText().toString());
        // The dialog's button opens Instagram without EXTRA_TEXT and puts the caption on the
        // clipboard instead; clicking instagram_share_dialog closes the dialog.
        d.findViewById(R.id.insta_dialog_button).performClick();
        Intent insta = sledecaAktivnost();
        assertEquals("com.instagram.android", insta.getPackage());
        assertFalse(insta.hasExtra(Intent.EXTRA_TEXT));
        assertEquals("Made with #CameraAndPhotoFilters",
                ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        d.findViewById(R.id.instagram_share_dialog).performClick();
        assertFalse(d.isShowing());

        mreza(false);
        // Offline, sharing shows a toast and starts nothing.
        a.Share_uj_sliku(putanja, "com.whatsapp");
        assertEquals("Internet connection problem", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sledecaAktivnost());
    }

    @Test
    public void interstitialIsReportedShownAndMissingOneGoesNative() {
        UnityPlayerActivity a = pokreni();
        a.CheckInterstitialPocetak();
        a.Reklame(0);
        a.CheckInterstitialPocetak();
        // The first check reports "ima"; after Reklame(0) shows that interstitial the next check
        // reports "nema", and a later Reklame(0) with none loaded plays the native one once.
        assertEquals(Arrays.asList("Komunikacija:ima", "Komunikacija:nema"), poslato("ImaInterstitialPocetak"));
        assertTrue(poslato("PustiNativeInterstitial").isEmpty());
        a.Reklame(0);
        assertEquals(1, poslato("PustiNativeInterstitial").size());
    }

    @Test
    public void rewardedVideoIsWatchedOrReportedUnwatched() {
        UnityPlayerActivity a = pokreni();
        a.ProveriDostupnostVidea();
        // Availability goes to two game objects, each with "aaa"; watching then sends one
        // OgledanVideoPrebaciEfekat and one VideoWatched.
        assertEquals(Arrays.asList("Slajder_za_efekte:aaa", "KontrolaSettings:aaa"), poslato("DostupanVideo"));
        a.VideoReklama();
        assertEquals(1, poslato("OgledanVideoPrebaciEfekat").size());
        assertEquals(1, poslato("VideoWatched").size());
        assertTrue(poslato("NeodgledanVideoVratiEfekatNaPrethodni").isEmpty());

        a.ProveriDostupnostVidea();
        // After a watch, the next check reports unavailable to both objects, and VideoReklama then
        // reports the video as unwatched.
        assertEquals(2, poslato("NedostupanVideo").size());
        a.VideoReklama();
        assertEquals(1, poslato("NeodgledanVideoVratiEfekatNaPrethodni").size());

        // The loads fail offline; once back online, a check asks for a video again.
        mreza(false);
        shadowOf(Looper.getMainLooper()).idle();
        mreza(true);
        a.ProveriDostupnostVidea();
        shadowOf(Looper.getMainLooper()).idle();
        // The check after the looper has run reports available to both objects again, taking
        // DostupanVideo from two to four.
        a.ProveriDostupnostVidea();
        assertEquals(4, poslato("DostupanVideo").size());
    }

    /** Back in the app: the reward comes half a second after the resume. */
    void vratiSeINagradi(String metod) {
        // An empty list right after resume shows the reward is delayed, and exactly one message
        // after 500 ms shows it is sent once.
        kontroler.pause().resume();
        assertTrue(poslato(metod).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("ShareToUnlockDijalog:sss"), poslato(metod));
    }

    @Test
    public void shareToUnlockRewardsAfterReturning() {
        UnityPlayerActivity a = pokreni();
        a.ShareujToUnlockDef("Probaj");
        Intent podeli = sledecaAktivnost();
        // The default share appends the link to the given text after a space.
        assertEquals("Probaj http://app.example/share", podeli.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(podeli.getParcelableExtra(Intent.EXTRA_STREAM));
        vratiSeINagradi("ShareovaoDefaulToUnlock");

        a.ShareujToUnlockTW("Probaj");
        assertEquals("com.twitter.android", sledecaAktivnost().getPackage());
        vratiSeINagradi("ShareovaoTWToUnlock");

        a.ShareujToUnlockVK("Probaj");
        // The VK share opens a view intent rather than naming a package.
        assertEquals(Intent.ACTION_VIEW, sledecaAktivnost().getAction());
        vratiSeINagradi("ShareovaoVKToUnlock");
    }

    @Test
    public void linksOpenTheirPages() {
        UnityPlayerActivity a = pokreni();
        a.Rate();
        assertEquals("market://details?id=com.miveria.cameraeffects", sledecaAktivnost().getDataString());
        a.LikeUsOnFacebook();
        assertEquals("fb://page/1000000000000001", sledecaAktivnost().getDataString());
        a.MailTo();
        assertEquals("https://photoapps.example/privacy-policy/", sledecaAktivnost().getDataString());
        a.MoreApps();
        // Only the start of the store address is checked here.
        assertTrue(sledecaAktivnost().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void internetCheckAnswersBothWays() {
        UnityPlayerActivity a = pokreni();
        mreza(true);
        a.ProveriInternet();
        // Each check answers two game objects, so one call gives two ImaNet messages and, offline,
        // two NemaNet messages.
        assertEquals(2, poslato("ImaNet").size());
        mreza(false);
        a.ProveriInternet();
        assertEquals(2, poslato("NemaNet").size());
    }

    @Test
    public void flurryEventNameIsConverted() {
        UnityPlayerActivity a = pokreni();
        ShadowLog.clear();
        a.Flurry_Event("");
        a.Flurry_Event("efekat: Sepia 2");
        // An empty name logs nothing; in "efekat: Sepia 2" both the colon and the spaces become
        // underscores, giving "efekat__Sepia_2".
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("Flurry_Event : efekat__Sepia_2", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void writeThenReadGivesTextBack() {
        UnityPlayerActivity a = pokreni();
        a.write("podesavanja 1", "fajl.txt");
        assertEquals("podesavanja 1", a.read("fajl.txt"));
        // A file that was never written reads back as an empty string, not null.
        assertEquals("", a.read("nema.txt"));
    }
}
