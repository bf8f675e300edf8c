package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

/**
 * Shows the page that its extra asks for: "changePrefs" the preferences, "fromCardView" =
 * "fromRemyAssistant" the assistant, otherwise the premium offer.
 */
public class OnBoardingMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        int page = R.string.onboarding_premium;
        if (getIntent().hasExtra("changePrefs")) {
            page = R.string.onboarding_prefs;
        } else if ("fromRemyAssistant".equals(getIntent().getStringExtra("fromCardView"))) {
            page = R.string.onboarding_assistant;
        }
        ((TextView) findViewById(R.id.pageText)).setText(page);
    }
}
