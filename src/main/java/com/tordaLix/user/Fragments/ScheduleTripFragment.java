/*
 * Offers seven consecutive days, and for the chosen day the hourly slots from Utils.timeArray;
 * today's list leaves out hours already begun. Continue turns the two spinner positions into date
 * and time strings, then reads the providers node from Firebase once to collect matching ids. Only
 * when at least one provider matches are the values written to the request-state prefs and the
 * provider list opened in the same container. With no match a toast is shown and nothing is
 * stored. The day and slot lists run parallel to their spinner adapters and must be rebuilt
 * together.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * "Book later" of SubCategoryFragment, opened in its frame_sub_category with the chosen service
 * (B_CATEGORY_ID = the sub-category id, B_CATEGORY_NAME, B_REQUEST_TYPE "scheduletrip"). The user
 * picks one of the next 7 days and an hour slot; Continue stores B_PICKUP_DATE (yyyy-MM-dd),
 * B_PICKUP_TIME (HH:mm, the slot's start) and B_SCH_TRIP_DRIVERID (the online providers offering
 * the service, comma separated) in the request-state prefs and opens ProviderListFragment, which
 * reads them in schedule mode. Back returns to SubCategoryFragment.
 */
public class ScheduleTripFragment extends Fragment {

    public String TAG = "ScheduleTripFragment";
    View view;
    ImageButton imgbtnBack;
    CustomTextView txtHeader;
    Spinner spDay, spTime;
    CustomButton btnContinue;
    /**
     * Opened once in onCreateView; its writes are made only after a provider match.
     */
    SharedPreferences.Editor getRequestState;
    /**
     * Taken from the arguments. serviceId is matched against each provider's category list and
     * passed on; a missing requestType falls back to "scheduletrip".
     */
    String serviceId, serviceName, requestType;

    // The offered days and, for the selected day, the hours (0-23) of its slots.
    private final List<Calendar> days = new ArrayList<>();
    /**
     * Parallel to slotLabels: slotHours.get(i) is the hour written out when label i is chosen.
     */
    private final List<Integer> slotHours = new ArrayList<>();
    private final List<String> slotLabels = new ArrayList<>();
    /**
     * Bound to slotLabels, so fillSlots refreshes the spinner by changing that list and notifying.
     */
    private ArrayAdapter<String> timeAdapter;

    public ScheduleTripFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceId = getArguments().getString(Utils.B_CATEGORY_ID);
            serviceName = getArguments().getString(Utils.B_CATEGORY_NAME);
            requestType = getArguments().getString(Utils.B_REQUEST_TYPE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_schedule_trip, container, false);
        getRequestState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();

        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtHeader = view.findViewById(R.id.txt_scheduletrip_header);
        spDay = view.findViewById(R.id.sp_scheduletrip_day);
        spTime = view.findViewById(R.id.sp_scheduletrip_time);
        btnContinue = view.findViewById(R.id.btn_scheduletrip_continue);

        if (serviceName != null) {
            txtHeader.setText(getString(R.string.scheduletrip_title) + " - " + serviceName);
        }

