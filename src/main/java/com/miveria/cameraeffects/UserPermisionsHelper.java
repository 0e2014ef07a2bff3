/*
 * Runs the runtime-permission flow for camera and write-external-storage, each identified by an
 * int constant that is also the request code. RequestUserPermission maps the code to a manifest
 * permission. It then chooses between the system dialog and a Unity-side dialog from
 * shouldShowRequestPermissionRationale and a per-permission "refused once" flag in default shared
 * preferences. Unity dialogs go as messages to the "Komunikacija" object. The settings helpers
 * open the app's details page with the same codes, so the host activity's result callbacks can
 * tell which permission a result concerns.
 */
package com.miveria.cameraeffects;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class UserPermisionsHelper {

    private Activity activityInstance;

    // PERMISIJE
    public final static int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    /**
     * Passed as requestCode to both requestPermissions and startActivityForResult, so results in
     * the activity carry this value.
     */
    public final static int sPERMISSIONS_CAMERA_REQUEST_CONST = 2001;

    /**
     * Exposed only through the accessor pair; the permission flow in this class neither reads nor
     * changes it.
     */
    boolean explanationDialogShown = false;

    /**
     * Default preferences of the activity; they hold the refused-once flags, so these outlive the
     * helper and the app process.
     */
    SharedPreferences sp;

    public UserPermisionsHelper(Activity a) {
        activityInstance = a;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean isExplanationDialogShown) {
        explanationDialogShown = isExplanationDialogShown;
    }

    // Konstante za permisije

    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    /**
     * Sends "PrikaziDrugiDijalog" with "writeExternal" or "camera"; any other code sends nothing.
     * It is reached when the user refused earlier and the system no longer offers a rationale.
     */
    private void ShowBackupDialogIfNotShownAgainChoosen(int permisionType) {

        Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen *******");

        if (permisionType == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen writeExternal *******");

            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziDrugiDijalog", "writeExternal");

        } else if (permisionType == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen camera *******");

            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziDrugiDijalog", "camera");
        }
    }

    private void ShowBackupDialogIfUserRefused(String userPermisionString, int permisionType) {

        Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused *******");

        if (permisionType == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused writeExternal *******");
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziPrviDijalog", "writeExternal");

        } else if (permisionType == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused writeExternal *******");

            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziPrviDijalog", "camera");
        }
    }

    /**
     * requestPermissions returns at once; the outcome arrives later in activityInstance's
     * onRequestPermissionsResult with permisionType as the request code.
     */
    private void ShowSystemDialogForPermission(String userPermisionString, final int permisionType) {
        // mora da se pozove iz activity koji je uradio implements in onRequestPermissionsResult
        ActivityCompat.requestPermissions(activityInstance,
                new String[]{userPermisionString},
                permisionType);
    }

    /**
     * Sentinel for codes other than the two constants; both lookup methods stop when it is still
     * set.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";

    /**
     * Unknown codes give false without querying the system; otherwise the result is whether
     * checkSelfPermission reports PERMISSION_GRANTED.
     */
    public boolean CheckIfUserPermmisionGranted(int permissionType) {
        String currentPermissionString = userPermissionNotFound;

        if (permissionType == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            currentPermissionString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (permissionType == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            currentPermissionString = Manifest.permission.CAMERA;
        }

        if (currentPermissionString.equals(userPermissionNotFound))
            return false;

        return ContextCompat.checkSelfPermission(activityInstance,
                currentPermissionString)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void GoToSettingsCamera(String arg) {
        Log.i("Unity", "ivo:  GoToSettingsCamera");
        // Opens this app's system details page; the "package:" URI selects the app by its own
        // package name.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // On return, onActivityResult receives the camera code, letting the caller check the
        // permission again.
        activityInstance.startActivityForResult(i, sPERMISSIONS_CAMERA_REQUEST_CONST);
    }

    public void GoToSettingsExternalStorage(String arg) {
        Log.i("Unity", "ivo:  GoToSettingsExternalStorage");
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Same as the camera variant, but the result comes back under the storage code.
        activityInstance.startActivityForResult(i, sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    /**
     * Unity-facing entry that starts the flow for the camera permission.
     */
    public void PozoviPermisijuCamera(String arg) {
        Log.i("PERMISIJE", "******** AS UserPermisionsHelper PozoviPermisijuCamera *******");
        RequestUserPermission(sPERMISSIONS_CAMERA_REQUEST_CONST);
    }

    public void PozoviPermisijuExternalStorage(String arg) {
        Log.i("PERMISIJE", "******** AS UserPermisionsHelper PozoviPermisijuExternalStorage *******");
        RequestUserPermission(sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    /**
     * Worked cases: on a first request, rationale is false and the flag is false, so the system
     * dialog opens. After one denial, rationale is true, so the flag is set and the system dialog
     * opens again. After a denial with rationale later false, the flag is true, so the Unity
     * backup dialog is sent instead.
     */
    public void RequestUserPermission(int permissionType) {
        // Logika koja proverava da li je korisnik vec odbio permisiju, da li neko zove dijalog

        Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission *******");

        String userPermisionString = userPermissionNotFound;

        if (permissionType == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            userPermisionString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (permissionType == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            userPermisionString = Manifest.permission.CAMERA;
        }

        // Unknown codes stop here, so no dialog or preference write happens for them.
        if (userPermisionString.equals(userPermissionNotFound)) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission userPermissionNotFound *******");
            return;
        }

        // 1 Proveri da li treba da se prikaze rationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activityInstance,
                userPermisionString)) {

            Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission shouldShowRequestPermissionRationale *******");
            // Zapamti u preference da je korisnik vec jednom odbio permisiju
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(permissionType), true).apply();

            // Upali ponudjeni dijalog sistema
            ShowSystemDialogForPermission(userPermisionString, permissionType);

        } else {

            // Da li je korisnik vec jednom odbio ovu permisiju?
            boolean userPermisionRefusedOnce = sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(permissionType), false);

            // A false flag means the rationale branch has never been reached for this permission,
            // so the system dialog can still be shown.
            if (userPermisionRefusedOnce == false) {

                Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission ShowSystemDialogForPermission *******");
                // Korisnik jos nije odbio, otvori sistemski dijalog
                ShowSystemDialogForPermission(userPermisionString, permissionType);
            } else {

                Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission ShowBackupDialogIfNotShownAgainChoosen *******");

                // Korisnik je vec odbio nekad ranije, prikazi dijalog da ide u podesavanja
                ShowBackupDialogIfNotShownAgainChoosen(permissionType);
            }
        }
    }

}
