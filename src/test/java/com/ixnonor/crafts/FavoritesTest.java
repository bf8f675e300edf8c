/*
 * Robolectric tests of the favourites screen. Each test either seeds the favorites table through a
 * DataHelper's writable database or leaves it empty, then builds FavoriteActivity through its
 * whole lifecycle. It then checks which of the list and the empty layout is visible and how many
 * rows the list's adapter holds. The rows must be written before the activity is built, since it
 * shows what it finds at setup. The empty-layout test depends on no rows carrying over from the
 * other tests.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import helper.DataHelper;
import learn.magic.tricks.R;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void twoFavouritesShowInATwoColumnGrid() {
        DataHelper store = new DataHelper(RuntimeEnvironment.getApplication());
        // Both rows go in one statement as bound parameters, ids given as strings; the expected
        // adapter count of 2 further down is exactly these two rows.
        store.getWritableDatabase().execSQL("INSERT INTO favorites (id, title, image) VALUES (?, ?, ?), (?, ?, ?)",
                new Object[]{"101", "Fold a paper crane", "https://articles.example/images/crane.png",
                        "102", "The vanishing coin", "https://articles.example/images/coin.png"});
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
        // The layout manager has to be a GridLayoutManager before the cast on the next line can
        // read its span count of 2.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void storedFavouritesShowOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With a null active network the ConnectivityManager reports the device offline, so the
        // list can only come from the local table.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new DataHelper(context).getWritableDatabase().execSQL("INSERT INTO favorites (id, title, image) VALUES (?, ?, ?)",
                new Object[]{"101", "Fold a paper crane", "https://articles.example/images/crane.png"});
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.favoriteRecyclerView)).getAdapter().getItemCount());
        // Being offline must not raise any alert dialog on this screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noFavouritesShowTheEmptyLayout() {
        // Nothing is inserted here, so the table is empty and the list stays GONE while
        // noDataLayout shows.
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
    }
}
