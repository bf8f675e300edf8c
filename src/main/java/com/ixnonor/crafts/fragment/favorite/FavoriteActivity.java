/*
 * Shows the favorites screen by inflating its layout and replacing its fragment container's
 * contents with a new Favorite fragment, which reads and displays the stored favorites.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import learn.magic.tricks.R;

public class FavoriteActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite favorite = new Favorite();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, favorite).commit();

    }
}
