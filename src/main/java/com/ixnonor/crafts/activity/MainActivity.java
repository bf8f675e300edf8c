package com.ixnonor.crafts.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import helper.ApiHelper;
import learn.magic.tricks.R;

/**
 * The home screen: the home and community tabs under a bottom navigation. A "link" it is opened
 * with that names an article opens that article.
 */
public class MainActivity extends AppCompatActivity {

    /** The search tags, from assets/tags.json. */
    public ArrayList<String> tagList = new ArrayList<>();
    public ApiHelper apiHelper;
    /** True until the home tab's first load, which goes to the network. */
    public boolean pendingStart = true;
    public NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiHelper = new ApiHelper(this, null, null);
        try (InputStream in = getAssets().open("tags.json")) {
            JSONArray tags = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < tags.length(); i++) {
                tagList.add(tags.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showContent();
        openLink(this, getIntent().getStringExtra("link"));
    }

    protected void showContent() {
        setContentView(R.layout.activity_main);
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        NavigationUI.setupWithNavController((BottomNavigationView) findViewById(R.id.nav_view_keto), navController);
    }

    /** The action bar's one item, Settings, opens SettingsActivity. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings).setIntent(new Intent(this, SettingsActivity.class));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLink(this, intent.getStringExtra("link"));
    }

    /**
     * A link that contains "article" opens SecondMainActivity on the article id, its last path
     * segment; returns whether it did.
     */
    public static boolean openLink(Context context, String link) {
        if (link == null || !link.contains("article")) {
            return false;
        }
        Intent intent = new Intent(context, SecondMainActivity.class);
        intent.putExtra("id", Uri.parse(link).getLastPathSegment());
        context.startActivity(intent);
        return true;
    }
}
