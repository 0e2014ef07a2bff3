package com.miveria.cameraeffects;

import android.preference.PreferenceManager;

import com.android.providers.media.MediaProvider;
import com.geolokacija.service.GeoLokacijaServer;
import com.helper.share.StaticMembers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the app's host. It starts the geolocation stand-in with the country
 * given as -Dcountry=XX, registers the media store stand-in, and launches UnityPlayerActivity
 * through create, start and resume; the Unity stand-in prints every message it gets.
 * Run with: mvn -q test -Dtest=StartApp -Dcountry=RU
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GeoLokacijaServer geoLokacija = new GeoLokacijaServer(System.getProperty("country", "US"));
        System.setProperty(StaticMembers.GEOLOKACIJA_URL_PROPERTY, geoLokacija.url());
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume().get();

        // The country lookup answers on the main looper; let it through as a phone's looper would.
        AppTestSupport.cekaj(() -> PreferenceManager.getDefaultSharedPreferences(activity).contains(StaticMembers.KEY_COUNTRY_CODE));
        System.out.println("Country found: " + PreferenceManager.getDefaultSharedPreferences(activity).getString(StaticMembers.KEY_COUNTRY_CODE, "none"));
        geoLokacija.stop();
    }
}
