/*
 * Checks ShareActivity on the ACTION_SEND image intent built by podeli. A file on external storage
 * is copied byte for byte to temp.JPEG, the activity finishes and starts UnityPlayerActivity, and
 * that activity hands the copy's path to Unity. A file inside the app's own data directory is
 * refused with a toast; nothing is started and no copy is written.
 */
package com.miveria.cameraeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ShareActivityTest extends AppTestSupport {

    static ShareActivity podeli(File slika) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(slika));
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharedImageIsCopiedAndHandedToUnityOnce() throws Exception {
        File slika = slika(new File(Environment.getExternalStorageDirectory(), "Download/tudja.jpg"), 20, 20, 0);
        ShareActivity s = podeli(slika);
        assertTrue(s.isFinishing());
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.JPEG");
        assertArrayEquals(Files.readAllBytes(slika.toPath()), Files.readAllBytes(temp.toPath()));
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        pokreni();
        kontroler.pause().resume();
        // One entry even after a further pause and resume: the path is handed to Unity only once.
        assertEquals(Arrays.asList("Komunikacija:" + temp.getAbsolutePath()), poslato("IzIntentaNekeDrugeAplikacije"));
    }

    @Test
    public void fileInsideAppDataIsRefused() throws Exception {
        // The ../ steps pass through shared_prefs but end back in the files dir, so the file lies
        // inside app data however the path is written.
        File privatna = slika(new File(app().getFilesDir(), "../shared_prefs/../files/tajna.jpg"), 20, 20, 0);
        ShareActivity s = podeli(privatna);
        assertEquals("Error loading image, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.JPEG").exists());
    }
}
