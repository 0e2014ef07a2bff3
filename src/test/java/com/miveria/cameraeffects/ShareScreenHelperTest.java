/*
 * Tests how the share rows sent to Unity depend on installed packages, the stored country, the
 * default locale and the geolocation lookup. instaliraj registers packages with the shadow package
 * manager. zemlja and sacuvanaZemlja write and read the country in default SharedPreferences, and
 * red takes the newest message for a Unity method. Each message body is a count followed by
 * package names, joined with "#". vrati restores the locale and the lookup address after every
 * test, since both are process-wide.
 */
package com.miveria.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.geolokacija.helper.GeoLokacijaCallback;
import com.geolokacija.helper.PronadjiDrzavuTask;
import com.geolokacija.service.GeoLokacijaServer;
import com.helper.share.ShareScreenHelper;
import com.helper.share.StaticMembers;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Locale;

public class ShareScreenHelperTest extends AppTestSupport {

    /**
     * Captured when the test object is built, before any test changes the locale or the lookup
     * address.
     */
    final Locale jezik = Locale.getDefault();
    final String adresa = System.getProperty(StaticMembers.GEOLOKACIJA_URL_PROPERTY);

    @After
    public void vrati() {
        Locale.setDefault(jezik);
        System.setProperty(StaticMembers.GEOLOKACIJA_URL_PROPERTY, adresa);
    }

    static void instaliraj(String... paketi) {
        for (String paket : paketi) {
            PackageInfo info = new PackageInfo();
            info.packageName = paket;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = paket;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    static String sacuvanaZemlja() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(StaticMembers.KEY_COUNTRY_CODE, null);
    }

    static void zemlja(String kod) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(StaticMembers.KEY_COUNTRY_CODE, kod).commit();
    }

    static String red(String metod) {
        List<String> redovi = poslato(metod);
        // Takes the latest message; fails with IndexOutOfBoundsException if the method got none.
        return redovi.get(redovi.size() - 1);
    }

    @Test
    public void storedCountryAndLanguageChooseRowsSentOnResume() {
        instaliraj("com.instagram.android", "com.vkontakte.android", "com.twitter.android", "ru.ok.android", "com.whatsapp");
        zemlja("RU");
        pokreni();
        // With "RU" stored, vk joins instagram and twitter in the first row, and ok leads the
        // second row ahead of whatsapp.
        assertEquals("Komunikacija:3#com.instagram.android#com.vkontakte.android#com.twitter.android",
                red("Instalirane_Aplikacije_Za_Prvi_Red"));
        assertEquals("Komunikacija:2#ru.ok.android#com.whatsapp", red("Instalirane_Aplikacije_Za_Drugi_Red"));

        // The stored country stays RU, yet under a German locale the test expects vk and ok to
        // drop out of both rows.
        Locale.setDefault(Locale.GERMAN);
        kontroler.pause().resume();
        assertEquals("Komunikacija:2#com.instagram.android#com.twitter.android", red("Instalirane_Aplikacije_Za_Prvi_Red"));
        assertEquals("Komunikacija:1#com.whatsapp", red("Instalirane_Aplikacije_Za_Drugi_Red"));
    }

    @Test
    public void foundCountryIsStoredAndRowsSentAgain() throws Exception {
        instaliraj("com.tencent.mm", "com.whatsapp");
        GeoLokacijaServer servis = new GeoLokacijaServer("CN");
        System.setProperty(StaticMembers.GEOLOKACIJA_URL_PROPERTY, servis.url());
        try {
            pokreni();
            // Waits for the first row to be sent a second time, which the test expects once the
            // found country is stored.
            cekaj(() -> poslato("Instalirane_Aplikacije_Za_Prvi_Red").size() > 1);
        } finally {
            servis.stop();
        }
        assertEquals("CN", sacuvanaZemlja());
        // Two second-row messages: one from the start and one after CN arrived.
        assertEquals(2, poslato("Instalirane_Aplikacije_Za_Drugi_Red").size());
        assertEquals("Komunikacija:1#com.tencent.mm", red("Instalirane_Aplikacije_Za_Prvi_Red"));
        assertEquals("Komunikacija:1#com.whatsapp", red("Instalirane_Aplikacije_Za_Drugi_Red"));
    }

    @Test
    public void countryLookupFailsOnBadAnswerOrNoService() throws Exception {
        GeoLokacijaServer servis = new GeoLokacijaServer("nepoznato");
        try {
            for (String url : new String[]{servis.url(), adresa}) {
                System.setProperty(StaticMembers.GEOLOKACIJA_URL_PROPERTY, url);
                // An array, because the anonymous callback cannot assign a captured local variable
                // but can fill an element.
                final String[] odgovor = new String[1];
                new PronadjiDrzavuTask(new GeoLokacijaCallback() {
                    @Override
                    public void PronasaoZemlju(String countryCode) {
                        odgovor[0] = countryCode;
                    }

                    @Override
                    public void GreskaUPronalazenjuZemlje() {
                        odgovor[0] = "greska";
                    }
                }).PokusajDaNadjesZemlju();
                cekaj(() -> odgovor[0] != null);
                assertEquals("greska", odgovor[0]);
            }
        } finally {
            servis.stop();
        }
        pokreni();
        assertNull(sacuvanaZemlja());
    }

    @Test
    public void chinaRowsPutLocalAppsFirstCutAndListWeChatOnce() {
        Locale.setDefault(Locale.CHINESE);
        instaliraj("com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq", "com.tencent.WBlog", "com.renren.xiaonei.android",
                "com.whatsapp", "com.facebook.orca", "com.snapchat.android", "org.telegram.messenger");
        ShareScreenHelper h = new ShareScreenHelper(pokreni());
        // With a Chinese locale and no facebook or twitter, wechat and weibo fill the main row.
        // The second row takes the other Chinese apps first, then entries of
        // listOfOptionalpackagesForSecondRow, stopping at six, so telegram is left out.
        assertEquals("2#com.tencent.mm#com.sina.weibo", h.ReturnMainShareOptionsAsString());
        assertEquals("6#com.tencent.mobileqq#com.tencent.WBlog#com.renren.xiaonei.android#com.whatsapp#com.facebook.orca"
                + "#com.snapchat.android", h.ReturnSecondRowOptionsAsString());

        instaliraj("com.facebook.katana", "com.twitter.android");
        // The same helper picks up the newly installed apps: facebook and twitter take the main
        // row, weibo and wechat move to the head of the second row, and wechat appears once
        // although it is also in the optional list.
        assertEquals("2#com.facebook.katana#com.twitter.android", h.ReturnMainShareOptionsAsString());
        assertEquals("6#com.sina.weibo#com.tencent.mm#com.tencent.mobileqq#com.tencent.WBlog#com.renren.xiaonei.android"
                + "#com.whatsapp", h.ReturnSecondRowOptionsAsString());
    }

    @Test
    public void russiaRowsPutVkAndOkFirstWhenNotInMainRow() {
        Locale.setDefault(new Locale("ru"));
        instaliraj("com.facebook.katana", "com.twitter.android", "com.vkontakte.android", "ru.ok.android", "com.whatsapp", "com.viber.voip");
        ShareScreenHelper h = new ShareScreenHelper(pokreni());
        assertEquals("2#com.facebook.katana#com.twitter.android", h.ReturnMainShareOptionsAsString());
        // With facebook and twitter in the main row, ok and vk lead the second row, ok first,
        // before whatsapp and viber.
        assertEquals("4#ru.ok.android#com.vkontakte.android#com.whatsapp#com.viber.voip", h.ReturnSecondRowOptionsAsString());
    }
}
