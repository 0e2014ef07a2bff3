/*
 * Before each test, pripremi empties the recorded Unity messages, registers MediaProvider under
 * the "media" authority and clears FileProvider's static cache. pokreni starts UnityPlayerActivity
 * and keeps its controller in kontroler, so later pause, resume and mreza act on that same
 * activity; mreza therefore needs pokreni first. poslato filters the recorded messages by method,
 * and cekaj polls a condition while draining the main looper. slika, dodajUGaleriju and
 * redovaUGaleriji build real JPEG files and media-store rows for the tests to use.
 */
package com.miveria.cameraeffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** What the tests share: the media store registered as a phone has it, and what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    ActivityController<UnityPlayerActivity> kontroler;

    @Before
    public void pripremi() {
        // poslato reads the list under the same lock, so clearing and reading never interleave.
        synchronized (UnityPlayer.sentMessages) {
            UnityPlayer.sentMessages.clear();
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // One class loader serves every test: FileProvider would keep the first test's files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    UnityPlayerActivity pokreni() {
        // setup runs create, start and resume, so the test gets an already resumed activity;
        // kontroler keeps the controller for later lifecycle steps.
        kontroler = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return kontroler.get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Messages sent to Unity's method, as "gameObject:message". */
    static List<String> poslato(String metod) {
        List<String> rez = new ArrayList<String>();
        synchronized (UnityPlayer.sentMessages) {
            // Each entry is read as gameObject, method, message; an entry for UkljuciNoviPrelaz
            // sent to Komunikacija with "ima" comes back as "Komunikacija:ima".
            for (String[] p : UnityPlayer.sentMessages) {
                if (p[1].equals(metod)) {
                    rez.add(p[0] + ":" + p[2]);
                }
            }
        }
        return rez;
    }

    static void cekaj(Callable<Boolean> uslov) throws Exception {
        // Waits at most ten seconds, idling the main looper every 20 ms so results posted to it
        // get delivered; on timeout it simply returns and the caller's assertions fail.
        long kraj = System.currentTimeMillis() + 10000;
        while (!uslov.call() && System.currentTimeMillis() < kraj) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The phone's networks, named as a phone names them: WIFI connected, or none connected. */
    void mreza(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) kontroler.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            boolean jeWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(info, "mTypeName", jeWifi ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(wifi && jeWifi);
            if (jeWifi) {
                // Only the WIFI entry becomes the active network, so with wifi false the active
                // network is a disconnected one.
                shadowOf(cm).setActiveNetworkInfo(info);
            }
        }
    }

    /** A real JPEG of w x h, with the EXIF orientation given (0: none). */
    static File slika(File f, int w, int h, int orijentacija) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // 0 leaves the file without an orientation tag; other values are EXIF codes such as
        // ExifInterface.ORIENTATION_ROTATE_90.
        if (orijentacija != 0) {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orijentacija));
            exif.saveAttributes();
        }
        return f;
    }

    static Uri dodajUGaleriju(String putanja) {
        ContentValues red = new ContentValues();
        red.put(MediaStore.Images.Media.DATA, putanja);
        return app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, red);
    }

    static int redovaUGaleriji(String putanja) {
        Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{putanja}, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
