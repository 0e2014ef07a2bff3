package com.helper.share;

/**
 * Constants shared by ShareScreenHelper and the country lookup.
 */
public class StaticMembers {

    // Paketi aplikacija za share
    public static final String instagramPackage = "com.instagram.android";
    public static final String facebookPackage = "com.facebook.katana";
    public static final String twitterPackage = "com.twitter.android";
    public static final String wechatPackage = "com.tencent.mm";
    public static final String sinaweiboPackage = "com.sina.weibo";
    public static final String vkPackage = "com.vkontakte.android";
    public static final String odnoklasnikiPackage = "ru.ok.android";

    // ISO kodovi zemalja koje vraca geolokacija
    public static final String ZEMLJA_Russia = "RU";
    public static final String ZEMLJA_China = "CN";

    // Raspored share ekrana po zemlji
    public static final String COUNTRY_FOR_SHARE_SCREEN_DEFAULT = "COUNTRY_DEFAULT";
    public static final String COUNTRY_FOR_SHARE_SCREEN_RUSSIA = "COUNTRY_RUSSIA";
    public static final String COUNTRY_FOR_SHARE_SCREEN_CHINA = "COUNTRY_CHINA";

    // SharedPreferences kljuc za kod zemlje i vrednost kada nije sacuvan
    public static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";
    public static final String COUNTRY_CODE_NOT_FOUND = "COUNTRY_CODE_NOT_FOUND";

    // Servis koji vraca dvoslovni kod zemlje kao tekst; sistemsko svojstvo ga menja
    public static final String GEOLOKACIJA_URL = "https://ipinfo.io/country";
    public static final String GEOLOKACIJA_URL_PROPERTY = "geolokacija.url";

    // Aplikacije za drugi red share ekrana, redom kojim se nude
    public static final String[] listOfOptionalpackagesForSecondRow = {
            "com.whatsapp",
            "com.facebook.orca",
            wechatPackage,
            "com.snapchat.android",
            "org.telegram.messenger",
            "com.viber.voip",
            "jp.naver.line.android",
            "com.pinterest",
            "com.tumblr",
            "com.google.android.gm"
    };

    public static final int maxNumberOfAppsForSecondRow = 6;
}
