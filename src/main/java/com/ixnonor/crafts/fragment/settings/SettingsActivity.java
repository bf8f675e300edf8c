/*
 * Shows the settings screen by inflating the activity layout and placing a new SettingsFragment in
 * its container. The fragment then builds every settings row and attaches its click listener.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SettingsFragment settingsFragment = new SettingsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_settings, settingsFragment)
                .commit();
    }
}
