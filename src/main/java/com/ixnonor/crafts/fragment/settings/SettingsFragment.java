/*
 * Builds the whole settings screen in one pass of onCreateView. It inflates the layout and reads
 * the app's private SharedPreferences file, named after the package, to work out the premium,
 * notification and theme state. It then labels the rows and attaches a click listener to each
 * card. The listeners read and write that same file, so the flags they change are what the next
 * build of this screen reads. Most steps sit in their own try block, so a failure is printed and
 * the remaining setup still runs.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import learn.magic.tricks.R;

public class SettingsFragment extends Fragment {

    /**
     * Private preferences file named after the package. It is assigned in onCreateView before any
     * listener exists, and every handler below shares it.
     */
    SharedPreferences preferences;
    /**
     * Label of the theme row, showing Auto, Dark or Light. The theme card rewrites it in place on
     * each click.
     */
    TextView themeStatus;
    /**
     * Derived once per view build from four purchase flags. The theme listener re-reads those
     * flags itself instead of using this field.
     */
    boolean isPremium = false;
    /**
     * Notification switch as read at view creation. It defaults to true when the key is absent;
     * the notifications card re-reads the preference on every click instead of using this field.
     */
    boolean notificationsEnabled = true;
    /**
     * Arrow on the remove-ads card, hidden for premium users.
     */
    ImageView removeAdsArrow;
    /**
     * Label of the notifications row. The permission check and each toggle rewrite it.
     */
    TextView notificationStatus;
    /**
     * Inflated layout, used for every view lookup and returned at the end.
     */
    View rootView;

    /**
     * Builds a Typeface from the Roboto-Regular.ttf asset. It is called once for each label that
     * gets styled below.
     */
    public Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "Roboto-Regular.ttf");
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // Uses the package name as the file name. The analytics blocks below open this same file
        // again by name to read languageset.
        preferences = requireActivity().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        // Any one of the four purchase or subscription flags makes the user premium. All four
        // default to false, so with none stored the user is non-premium.
        isPremium = preferences.getBoolean("purchased", false) ||
                preferences.getBoolean("monthlySubscribed", false) ||
                preferences.getBoolean("sixMonthSubscribed", false) ||
                preferences.getBoolean("ConsumablePremiumFullApp", false);

        // With no stored value, notifications count as on.
        notificationsEnabled = preferences.getBoolean("notification", true);

        // Each card is looked up once here. A missing ID yields null, and the first call on it
        // throws inside whichever try block, if any, surrounds that call.
        CardView tellFriendsCard = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicyCard = rootView.findViewById(R.id.privacyPolicy);
        CardView termsOfUseCard = rootView.findViewById(R.id.TermsOfUse);
        CardView rateAppCard = rootView.findViewById(R.id.RateApp);
        CardView moreAppsCard = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAdsCard = rootView.findViewById(R.id.RemoveAds);
        CardView notificationsCard = rootView.findViewById(R.id.autoMay);
        CardView preferencesCard = rootView.findViewById(R.id.changePrefs);
        CardView favoritesCard = rootView.findViewById(R.id.favs);
        CardView languageCard = rootView.findViewById(R.id.changelanguage);
        CardView newCategoryCard = rootView.findViewById(R.id.newCategory);
        CardView darkLightThemeCard = rootView.findViewById(R.id.darkTheme);
        CardView customerSupportCard = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);

       try {
           // Hides the more-apps card for one specific package name. Any exception here is printed
           // and setup continues.
           if (getContext().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
               moreAppsCard.setVisibility(View.GONE);
           }

       }catch (Exception e){
           e.printStackTrace();
       }
        try {
            customerSupportCard.setVisibility(View.GONE);
            customerSupportCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // The request-category card shows unless the package name contains "kids". For example, a
        // name ending in ".kids" hides it.
        if(!getContext().getPackageName().contains("kids")){
            newCategoryCard.setVisibility(View.VISIBLE);
        }else{
            newCategoryCard.setVisibility(View.GONE);
        }

        try {
            // Reads versionName from the installed package info, giving for example "Version 2.1"
            // for versionName 2.1. On NameNotFoundException the layout's version text stays
            // unchanged.
            String versionNumber = "Version " + requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            TextView versionTxt = rootView.findViewById(R.id.version);
            versionTxt.setText(versionNumber);
            versionTxt.setTypeface(loadTypeface(requireContext()));

            Log.d("versionnum", "no: " + versionNumber);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();

        }

            // All label typefaces and row statuses are set in one try block. An exception at any
            // label skips every label after it, including the notification status and the
            // permission check.
            try{
                TextView privacyPolicyTxt = rootView.findViewById(R.id.privacyPolicyText1);
                privacyPolicyTxt.setTypeface(loadTypeface(requireContext()));

                TextView changeLanguageTxt = rootView.findViewById(R.id.changelanguageText);
                changeLanguageTxt.setTypeface(loadTypeface(requireContext()));

                TextView termsOfUseTxt = rootView.findViewById(R.id.TermsOfUseText1);
                termsOfUseTxt.setTypeface(loadTypeface(requireContext()));
                TextView shareTxt = rootView.findViewById(R.id.text1);
                shareTxt.setTypeface(loadTypeface(requireContext()));

                TextView newCategoryTxt = rootView.findViewById(R.id.newCategoryText);
                newCategoryTxt.setTypeface(loadTypeface(requireContext()));

                themeStatus = rootView.findViewById(R.id.darkThemearrow);
                themeStatus.setTypeface(loadTypeface(requireContext()));

                TextView customerSupportTxt = rootView.findViewById(R.id.text4);
                customerSupportTxt.setTypeface(loadTypeface(requireContext()));

                TextView removeAdsTxt = rootView.findViewById(R.id.RemoveAdsText);
                removeAdsTxt.setTypeface(loadTypeface(requireContext()));

                // Premium users see the premium string on the remove-ads row instead of the
                // layout's own text.
                if (isPremium) {
                    removeAdsTxt.setText(getString(R.string.premium_user));
                }
                notificationStatus = rootView.findViewById(R.id.autoMayarrow);
                notificationStatus.setTypeface(loadTypeface(requireContext()));

                // The initial label follows the stored switch; the permission check below may
                // override it.
                if (notificationsEnabled) {
                    notificationStatus.setText(getString(R.string.notify_on));
                } else {
                    notificationStatus.setText(getString(R.string.notify_off));

                }
                // Only a missing string resource is caught here. Any other exception falls to the
                // outer catch and skips the labels that follow.
                try{
                    // The runtime notification permission exists only from API 33 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // If POST_NOTIFICATIONS is not granted, the row shows the plain off string
                        // and the stored switch is forced to false. After this check, the stored
                        // value matches what the system allows.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)  != PackageManager.PERMISSION_GRANTED) {
                            notificationStatus.setText(requireContext().getResources().getString(R.string.off));
                            preferences.edit().putBoolean("notification",false).apply();
                        }
                    }
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                }

                TextView notificationsTxt = rootView.findViewById(R.id.autoMayText);
                notificationsTxt.setTypeface(loadTypeface(requireContext()));
                TextView favsTxt = rootView.findViewById(R.id.favsText);
                favsTxt.setTypeface(loadTypeface(requireContext()));
                TextView preferencesTxt = rootView.findViewById(R.id.changePrefsText);
                preferencesTxt.setTypeface(loadTypeface(requireContext()));
            }catch (Exception e){
                e.printStackTrace();
            }

        // Premium users get no arrow and a disabled remove-ads card, so the card's click listener
        // below does not fire for them.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAdsCard.setEnabled(false);
        }

        try {
            // The stored values equal AppCompatDelegate's night-mode constants: -1 is
            // follow-system (shown as Auto), 2 is night on (Dark) and 1 is night off (Light). Any
            // other value leaves the layout's default label.
            if (preferences.getInt("themeOfApp", -1) == -1) {
                themeStatus.setText("Auto");
            } else if (preferences.getInt("themeOfApp", -1) == 2) {
                themeStatus.setText("Dark");
            } else if (preferences.getInt("themeOfApp", -1) == 1) {
                themeStatus.setText("Light");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The theme card is for premium users only. It re-checks the four purchase flags on every
        // click rather than using isPremium.
        try {
            darkLightThemeCard.setOnClickListener(new View.OnClickListener() {
                // Dismisses the upsell dialog, then opens the onboarding screen with the same
                // fromCardView extra that the remove-ads card sends.
                private void openPremiumScreen(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    try {
                        Intent intent = new Intent(requireContext(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        requireContext().startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClick(View view) {
                    // Re-reading the flags here means a purchase stored while this view still
                    // exists unlocks the theme cycle without rebuilding the view.
                    if (preferences.getBoolean("purchased", false) ||
                            preferences.getBoolean("monthlySubscribed", false) ||
                            preferences.getBoolean("sixMonthSubscribed", false) ||
                            preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                        try {
                            // Each click moves one step through the cycle Auto (-1) to Dark (2) to
                            // Light (1) and back to Auto. For example, a stored 2 becomes 1, night
                            // mode is turned off and the label reads Light. The preference is
                            // written before the mode change so that anything re-created by the
                            // mode change reads the new value.
                            if (preferences.getInt("themeOfApp", -1) == -1) {
                                preferences.edit().putInt("themeOfApp", 2).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeStatus.setText("Dark");

                            } else if (preferences.getInt("themeOfApp", -1) == 2) {
                                preferences.edit().putInt("themeOfApp", 1).apply();

                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeStatus.setText("Light");

                            } else if (preferences.getInt("themeOfApp", -1) == 1) {
                                preferences.edit().putInt("themeOfApp", -1).apply();

                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeStatus.setText("Auto");

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        try {

                            // Non-premium users get a dialog with one positive button that leads
                            // to the premium screen. Dismissing it any other way changes nothing.
                            if (!preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                                AlertDialog dialogForDiscoveredFeatures = new AlertDialog.Builder(getContext()).create();

                                dialogForDiscoveredFeatures.setTitle(getString(R.string.discovered_premium));
                                dialogForDiscoveredFeatures.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.get_it_now), (dialogInterface, i) -> {
                                    openPremiumScreen(dialogInterface, i);
                                });
                                dialogForDiscoveredFeatures.show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }
                }
            });
        }catch (Exception e){
            Log.d("settingstheme", "error: " + e.getMessage());

            e.printStackTrace();
        }

        removeAdsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears premiumFromSettings before opening onboarding with the fromCardView
                // extra. This card is disabled for premium users, so only non-premium users reach
                // here.
                preferences.edit().putBoolean("premiumFromSettings",false).apply();

                try {
                    Intent i = new Intent(requireContext(), OnBoardingMainActivity.class);
                    i.putExtra("fromCardView", "fromCardView");
                    requireContext().startActivity(i);
                    Log.d("clickedcard", "ads");

                    // Logs a settingsPremiumButton event tagged with the languageset preference,
                    // defaulting to "en". It has its own catch, so an analytics failure does not
                    // reach the outer block after the activity has already been started.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(getContext()).logEvent("settingsPremiumButton", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //request for category
        newCategoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens SignupActivity, then logs settingsRequestCategory with the same language
                // tag as the other cards.
                try {
                    Intent i = new Intent(getContext(), SignupActivity.class);
                    startActivity(i);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(getContext()).logEvent("settingsRequestCategory", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        //notifications
        notificationsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle reads the stored switch on each click, so repeated taps alternate:
                // off becomes on, on becomes off, and the label follows.
                if (!preferences.getBoolean("notification", true)) {
                    notificationStatus.setText(getString(R.string.notify_on));

                    preferences.edit().putBoolean("notification", true).apply();

                    // Turning notifications on while POST_NOTIFICATIONS is still denied on API 33
                    // and up resets NotifyPermissionAsked to false. The switch itself is stored as
                    // on even though the permission is still missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)  != PackageManager.PERMISSION_GRANTED) {
                            try {
                                preferences.edit().putBoolean("NotifyPermissionAsked",false).apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    Log.d("notificatonis", "f " + preferences.getBoolean("notification", true));

                } else if (preferences.getBoolean("notification", true)) {
                    notificationStatus.setText(getString(R.string.notify_off));
                    preferences.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + preferences.getBoolean("notification", true));

                }
                Log.d("clickedcard", "notification");
            }
        });

        //change prefs
        preferencesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens onboarding with the changePrefs extra. Unlike the other onboarding
                    // launches here, it sends no fromCardView extra.
                    Intent i = new Intent(requireContext(), OnBoardingMainActivity.class);
                    i.putExtra("changePrefs", "changePrefs");
                    requireContext().startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        try{
            // This first makes the card visible. The multiplelanguages check below then decides
            // the final visibility, and its default of false hides the card.
            languageCard.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("premiumidVals","5 multiplelanguages: "+preferences.getBoolean("multiplelanguages", false));

        if (preferences.getBoolean("multiplelanguages", false)){
            languageCard.setVisibility(View.VISIBLE);
        }else {
            languageCard.setVisibility(View.GONE);
        }
        //change language
        languageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Opens LanguageActivity, then logs settingslanguageChoser tagged with the
                    // current languageset value.
                    Intent i = new Intent(requireContext(), LanguageActivity.class);
                    startActivity(i);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(getContext()).logEvent("settingslanguageChoser", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

        //privacy
        privacyPolicyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Privacy policy and terms of use both open PrivacyAndTerms. They differ only
                    // in the extra they put, privacy or termsofuse, each with the same string as
                    // key and value.
                    Intent i = new Intent(requireContext(), PrivacyAndTerms.class);
                    i.putExtra("privacy", "privacy");
                    startActivity(i);
                    Log.d("clickedcard", "pirvacy policy");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //terms of use
        termsOfUseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(requireContext(), PrivacyAndTerms.class);
                    i.putExtra("termsofuse", "termsofuse");
                    startActivity(i);

                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        favoritesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Starts the favorites screen through the fragment's context. A failure is
                    // only printed.
                    Intent i = new Intent(getContext(), FavoriteActivity.class);
                    getContext().startActivity(i);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }

                }

            }
        });
        tellFriendsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares a plain-text Play Store link built from this package name. The
                    // chooser lets the user pick the target app.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Enjoy this awesome app"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        rateAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "rate app");
                    // The toast shows before either launch. The flags keep the store page out of
                    // this app's back stack and open it as a separate task.
                    Toast.makeText(requireContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // Tries the market: scheme first. If no app handles it,
                    // ActivityNotFoundException triggers the https fallback for the same package.
                    // A failure of that fallback is caught by the outer block.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the developer page in whatever app handles the https link. A failure
                    // is printed, and the click is still logged afterwards.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });

        try {
            // Each card gets the ripple drawable as its foreground for touch feedback. If any card
            // before the notifications card throws, the cards after it get no ripple.
            privacyPolicyCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUseCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategoryCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreAppsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateAppCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAdsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favoritesCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkLightThemeCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try{
                notificationsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The same tree that every listener above refers to becomes the fragment's view.
        return rootView;

    }
}
