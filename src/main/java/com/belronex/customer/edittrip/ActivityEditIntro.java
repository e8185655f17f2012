package com.belronex.customer.edittrip;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belronex.customer.R;

/**
 * One-time screen that tells the customer booked trips can be edited. Opening it stores the
 * info_bundle_edit_intro preference, so the trips list does not open it again; its button closes it.
 */
public class ActivityEditIntro extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_intro);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getResources().getString(R.string.info_bundle_edit_intro), true)
                .apply();
        findViewById(R.id.rlEditIntroDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
