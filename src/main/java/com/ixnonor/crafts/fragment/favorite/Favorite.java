/*
 * Shows the stored favorites in a RecyclerView, or a placeholder layout when there are none.
 * onViewCreated finds the views, takes an ApiHelper from MainActivity or creates one, and reads
 * the favorites list from its dataHelper. When the list is non-empty it goes to showItems, which
 * picks a single-column list or a two-column grid and attaches a FavoriteAdapter. A connectivity
 * check and a retry dialog are also provided, but the adapter path in showItems does not consult
 * them.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.ApiHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import adapter.FavoriteAdapter;

import learn.magic.tricks.R;

import java.util.ArrayList;

public class Favorite extends Fragment {

    private View rootView;
    /**
     * Set in onViewCreated. showItems uses it, so showItems must not run before that.
     */
    private RecyclerView recyclerView;
    private ConstraintLayout noDataLayout;
    ApiHelper apiHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        return rootView;
    }

    /**
     * Builds a non-cancelable dialog. Retry attaches the given adapter when online, or builds and
     * shows a fresh dialog when still offline. Cancel casts the context to an Activity and
     * finishes it. Returns null if building throws.
     */
    private AlertDialog showNoConnectionDialog(Context context, RecyclerView recyclerView, FavoriteAdapter adapter){
       AlertDialog noConnectionDialog;
        try{
            noConnectionDialog= new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {

                                if(isNetworkAvailable(context)){
                                    recyclerView.setAdapter(adapter);
                                }
                                else{
                                    showNoConnectionDialog(context,recyclerView,adapter).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cast needs the context to be an Activity. Otherwise the
                            // ClassCastException is printed and the dialog just closes.
                            try {
                                ((Activity)context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            return noConnectionDialog;
        }
        catch (Exception e){
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Returns false only when the active network info is missing or not connected. Any exception
     * during the lookup is treated as online.
     */
    public boolean isNetworkAvailable(Context context){
        boolean b = true;
        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                b = true;
            }
            else {
                b = false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            b = true;
        }

        return b;
    }

    /**
     * Favorites come from the local store, so the adapter is attached whether or not the device
     * is online.
     */
    public void loadAdapter(Context context,RecyclerView recyclerView, FavoriteAdapter adapter){
        try{
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showItems(ArrayList<FavoriteItem> favoriteItems){
        // Keeps up to 20 off-screen item views ready for reuse without rebinding.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // One item is shown as a full-width LinearLayoutManager list. Two or more use a two-column
        // grid; for example, 5 items fill three rows with the last row half full.
        if(favoriteItems.size()<=1){
            recyclerView.setLayoutManager(layoutManager);}
        else{
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // A new adapter is built on each call and replaces any adapter already attached.
        FavoriteAdapter adapter = new FavoriteAdapter(getContext(), favoriteItems);
        loadAdapter(getContext(),recyclerView,adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        recyclerView = view.findViewById(R.id.favoriteRecyclerView);


        try {
            // Reuses MainActivity's ApiHelper. When hosted by FavoriteActivity the cast throws
            // ClassCastException; that case, or a null field, falls back to a new ApiHelper.
            apiHelper = ((MainActivity)getActivity()).apiHelper;
            if(null == apiHelper)
                apiHelper = new ApiHelper(getActivity(), null, null);
        }
        catch (Exception e)
        {
            apiHelper = new ApiHelper(getActivity(), null, null);
        }

        try {
            ArrayList<FavoriteItem> favoriteItems = apiHelper.dataHelper.getFavorites();
            // A null list and an empty list both hide the RecyclerView and show noDataLayout
            // instead.
            if(null != favoriteItems && favoriteItems.size() >0)
            {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                showItems(favoriteItems);
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }



        } catch (Exception e) {
            // Any failure while reading or showing favorites is logged with its message, and the
            // screen stays as far as it got.
            Log.d("thearticleadapter", "from error " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
