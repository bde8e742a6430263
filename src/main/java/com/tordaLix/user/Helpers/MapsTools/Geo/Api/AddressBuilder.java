/*
 * Turns a Geocoding response body, whose status GoogleGeocoderDataSource has already checked, into
 * one Address per result, in the order the service lists them.
 */
package com.tordaLix.user.Helpers.MapsTools.Geo.Api;

import android.location.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Turns a Google Geocoding JSON answer into android.location.Address objects. */
public class AddressBuilder {

    /** One Address per entry of "results": formatted_address as line 0, geometry.location as lat/lng. */
    public List<Address> parseResult(String json) throws JSONException {
        List<Address> addresses = new ArrayList<>();
        JSONArray results = new JSONObject(json).optJSONArray("results");
        if (results == null) {
            // A body with no "results" array gives an empty list rather than an error.
            return addresses;
        }
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            // The locale only tags the Address; the text stays in the language the service
            // answered in.
            Address address = new Address(Locale.getDefault());
            // optString yields "" when formatted_address is missing, so every result still becomes
            // an Address.
            address.setAddressLine(0, result.optString("formatted_address"));
            // When geometry or location is absent, latitude and longitude stay unset. A location
            // object without lat or lng throws JSONException, which the caller turns into an
            // IOException.
            JSONObject location = result.optJSONObject("geometry") == null
                    ? null : result.getJSONObject("geometry").optJSONObject("location");
            if (location != null) {
                address.setLatitude(location.getDouble("lat"));
                address.setLongitude(location.getDouble("lng"));
            }
            addresses.add(address);
        }
        return addresses;
    }
}
