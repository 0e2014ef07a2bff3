/*
 * Receives images shared from other apps, handles the launching intent in onCreate and finishes at
 * once. For ACTION_SEND with an image MIME type, it copies the EXTRA_STREAM content to temp.JPEG
 * at the external storage root. On success it stores that path and a flag in default shared
 * preferences and starts UnityPlayerActivity. URIs pointing into the app's own data directories
 * are refused, and any failure ends in an error toast.
 */
package com.miveria.cameraeffects;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareActivity extends Activity {

    /**
     * Posts to the UI thread so the toast can be requested from any thread.
     */
    public void Toastuj(final String s) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Pravi fajl temp.JPEG u korenu spoljasnje memorije (potrebna je permisija za spoljasnju memoriju)
     */
    private File createFinalImageFileForSave() throws IOException {
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs())
                return null;
        }

        // The name is fixed, so each share overwrites the copy left by the previous one.
        File myPicsFile = new File(storageDir.getAbsolutePath() + File.separator + "temp.JPEG");

        return myPicsFile;
    }

    private boolean isInsideDir(String dir, String target) throws IOException {
        if (dir == null) {
            return false;
        }
        String base = new File(dir).getCanonicalPath();
        // The separator suffix stops prefix look-alikes: with base /data/app, "/data/app/x"
        // matches but "/data/app2/x" does not.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    private boolean isAppPrivateFile(Uri uri) throws IOException {
        // Only file-scheme URIs are checked; content URIs return false here and go on to be
        // opened.
        if (uri == null || !ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        // Canonical paths resolve ".." and symlinks before comparing, so a path climbing back into
        // dataDir is still caught.
        String target = new File(uri.getPath()).getCanonicalPath();
        if (isInsideDir(getApplicationInfo().dataDir, target)) {
            return true;
        }
        // deviceProtectedDataDir exists only from API 24 (N), hence the version check before
        // reading it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInsideDir(getApplicationInfo().deviceProtectedDataDir, target);
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;

        // read returns -1 at end of stream; each chunk is written using the byte count actually
        // read, not the full 1024.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns the absolute path of the copy, or "" when the URI is app-private or any step throws;
     * the caller tests for "".
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {

        String filePath = "";
        try {

            if (isAppPrivateFile(contentUri)) {
                Log.i("Unity", "Unsupported image location");
                return "";
            }

            InputStream inputStream = getContentResolver().openInputStream(
                    contentUri);

            // May return null if the storage directory cannot be created; the next line then
            // throws and the catch returns "".
            File savedImageFile = createFinalImageFileForSave();

            filePath = savedImageFile.getAbsolutePath();

            FileOutputStream fileOutputStream = new FileOutputStream(
                    savedImageFile.getAbsolutePath());

            copyStream(inputStream, fileOutputStream);

            fileOutputStream.close();
            inputStream.close();

        } catch (Exception e) {
            Log.i("Unity", e.toString());
            Log.i("Unity", String.valueOf(e.getMessage()));
            return "";
        }

        return filePath;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Intent intent = getIntent();

        processNewIntentForShare(intent);

        // Finishing straight away keeps this activity off the back stack; UnityPlayerActivity, if
        // started, runs on its own.
        finish();
    }

    public void processNewIntentForShare(Intent intent) {

        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        final String type = intent.getType();

        // Slika poslata iz drugih aplikacija
        if (action != null && type != null) {
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {

                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                    String putanja = getRealPathFromURI(this, uri);
                    if (!putanja.equals("")) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The path and the flag are written as two separate apply() edits.
                        sp.edit().putString("putanja_iz_defaultnog_share_a", putanja).apply();
                        sp.edit().putBoolean("birao_iz_defaultnog_share_a", true).apply();
                        Log.i("Unity", putanja);
                        Intent intentOtvori = new Intent(this, UnityPlayerActivity.class);

                        startActivity(intentOtvori);
                    } else {
                        Toastuj("Error loading image, please try again");
                    }

                }
            }
        }

    }
}
