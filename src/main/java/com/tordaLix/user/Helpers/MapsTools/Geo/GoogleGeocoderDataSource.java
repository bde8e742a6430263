/*
 * Builds a reverse-geocoding GET URL from GEOCODE_URL, the coordinates and the key, then fetches
 * it through NetworkClient. It maps the JSON status as follows: ZERO_RESULTS gives an empty list,
 * OK gives AddressBuilder's parse, and any other status or unparsable JSON throws IOException, so
 * callers handle only one exception type.
 */
package com.tordaLix.user.Helpers.MapsTools.Geo;

import android.location.Address;

import com.tordaLix.user.Helpers.MapsTools.Geo.Api.AddressBuilder;
import com.tordaLix.user.Helpers.MapsTools.Geo.Api.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding with the Google Geocoding web service (NetworkClient.GEOCODE_URL). */
public class GoogleGeocoderDataSource {
    private final NetworkClient networkClient;
    private final AddressBuilder addressBuilder;
    /**
     * Sent URL-encoded on each request; call setApiKey before the first lookup.
     */
    private String apiKey = "";

    public GoogleGeocoderDataSource(NetworkClient networkClient, AddressBuilder addressBuilder) {
        this.networkClient = networkClient;
        this.addressBuilder = addressBuilder;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Blocking. An empty list when the service finds nothing; IOException when it fails or refuses. */
    public List<Address> getFromLocation(double latitude, double longitude) throws IOException {
        // The coordinates use Java's double-to-text conversion: latitude 6.9271 and longitude
        // 79.8612 give "json?latlng=6.9271,79.8612", always with a dot, whatever the device
        // locale.
        String url = NetworkClient.GEOCODE_URL + "json?latlng=" + latitude + "," + longitude
                + "&key=" + URLEncoder.encode(apiKey, "UTF-8");
        String body = networkClient.requestFromUrl(url);
        try {
            // optString returns "" when status is absent, which falls into the failure branch
            // below.
            String status = new JSONObject(body).optString("status");
            if ("ZERO_RESULTS".equals(status)) {
                return new ArrayList<>();
            }
            if (!"OK".equals(status)) {
                throw new IOException("Geocoding failed: " + status);
            }
            // The whole body is handed to AddressBuilder, which parses it again.
            return addressBuilder.parseResult(body);
        } catch (JSONException e) {
            throw new IOException("Geocoding answer is not valid JSON", e);
        }
    }
}
