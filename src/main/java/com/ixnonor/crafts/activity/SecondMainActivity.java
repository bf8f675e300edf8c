package com.ixnonor.crafts.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.SearchFragment;

import learn.magic.tricks.R;

/**
 * Shows SearchFragment when opened with "searchFragment", otherwise the articles: the one whose
 * "id" it is given, or the general feed.
 */
public class SecondMainActivity extends MainActivity {

    @Override
    protected void showContent() {
        setContentView(R.layout.activity_second_main);
        Fragment fragment;
        if (getIntent().getBooleanExtra("searchFragment", false)) {
            fragment = new SearchFragment();
        } else {
            fragment = new ArticleSlidingFragment();
            Bundle arguments = new Bundle();
            arguments.putString("id", getIntent().getStringExtra("id"));
            fragment.setArguments(arguments);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.second_container, fragment).commit();
    }
}
