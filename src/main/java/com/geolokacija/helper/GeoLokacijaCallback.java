package com.geolokacija.helper;

/**
 * Answer of PronadjiDrzavuTask, delivered on the main thread.
 */
public interface GeoLokacijaCallback {

    void PronasaoZemlju(String countryCode);

    void GreskaUPronalazenjuZemlje();
}
