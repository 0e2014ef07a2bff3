package com.miveria.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class UserPermisionsHelperTest extends AppTestSupport {

    @Test
    public void requestAsksSystemUntilRefusedThenPointsToSettings() {
        UnityPlayerActivity a = pokreni();

        // Never asked: the system dialog.
        a.ProveriPermisijuCamera("");
        ShadowActivity.PermissionsRequest prvi = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, prvi.requestedPermissions[0]);

        // Refused once, rationale due: the refusal is kept and the system dialog asked again.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        a.ProveriPermisijuCamera("");
        ShadowActivity.PermissionsRequest drugi = shadowOf(a).getLastRequestedPermission();
        assertNotSame(prvi, drugi);
        assertTrue(poslato("PrikaziDrugiDijalog").isEmpty());

        // Refused for good: no system dialog, Unity shows its own that leads to the settings.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        a.ProveriPermisijuCamera("");
        assertSame(drugi, shadowOf(a).getLastRequestedPermission());
        assertEquals(Arrays.asList("Komunikacija:camera"), poslato("PrikaziDrugiDijalog"));

        // The storage permission keeps its own record: never refused, so the system dialog.
        a.ProveriPermisijuExternalStorage("");
        assertEquals(2000, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(1, poslato("PrikaziDrugiDijalog").size());
    }
}
