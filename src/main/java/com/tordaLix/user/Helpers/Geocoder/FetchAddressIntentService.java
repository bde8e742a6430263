/*
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, so the
 * blocking lookups here stay off the main thread. For each request it reads the receiver, location
 * and type extras. It then queries a GeocoderRepository built from the platform geocoder and a
 * Google web geocoder keyed with map_api_key, joins the first address's lines, and sends a result
 * code and bundle to the receiver. The type is echoed back unchanged, so one receiver can tell
 * which request an answer belongs to.
 */
package com.tordaLix.user.Helpers.Geocoder;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tordaLix.user.Helpers.MapsTools.Geo.AndroidGeocoderDataSource;
import com.tordaLix.user.Helpers.MapsTools.Geo.Api.AddressBuilder;
import com.tordaLix.user.Helpers.MapsTools.Geo.Api.NetworkClient;
import com.tordaLix.user.Helpers.MapsTools.Geo.GeocoderRepository;
import com.tordaLix.user.Helpers.MapsTools.Geo.GoogleGeocoderDataSource;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the Location extra (Utils.LOCATION_DATA_EXTRA) into an address with the platform Geocoder (or,
 * when it finds nothing, the Google geocoding web service, as the map screen's GeocoderRepository does) and
 * answers the ResultReceiver extra (Utils.RECEIVER) with the text under Utils.RESULT_DATA_KEY and the
 * request's Utils.GEOCODER_TYPE under Utils.RESULT_DATA.
 */
public class FetchAddressIntentService extends IntentService {

    /**
     * The system creates the service through this no-argument constructor; the name is used for
     * the worker thread.
     */
    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onHandleIntent(Intent intent) {
        // With no intent there is no receiver to answer, so nothing is sent.
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(Utils.RECEIVER);
        Location location = intent.getParcelableExtra(Utils.LOCATION_DATA_EXTRA);
        String type = intent.getStringExtra(Utils.GEOCODER_TYPE);

        // The code stays FAILURE_RESULT unless an address is found.
        int resultCode = Utils.FAILURE_RESULT;
        String message;
        try {
            GoogleGeocoderDataSource webGeocoder = new GoogleGeocoderDataSource(new NetworkClient(), new AddressBuilder());
            webGeocoder.setApiKey(getString(R.string.map_api_key));
            // The repository asks the device first and uses the web service only when the device
            // returns nothing or throws.
            List<Address> addresses = new GeocoderRepository(
                    new AndroidGeocoderDataSource(new Geocoder(this, Locale.getDefault())), webGeocoder)
                    .getFromLocation(location.getLatitude(), location.getLongitude());
            // When no address is found, the no_address_found text is sent with FAILURE_RESULT.
            if (addresses == null || addresses.isEmpty()) {
                message = getString(R.string.no_address_found);
            } else {
                Address address = addresses.get(0);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        lines.append(", ");
                    }
                    lines.append(address.getAddressLine(i));
                }
                message = lines.toString();
                resultCode = Utils.SUCCESS_RESULT;
            }
        } catch (IOException e) {
            // This catch only handles an IOException from the web source, because the repository
            // already absorbs device failures. Other exception types are not caught here.
            message = getString(R.string.service_not_available);
        }

        Bundle bundle = new Bundle();
        bundle.putString(Utils.RESULT_DATA_KEY, message);
        bundle.putString(Utils.RESULT_DATA, type);
        // The receiver is answered on both the success and the failure paths.
        receiver.send(resultCode, bundle);
    }
}
