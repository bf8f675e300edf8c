package com.ixnonor.crafts.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

/**
 * Where a user signs in to request a category. Sign-in is a service that is not part of this
 * app, so the screen only says what it is for.
 */
public class SignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.pageText)).setText(R.string.signup_text);
    }
}
