package com.tordaLix.user.Helpers.MapsTools.Geo.Api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET for the Google web services. */
public class NetworkClient {
    /** The Geocoding service; a setting (tests point it at a local server). */
    public static String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/";

    private static final int TIMEOUT_MS = 15000;

    /** Blocking GET; the response body as text, or IOException on a non-2xx answer. */
    public String requestFromUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
