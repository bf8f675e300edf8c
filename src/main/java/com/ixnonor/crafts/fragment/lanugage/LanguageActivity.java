/*
 * Lists the entries of language_names; a tap stores the code at the same position of
 * language_codes under "languageset" and closes the screen.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

/**
 * Lists the languages the app knows; the one chosen is stored under "languageset".
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The two arrays are matched by index, so they must keep the same order and length;
            // ApiHelper reads this key from the same package-named preferences and falls back to
            // "en".
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("languageset", getResources().getStringArray(R.array.language_codes)[position]).apply();
            finish();
        });
    }
}
