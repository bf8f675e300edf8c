package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

/**
 * Shows the terms of use when opened with "termsofuse", otherwise the privacy policy.
 */
public class PrivacyAndTerms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.pageText)).setText(
                getIntent().hasExtra("termsofuse") ? R.string.terms_text : R.string.privacy_text);
    }
}
