package com.helper.share;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.geolokacija.helper.GeoLokacijaCallback;
import com.geolokacija.helper.PronadjiDrzavuTask;
import com.miveria.cameraeffects.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the two share rows sent to the Unity activity. Each row is a string: the count, then "#"
 * and one package name per entry, or just "0" when the row is empty.
 */
public class ShareScreenHelper {

    boolean instagramInstaled = false;
    boolean facebookInstaled = false;
    boolean twitterInstaled = false;
    boolean wechatInstaled = false;
    boolean sinaweiboInstaled = false;
    boolean vkInstaled = false;
    boolean odnoKlassnikiInstaled = false;

    boolean wechatUsedInMainShareOptions = false;
    boolean sinaweiboUsedInMainShareOptions = false;
    boolean vkUsedInMainShareOptions = false;
    boolean odnoKlassnikiUsedInMainShareOptions = false;

    // Vrednost za dedektovanu zemlju
    String countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
    String countryforShareOptions = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;

    PronadjiDrzavuTask pdt;

    private Activity act;

    /**
     * If no country code is stored yet, this starts the lookup task, and its callback stores the
     * code, applies it and resends both rows. If a code is stored, it is applied at once and no
     * task is created. The activity must be a UnityPlayerActivity, because
     * ReturnShareOptionsToUnity casts to it.
     */
    public ShareScreenHelper(final Activity actFinal){

        // Ovde pokreni task za geolokaciju zemlje, ako vec nije to uradjeno u proslosti

        act = actFinal;

        // Vrati kod zamlje iz saved prefs
        String countryCodeFromSP = PreferenceManager.getDefaultSharedPreferences(act).getString(StaticMembers.KEY_COUNTRY_CODE, StaticMembers.COUNTRY_CODE_NOT_FOUND);

        if(countryCodeFromSP.equals(StaticMembers.COUNTRY_CODE_NOT_FOUND)) {
            Log.i("test_za_country_code", "Pokrece task za pronalazenje zemlje");
            // Pokreni task za pronalazenje koda zemlje

            GeoLokacijaCallback currentCallback = new GeoLokacijaCallback() {
                @Override
                public void PronasaoZemlju(String countryCode) {
                    // Sacuvaj u SharedPrefs
                    PreferenceManager.getDefaultSharedPreferences(actFinal).edit().putString(StaticMembers.KEY_COUNTRY_CODE, countryCode).apply();
                    // Odmah podesi konstantu za zemlju iz prosledjenog koda
                    PodesiKonstantuZaZemlju(countryCode);
                    // Ponovo posalji share options ako su se izmenili sa novim kodom zemlje
                    ReturnShareOptionsToUnity();
                }

                // On failure nothing is stored, so the lookup runs again the next time a helper is
                // constructed.
                @Override
                public void GreskaUPronalazenjuZemlje() {

                }
            };

            pdt = new PronadjiDrzavuTask(currentCallback);

            pdt.PokusajDaNadjesZemlju();
        } else {
            Log.i("test_za_country_code", "Vec je podesena konstanta zemlje na " + countryCodeFromSP);
            // Vec je podesena konstanta zamlje, samo je podesi
            PodesiKonstantuZaZemlju(countryCodeFromSP);
        }
    }

    /**
     * Only exact matches of the Russia and China codes change the layout; any other code,
     * including an unknown one, gives the default layout.
     */
    private void PodesiKonstantuZaZemlju(String countryCode) {
        if(countryCode.equals(StaticMembers.ZEMLJA_Russia)) {
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA;
        } else if(countryCode.equals(StaticMembers.ZEMLJA_China)) {
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA;
        } else {
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
        }
    }

    /**
     * Installed state is queried again on every build, so the rows follow apps added or removed
     * while the activity was paused. The "used in main" flags are cleared here; only
     * ReturnMainShareOptionsAsString sets them, and ReturnSecondRowOptionsAsString reads them.
     */
    private void ResetVariables(){
        instagramInstaled = isAppInstaled(StaticMembers.instagramPackage);
        facebookInstaled = isAppInstaled(StaticMembers.facebookPackage);
        twitterInstaled = isAppInstaled(StaticMembers.twitterPackage);
        wechatInstaled = isAppInstaled(StaticMembers.wechatPackage);
        sinaweiboInstaled = isAppInstaled(StaticMembers.sinaweiboPackage);
        vkInstaled = isAppInstaled(StaticMembers.vkPackage);
        odnoKlassnikiInstaled = isAppInstaled(StaticMembers.odnoklasnikiPackage);

        wechatUsedInMainShareOptions = false;
        sinaweiboUsedInMainShareOptions = false;
        vkUsedInMainShareOptions = false;
        odnoKlassnikiUsedInMainShareOptions = false;
        countryforShareOptions = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
    }

