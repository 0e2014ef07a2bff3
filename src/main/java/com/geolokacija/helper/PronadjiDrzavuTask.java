/*
 * Fetches the country code with one HTTP GET on a background thread and reports it through the
 * callback on the main thread. doInBackground reads the address from the system property, falling
 * back to GEOLOKACIJA_URL, and returns the trimmed first line of a 200 response. Any other status,
 * an empty body or any exception becomes null. onPostExecute then picks which callback method
 * runs. PokusajDaNadjesZemlju calls execute, so an instance can run only once.
 */
package com.geolokacija.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.helper.share.StaticMembers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the geolocation service for the two-letter country code, answered as plain text, and
 * hands it to the callback on the main thread. Any failure, or an answer that is no country code,
 * calls GreskaUPronalazenjuZemlje.
 */
public class PronadjiDrzavuTask extends AsyncTask<Void, Void, String> {

    private final GeoLokacijaCallback callback;

    public PronadjiDrzavuTask(GeoLokacijaCallback callback) {
        this.callback = callback;
    }

    public void PokusajDaNadjesZemlju() {
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String adresa = System.getProperty(StaticMembers.GEOLOKACIJA_URL_PROPERTY, StaticMembers.GEOLOKACIJA_URL);
        try {
            HttpURLConnection veza = (HttpURLConnection) new URL(adresa).openConnection();
            try {
                if (veza.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                BufferedReader citac = new BufferedReader(new InputStreamReader(veza.getInputStream(), "UTF-8"));
                String odgovor = citac.readLine();
                citac.close();
                return odgovor == null ? null : odgovor.trim();
            } finally {
                veza.disconnect();
            }
        } catch (Exception e) {
            Log.i("test_za_country_code", "Greska u pronalazenju zemlje: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String countryCode) {
        // Only exactly two uppercase letters pass: "CN" reaches PronasaoZemlju, while "cn", "CHN",
        // "nepoznato" and null all reach GreskaUPronalazenjuZemlje.
        if (countryCode != null && countryCode.matches("[A-Z]{2}")) {
            callback.PronasaoZemlju(countryCode);
        } else {
            callback.GreskaUPronalazenjuZemlje();
        }
    }
}
