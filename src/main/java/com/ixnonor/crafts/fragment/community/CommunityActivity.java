/*
 * Shows the community screen by inflating a layout with a fragment container and replacing its
 * contents with a new CommunityFragment, which does all page loading and dialogs.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

public class CommunityActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        CommunityFragment fragment = new CommunityFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_community,fragment).commit();

    }
}