    /**
     * The main row must be built first: it sets countryforShareOptions and the "used in main"
     * flags that the second row depends on.
     */
    private void ReturnShareOptionsToUnity(){
        // Ovde inicij prvi red Share Screen-a
        String mainShareOptionsString = ReturnMainShareOptionsAsString();
        ((UnityPlayerActivity) act).PosaljiPorukuZaShare_1(mainShareOptionsString);

        // Ovde inicij drugi red Share Screen-a sa nekoliko aplikacija po zemlji :D
        String secondRowOptionsString = ReturnSecondRowOptionsAsString();
        ((UnityPlayerActivity) act).PosaljiPorukuZaShare_2(secondRowOptionsString);
    }

    /**
     * Vrati boolean na osnovu toga da li je app na telefonu
     * */
    private boolean isAppInstaled(String packageNameToTest) {
        // getApplicationInfo throws when the package is absent; any exception is treated as not
        // installed.
        try {
            act.getPackageManager().getApplicationInfo(packageNameToTest, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Vraca String sa brojem paketa i dodatnim aplikacijama
     * */
    public String ReturnMainShareOptionsAsString() {

        ArrayList<String> mainOptionsList = new ArrayList<String>();
        ResetVariables();
        // ResetVariables sets the default country, which is then replaced here by the
        // language-based value.
        countryforShareOptions = VratiKonstantuZaZemlju();

        // Dodaj Instagram ako je instaliran on je uvek ovde prvi
        if(instagramInstaled) {
            mainOptionsList.add(StaticMembers.instagramPackage);
        }

        // Sada ide u zavisnosti od koda zemlje
        if (countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)) {
            if(facebookInstaled) {
                mainOptionsList.add(StaticMembers.facebookPackage);
            } else if(wechatInstaled){
                wechatUsedInMainShareOptions = true;
                mainOptionsList.add(StaticMembers.wechatPackage);
            }

            if(twitterInstaled) {
                mainOptionsList.add(StaticMembers.twitterPackage);
            } else if(sinaweiboInstaled){
                sinaweiboUsedInMainShareOptions = true;
                mainOptionsList.add(StaticMembers.sinaweiboPackage);
            }
        } else if (countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA)) {
            if(facebookInstaled) {
                mainOptionsList.add(StaticMembers.facebookPackage);
            } else if(vkInstaled){
                vkUsedInMainShareOptions = true;
                mainOptionsList.add(StaticMembers.vkPackage);
            }

            if(twitterInstaled) {
                mainOptionsList.add(StaticMembers.twitterPackage);
            } else if(odnoKlassnikiInstaled){
                odnoKlassnikiUsedInMainShareOptions = true;
                mainOptionsList.add(StaticMembers.odnoklasnikiPackage);
            }

        } else {
            if(facebookInstaled) {
                mainOptionsList.add(StaticMembers.facebookPackage);
            }

            if(twitterInstaled) {
                mainOptionsList.add(StaticMembers.twitterPackage);
            }
        }

        // Example: default layout with Instagram and Twitter installed gives "2#<instagram
        // package>#<twitter package>".
        int brojKomada = mainOptionsList.size();

        String rez = "0";
        if (brojKomada > 0) {
            rez = Integer.toString(brojKomada);
            for (int i = 0; i < brojKomada; i++)
                rez = rez + "#" + mainOptionsList.get(i);
        }
        return rez;
    }

    /**
     * Uses countryforShareOptions and the flags left by the last main-row build. If this runs
     * before any main-row build, the default layout applies.
     */
    public String ReturnSecondRowOptionsAsString() {

        // Lista koja ce da se pravi i koju treba ograniciti
        ArrayList<String> allInstaledApps = new ArrayList<String>();

        // Proveri koje su to tacno aplikacije
        for (int i = 0; i < StaticMembers.listOfOptionalpackagesForSecondRow.length; i++) {

            // Za kinesku listu preskoci wechat, on se dodaje posebno ispod
            if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA) && StaticMembers.listOfOptionalpackagesForSecondRow[i].equals(StaticMembers.wechatPackage)) {
                // Skipped here so WeChat is not listed twice, since it may be inserted at the
                // front below.
                continue;
            }

            // Dodaj instaladu aplikaciju u listu
            if(isAppInstaled(StaticMembers.listOfOptionalpackagesForSecondRow[i])) {
                allInstaledApps.add(StaticMembers.listOfOptionalpackagesForSecondRow[i]);
            }
        }

