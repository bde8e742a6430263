/*
 * Runs a place search on two threads. Each edit of the search field sends the trimmed text to the
 * autocomplete web service on one worker thread. The reply is posted back to the main thread and
 * shown in the list. A counter bumped on every edit lets a reply count only if no newer edit came
 * after it. Tapping a row fetches that place's coordinates on the same worker, hands description
 * and LatLng to MapsSelectLocationFragment and removes this fragment. Both web calls go through
 * readUrl, and the worker is shut down in onDestroy.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.PlaceAutoComplete.Prediction;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The address search of MapsSelectLocationFragment, opened in its framelayout_location. Each text
 * change asks the Places autocomplete web service for predictions; choosing one looks up its
 * position with the details service, hands both to MapsSelectLocationFragment.onPlaceSelected and
 * closes this screen.
 */
public class PlacesAutoCompleteFragment extends Fragment {

    private static final String TAG = "PlacesAutoComplete";
    View view;
    ImageButton imgbtnBack, imgbtnClear;
    CustomEditText edtSearch;
    ListView lvPredictions;
    CustomTextView txtNoResults;
    /**
     * Set from the B_AUTOCOMPLETELAYOUT argument; it only chooses the hint text and stays null
     * when there are no arguments.
     */
    String strLayout;

    /**
     * Backing list of the adapter. It is changed only on the main thread, in showPredictions, and
     * read by the row click listener to map a position to its prediction.
     */
    private final List<Prediction> predictions = new ArrayList<>();
    private ArrayAdapter<Prediction> adapter;
    /**
     * One worker runs all web requests one after another, so a slow reply for an old query delays
     * the next request instead of racing it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries results from the worker back to the main thread, where the views and querySequence
     * are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Only the answer to the latest query is shown; older answers that arrive late are dropped.
    private int querySequence = 0;

    public PlacesAutoCompleteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strLayout = getArguments().getString(Utils.B_AUTOCOMPLETELAYOUT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_places_autocomplete, container, false);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnClear = view.findViewById(R.id.imgbtn_places_clear);
        edtSearch = view.findViewById(R.id.edt_places_search);
        lvPredictions = view.findViewById(R.id.lv_places_predictions);
        txtNoResults = view.findViewById(R.id.txt_places_no_results);

        // The constant comes first in equals, so a null strLayout skips both branches and the
        // layout's own hint stays.
        if (Utils.B_PICKUPAUTOCOMPLETELAYOUT.equals(strLayout)) {
            edtSearch.setHint(getString(R.string.pickup_location));
        } else if (Utils.B_DROPAUTOCOMPLETELAYOUT.equals(strLayout)) {
            edtSearch.setHint(getString(R.string.drop_off_location));
        }

        // The adapter wraps the predictions list itself, so showPredictions only mutates that list
        // and notifies. Row text comes from each Prediction's toString.
        adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, predictions);
        lvPredictions.setAdapter(adapter);
        lvPredictions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A position outside the current list, for example after the data was replaced
                // before the tap, is ignored.
                if (position >= 0 && position < predictions.size()) {
                    hideKeyBoard();
                    getPlaceDetails(predictions.get(position));
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the one made by the clear button; trimming makes
                // whitespace-only text count as empty.
                getPredictions(s.toString().trim());
            }
        });

        imgbtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the TextWatcher, which empties the list and also makes any
                // reply still in flight stale.
                edtSearch.setText("");
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        // Back is wired to both the root view and the search field.
        onBackButton(view);
        return view;
    }

    /**
     * An empty text clears the list; any other text is sent to the autocomplete service on the
     * background thread.
     */
    private void getPredictions(String input) {
        // Incremented before the empty check, so clearing also invalidates pending replies. For
        // example, typing "a" gives sequence 1 and "ab" gives 2; clearing then gives 3, so the
        // late reply for 2 is dropped.
        final int sequence = ++querySequence;
        if (input.isEmpty()) {
            // searched is false, so an empty field hides the no-results text instead of showing
            // it.
            showPredictions(new ArrayList<>(), false);
            return;
        }
        final String url;
        try {
            // Query and key are URL-encoded as UTF-8, so "main st" is sent as input=main+st.
            url = Utils.AUTO_COMPLETE_URL + "json?input=" + URLEncoder.encode(input, "UTF-8")
                    + "&key=" + URLEncoder.encode(getString(R.string.map_api_key), "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported by the platform, so this branch is not reached in
            // practice; if it were, the edit would send no request.
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Items are added one by one, so if parsing fails partway the items read so far
                // are still shown. If nothing was read, the no-results text appears.
                final List<Prediction> result = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(readUrl(url));
                    // optJSONArray gives null when "predictions" is absent, which leaves the
                    // result empty instead of throwing.
                    JSONArray array = json.optJSONArray("predictions");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // getString throws if an item lacks description or place_id, which
                            // stops the loop at that item.
                            result.add(new Prediction(item.getString("description"), item.getString("place_id")));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getPredictions: " + e);
                }
                // The reply is posted even after a failure, so the latest query always updates the
                // list.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the newest query is shown, and only while the fragment is attached,
                        // since showPredictions touches its views.
                        if (sequence == querySequence && isAdded()) {
                            showPredictions(result, true);
                        }
                    }
                });
            }
        });
    }

    private void showPredictions(List<Prediction> result, boolean searched) {
        predictions.clear();
        predictions.addAll(result);
        adapter.notifyDataSetChanged();
        // The no-results text is shown only for a real query that returned nothing.
        txtNoResults.setVisibility(searched && result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the prediction's position with the details service, then hands the place to
     * MapsSelectLocationFragment and closes this screen.
     */
    private void getPlaceDetails(final Prediction prediction) {
        final String url;
        try {
            // The details endpoint comes from the same base, with each "autocomplete" in it
            // replaced by "details", plus placeid and key.
            url = Utils.AUTO_COMPLETE_URL.replace("autocomplete", "details") + "json?placeid="
                    + URLEncoder.encode(prediction.getPlaceId(), "UTF-8")
                    + "&key=" + URLEncoder.encode(getString(R.string.map_api_key), "UTF-8");
        } catch (IOException e) {
            return;
        }
        // Shares the worker with the searches, so it waits behind any autocomplete request already
        // queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LatLng latLng = null;
                try {
                    JSONObject json = new JSONObject(readUrl(url));
                    // If any level of result.geometry.location is missing, this throws and leaves
                    // latLng null.
                    JSONObject location = json.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                    latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                } catch (Exception e) {
                    Log.e(TAG, "getPlaceDetails: " + e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final LatLng placeLatLng = latLng;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // On failure the list stays and only the no-results text appears, so the
                        // user can pick another row.
                        if (placeLatLng != null) {
                            MapsSelectLocationFragment.onPlaceSelected(prediction.getDescription(), placeLatLng);
                            backButtonFunction();
                        } else {
                            txtNoResults.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking GET run only on the worker; it reads the whole body into memory and decodes it as
     * UTF-8.
     */
    private static String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 15 seconds and surfaces as an IOException, which the callers' catch
        // turns into an empty result.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // HttpURLConnection throws here for HTTP error statuses, so only successful bodies are
        // returned.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs after try-with-resources has closed the stream, and also when reading fails.
            connection.disconnect();
        }
    }

    public void onBackButton(View view) {
        View.OnKeyListener backListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up Back events are consumed, but only the up closes the
                // screen, so one press acts once. Other keys return false and reach the field
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backButtonFunction();
                    }
                    return true;
                }
                return false;
            }
        };
        // The root view must be focusable in touch mode to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(backListener);
        // The search field usually has the focus, so it closes the screen on Back too.
        edtSearch.setOnKeyListener(backListener);
    }

    /**
     * Removes this screen from its container; MapsSelectLocationFragment stays underneath.
     */
    public void backButtonFunction() {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        // Removes this instance directly, not by tag; no back-stack entry is involved.
        manager.beginTransaction().remove(this).commit();
    }

    public void hideKeyBoard() {
        // The keyboard is closed through the focused view's window token; with nothing focused
        // there is nothing to hide.
        View focused = requireActivity().getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued requests and interrupts the running one; replies already posted
        // still check isAdded before touching views.
        executor.shutdownNow();
    }
}
