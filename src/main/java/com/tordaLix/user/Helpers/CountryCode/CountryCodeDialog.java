/*
 * Builds a dialog that lists every "code,ISO" entry of the CountryCodes array, each labelled with
 * the country's name in the picker's language. Tapping a row passes that row's code and ISO back
 * to the picker through setSelectedCountry, which also notifies the picker's listener, and then
 * closes the dialog.
 */
package com.tordaLix.user.Helpers.CountryCode;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.List;

/** The list of countries (R.array.CountryCodes) from which a CountryCodePicker's country is chosen. */
public class CountryCodeDialog {

    public static void openCountryCodeDialog(final CountryCodePicker picker) {
        Context context = picker.getContext();
        String[] entries = context.getResources().getStringArray(R.array.CountryCodes);
        // countries and labels are filled in the same loop, so index i in each list refers to
        // entry i of the array.
        final List<String[]> countries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String entry : entries) {
            String[] fields = entry.split(",");
            String code = fields[0].trim();
            String iso = fields[1].trim();
            countries.add(new String[]{code, iso});
            // An entry such as "94, LK" trims to code "94" and ISO "LK", and its label is the name
            // getCountryName gives for LK followed by " (LK)  +94".
            labels.add(picker.getCountryName(iso) + " (" + iso + ")  +" + code);
        }

        final Dialog dialog = new Dialog(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row's index, which lines up with countries because the
                // adapter shows labels in the same order.
                String[] country = countries.get(position);
                picker.setSelectedCountry(country[0], country[1]);
                // The dialog is dismissed only after the picker has been updated and its listener
                // has run.
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }
}