        // Proveri da li ako su instalirane, da ih doda bas na prva mesta u listi
        if (countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)) {
            // Dodaj prva ova 3
            if(isAppInstaled("com.renren.xiaonei.android")) {
                // Every insert goes to index 0, so the last one inserted ends up first. In China
                // the front of the list is com.sina.weibo, com.tencent.mm, com.tencent.mobileqq,
                // com.tencent.WBlog, com.renren.xiaonei.android, then the apps found by the loop.
                allInstaledApps.add(0, "com.renren.xiaonei.android");
            }

            if(isAppInstaled("com.tencent.WBlog")) {
                allInstaledApps.add(0, "com.tencent.WBlog");
            }

            if(isAppInstaled("com.tencent.mobileqq")) {
                allInstaledApps.add(0, "com.tencent.mobileqq");
            }

            // Dodaj wechat ako je instaliran i nije vec u prvom redu
            if(wechatInstaled && !wechatUsedInMainShareOptions) {
                allInstaledApps.add(0, StaticMembers.wechatPackage);
            }

            // Dodaj weibo ako je instaliran i nije vec u prvom redu
            if(sinaweiboInstaled && !sinaweiboUsedInMainShareOptions) {
                allInstaledApps.add(0, StaticMembers.sinaweiboPackage);
            }
        } else if (countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA)){
            // Stavi na pocetak liste vk i ok
            if(vkInstaled && !vkUsedInMainShareOptions) {
                // Same front-insert rule: ru.ok.android ends up before com.vkontakte.android.
                allInstaledApps.add(0, StaticMembers.vkPackage);
            }

            // Dodaj odnoklassniki ako je instaliran i nije vec u prvom redu
            if(odnoKlassnikiInstaled && !odnoKlassnikiUsedInMainShareOptions) {
                allInstaledApps.add(0, StaticMembers.odnoklasnikiPackage);
            }
        }


        // Sada napravi stringArray
        ArrayList<String> finalListOfInstaledApps = new ArrayList<String>();

        // Keeps only the first maxNumberOfAppsForSecondRow entries, so when the list is cut, the
        // apps inserted at the front are kept before the apps from the loop.
        for (int i = 0; i < allInstaledApps.size(); i++) {
            // Dodaj samo do maksimalnog broja aplikacija za drugi red
            if (i < StaticMembers.maxNumberOfAppsForSecondRow) {
                finalListOfInstaledApps.add(allInstaledApps.get(i));
            }
        }
        int brojKomada = finalListOfInstaledApps.size();

        String rez = "0";
        if (brojKomada > 0) {
            rez = Integer.toString(brojKomada);
            for (int i = 0; i < brojKomada; i++)
                rez = rez + "#" + finalListOfInstaledApps.get(i);
        }
        return rez;
    }

    /**
     * Metoda koja vraca zemlju, na osnovu jezika (podrzava kineski i ruski)
     * */
    public String VratiKonstantuZaZemlju(){

        String language = Locale.getDefault().getLanguage();
        if(language.equals("zh")) {
            return StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA;
        } else {
            if(language.equals("ru")) {
                return StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA;
            } else {
                if(language.equals("en")) {
                    // Podesi za englesko govorno podrucje sa keyom kojoj je pronasao
                    return countryDetectedFromGeoLocation;
                } else {
                    return StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
                }
            }
        }
    }

    /**
     * pdt is null when a country code was already stored; the catch absorbs the resulting
     * exception.
     */
    public void onDestroy() {
        try {
            pdt.cancel(true);
        } catch (Exception e) {
            // ne radi nista
        }
    }

    /**
     * Both rows are rebuilt and sent again on every resume.
     */
    public void onResume() {
        ReturnShareOptionsToUnity();
    }
}
