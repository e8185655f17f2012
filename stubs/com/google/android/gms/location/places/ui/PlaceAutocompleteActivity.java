// Stand-in for the autocomplete screen of Google Play services' Places API: the user types, picks
// one of the places in PLACES whose name or address contains the text, and the screen answers
// RESULT_OK with that Place (PlaceAutocomplete.getPlace reads it). Back answers RESULT_CANCELED.
// PLACES plays Google's place database: the start and the tests fill it.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.location.places.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceAutocompleteActivity extends Activity {
    public static final List<Place> PLACES = new ArrayList<>();

    private final List<Place> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setHint("Search");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RESULT_OK here and RESULT_CANCELED from Back are the only answers. Unlike the
                // Play services screen, this one never answers with PlaceAutocomplete's error
                // result.
                setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, matches.get(position)));
                finish();
            }
        });
        showMatches("");
    }

    private void showMatches(String text) {
        // A blank or all-space query matches every place, so the whole of PLACES is listed before
        // anything is typed.
        String query = text.trim().toLowerCase(Locale.ROOT);
        matches.clear();
        adapter.clear();
        for (Place place : PLACES) {
            String label = place.getName() + ", " + place.getAddress();
            if (label.toLowerCase(Locale.ROOT).contains(query)) {
                matches.add(place);
                adapter.add(label);
            }
        }
    }
}