        // Days must exist before fillSlots(0) reads days.get(0), and timeAdapter before fillSlots
        // calls notifyDataSetChanged.
        setupDays();
        timeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, slotLabels);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTime.setAdapter(timeAdapter);
        // Fills the first day's slots right away, so the time spinner is not empty before any day
        // selection event.
        fillSlots(0);

        spDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Each day change rebuilds the slots and resets the time choice to the first slot.
                fillSlots(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dayPosition = spDay.getSelectedItemPosition();
                int timePosition = spTime.getSelectedItemPosition();
                // Catches no selection (-1, the spinner's invalid position) and a time position
                // left beyond a shorter, rebuilt slot list.
                if (dayPosition < 0 || timePosition < 0 || timePosition >= slotHours.size()) {
                    Toast.makeText(getActivity(), R.string.scheduletrip_no_time_slot, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Locale.US keeps the stored date in ASCII digits whatever the device language.
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(days.get(dayPosition).getTime());
                // Slots are whole hours, so hour 9 becomes "09:00" and hour 14 becomes "14:00".
                String time = String.format(Locale.US, "%02d:00", slotHours.get(timePosition));
                findProvidersAndContinue(date, time);
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonFunction();
            }
        });

        onBackButton(view);
        return view;
    }

    /**
     * The next 7 days from today, named with Utils.dayArray; today only while it still has a slot
     * ahead.
     */
    private void setupDays() {
        Calendar now = Calendar.getInstance();
        Calendar day = (Calendar) now.clone();
        // At hour 23, fillSlots would start today's slots at hour 24, so the seven days begin
        // tomorrow instead.
        if (now.get(Calendar.HOUR_OF_DAY) >= 23) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<String> dayLabels = new ArrayList<>();
        // The label uses the device locale for the month name, unlike the stored date.
        SimpleDateFormat labelFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            // Stored as a clone because day is advanced after each pass; sharing one Calendar
            // would give seven identical entries.
            days.add((Calendar) day.clone());
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes dayArray from 0; a
            // Monday (2) uses dayArray[1].
            dayLabels.add(Utils.dayArray[day.get(Calendar.DAY_OF_WEEK) - 1] + ", " + labelFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dayLabels);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDay.setAdapter(dayAdapter);
    }

    /**
     * The hour slots of Utils.timeArray (slot i starts at hour i); for today only the slots that
     * start after the current hour.
     */
    private void fillSlots(int dayPosition) {
        Calendar now = Calendar.getInstance();
        Calendar day = days.get(dayPosition);
        // Today is recognised by matching year and day of year, not by list position, since
        // position 0 is tomorrow after 23:00.
        boolean today = day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        // At 14:20 today, the first slot is hour 15; every other day starts at hour 0.
        int firstHour = today ? now.get(Calendar.HOUR_OF_DAY) + 1 : 0;
        slotHours.clear();
        slotLabels.clear();
        // Bounded by timeArray's length, so every stored hour is a valid index into it.
        for (int hour = firstHour; hour < Utils.timeArray.length; hour++) {
            slotHours.add(hour);
            slotLabels.add(Utils.timeArray[hour]);
        }
        timeAdapter.notifyDataSetChanged();
        // With no slots the selection is left alone, and Continue's bounds check reports it.
        if (!slotLabels.isEmpty()) {
            spTime.setSelection(0);
        }
    }

    /**
     * Reads the providers once and keeps those online (status "1") whose category list holds the
     * service, as ProviderListFragment filters them.
     */
    private void findProvidersAndContinue(final String date, final String time) {
        // Disabled while the single read is pending so a second tap cannot start another lookup.
        btnContinue.setEnabled(false);
        BaseActivity.showProgressDialog(getActivity());
        FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_PROVIDERS_HEADER)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Hidden before the isAdded check so the dialog does not stay up if the
                        // user left meanwhile.
                        BaseActivity.hideProgressDialog();
                        if (!isAdded()) {
                            return;
                        }
                        btnContinue.setEnabled(true);
                        StringBuilder providerIds = new StringBuilder();
                        for (DataSnapshot provider : dataSnapshot.getChildren()) {
                            // String.valueOf turns a missing child into the text "null", which
                            // fails both checks instead of throwing.
                            String status = String.valueOf(provider.child("status").getValue());
                            String category = String.valueOf(provider.child("category").getValue());
                            // Status "1" with category "3, 7" matches serviceId "7"; status "0",
                            // or category "37", does not.
                            if (status.equals("1") && offersService(category)) {
                                // A comma goes only between ids, so two matches give "idA,idB"
                                // with no trailing comma.
                                if (providerIds.length() > 0) {
                                    providerIds.append(",");
                                }
                                providerIds.append(provider.getKey());
                            }
                        }
                        Log.i(TAG, "findProvidersAndContinue: " + date + " " + time + " -> " + providerIds);
                        if (providerIds.length() == 0) {
                            Toast.makeText(getActivity(), R.string.scheduletrip_no_provider, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Written only after a match, so with no provider any earlier values in
                        // these keys stay untouched.
                        getRequestState.putString(Utils.B_PICKUP_DATE, date);
                        getRequestState.putString(Utils.B_PICKUP_TIME, time);
                        getRequestState.putString(Utils.B_SCH_TRIP_DRIVERID, providerIds.toString());
                        getRequestState.putString(Utils.B_TRIP_TYPE, "scheduletrip");
                        // apply writes to disk in the background but updates the in-memory prefs
                        // at once, so the next fragment reads the new values.
                        getRequestState.apply();

                        Bundle bundle = new Bundle();
                        bundle.putString(Utils.B_CATEGORY_ID, serviceId);
                        bundle.putString(Utils.B_CATEGORY_NAME, serviceName);
                        bundle.putString(Utils.B_REQUEST_TYPE, requestType != null ? requestType : "scheduletrip");
                        // The provider list replaces this screen in the sub-category container and
                        // gets the same service.
                        Utils.switchContent(R.id.frame_sub_category, "ProviderListFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        BaseActivity.hideProgressDialog();
                        Log.e(TAG, "onCancelled: " + databaseError);
                        if (isAdded()) {
                            btnContinue.setEnabled(true);
                            Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private boolean offersService(String category) {
        if (serviceId == null) {
            return false;
        }
        // Each comma-separated entry is trimmed and compared exactly; a null serviceId matches
        // nothing.
        for (String item : category.split(",")) {
            if (item.trim().equals(serviceId.trim())) {
                return true;
            }
        }
        return false;
    }

    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key is consumed on the root view, and Back acts only on its key-up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return true;
            }
        });
    }

    public void backButtonFunction() {
        // Removal is by tag, so nothing happens unless this fragment was added under
        // "ScheduleTripFragment".
        removeFragment("ScheduleTripFragment");
    }

    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }
}
