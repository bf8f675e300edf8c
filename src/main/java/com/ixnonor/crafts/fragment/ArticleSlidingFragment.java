/*
 * Shows a swipeable pager of articles fetched as JSON, reads each article aloud paragraph by
 * paragraph, and shares a rendered image of a page with a link. onCreateView builds the views
 * once, creates the text-to-speech engine and the adapter, and starts LoadArticlesTask, whose
 * results are copied into articles before ArticlePagerAdapter is notified. Each page the adapter
 * builds wires its reading controls to one shared engine and to the fields ttsSentenceIndex and
 * currentPage, so only one reading position exists at any time. Selecting a page stops speech,
 * resets that position and requests short share links for that page and the next one.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import helper.ApiHelper;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import com.google.android.gms.tasks.OnCompleteListener;

import learn.magic.tricks.R;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONArray;

/**
 * Fragment whose view is inflated and configured on the first onCreateView call; later calls
 * return the cached rootView unchanged, so the pager, adapter, engine and listeners are each
 * created once per fragment instance. The articles list, the shared engine and the two reading
 * fields are read by listeners on every page, so their values always belong to the fragment rather
 * than to any single page.
 */
public class ArticleSlidingFragment extends Fragment {

    /**
     * Filled on the UI thread once the load has ended. The adapter takes its count from this list
     * when it is notified.
     */
    private ArrayList<Article> articles;

    /**
     * Found in rootView during the first onCreateView; it stays null until then, and the
     * page-change listener is attached to it in that same call.
     */
    public CustomViewPager viewPager;
    ApiHelper apiHelper;
    View rootView;
    /**
     * Set to true the first time any page's scroll view reaches its bottom, and never set back, so
     * the bottom snackbar appears at most once per fragment instance across all pages.
     */
    boolean swipeHintShown = false;
    /**
     * Loaded from the "scrolled" preference and set to true once a page past index 1 is selected.
     * The timer in onPostExecute reads it to choose between an occasional swipe toast and hiding
     * the tutorial overlay.
     */
    boolean hasScrolled = false;

    ArticlePagerAdapter pagerAdapter;
    View tutorialOverlay;
    /**
     * Shown in onCreateView and hidden in onPostExecute; it covers the pager while the article
     * request is outstanding.
     */
    private View progressView;

    /**
     * Filled from the "id" fragment argument. When it stays empty or becomes null,
     * LoadArticlesTask requests the general feed instead of one article.
     */
    String articleId = "";

    /**
     * Renders a view into a new ARGB_8888 bitmap of the given size; anything outside that size is
     * clipped. At 4 bytes per pixel, a 1080 by 1650 capture takes 1080 * 1650 * 4 = 7,128,000
     * bytes of memory.
     */
    private Bitmap captureView(final View view, int height, int width) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // A new bitmap starts fully transparent, and JPEG has no alpha channel, so an opaque base
        // is painted first: the view's own background when it has one, otherwise plain white.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Builds the share file path under external storage in Android/data/<package>/Files and
     * creates missing folders. It returns null only when those folders cannot be created;
     * otherwise it returns a File object, which may not exist on disk yet.
     */
    private File createShareImageFile() {
        File mediaFile;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getActivity().getPackageName()
                + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String mImageName = "Article_" + "share_image" + ".jpg";
        // The file name is fixed, so each share overwrites the image written by the previous
        // share.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 and returns the file. Stream errors are logged and
     * the file is still returned; null comes back only when createShareImageFile cannot make the
     * folder, and the FileProvider call in the share flow then throws into its catch.
     */
    private File saveBitmap(Bitmap bitmap) {

        File pictureFile = createShareImageFile();
        if (pictureFile == null) {
            Log.d(
                    "Articles",
                    "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // JPEG, as the .jpg name and the shared image/jpeg type say.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("Articles", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("Articles", "Error accessing file: " + e.getMessage());
        }
        return pictureFile;
    }

    /**
     * Single engine shared by all pages, created in initTts during onCreateView. It is stopped in
     * onStop and shut down in onDestroy.
     */
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak, not the one being spoken: every call site speaks the
     * element at this index and then increments it. While paragraph 2 plays the value is 3, which
     * is why skip-previous subtracts 2 and play subtracts 1.
     */
    int ttsSentenceIndex = 0;
    /**
     * Page whose paragraphs onDone continues reading. It is written by onPageSelected and by a
     * listen tap, and it can differ from the position captured in a page's own button listeners.
     */
    int currentPage = 0;

    /**
     * Consumes the menu item with id twitter by returning true without any further action; every
     * other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.twitter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Stops any speech in progress when the fragment is no longer visible but keeps the engine, so
     * reading can start again after the fragment returns.
     */
    @Override
    public void onStop() {
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    /**
     * Stops speech and then releases the engine when the fragment is destroyed. Exceptions from
     * either call are only printed.
     */
    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a deep link for the article at position, wraps it in a long dynamic link that carries
     * a minimum app version of 13, then asks the dynamic link service to shorten that long link.
     * The result arrives later; the listener is scoped to the given activity, and on success the
     * short link is stored on that article.
     */
    void fetchShareLink(final int position, Activity activity) {

        // articles.get throws IndexOutOfBoundsException when position is past the end. Every
        // caller wraps this call in a try block, so the request is simply skipped in that case.
        Uri appLink = Uri.parse("https://articles.example/article/" + articles.get(position).getId());

        // the long link with the app parameters is then shortened
        Uri longLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(appLink)
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(13)
                        .build())
                .buildDynamicLink()
                .getUri();

        // The second builder takes the long link built above as its target, so the stored short
        // link resolves to it and not directly to appLink.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(longLink)
                .setDynamicLinkDomain("links.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {

            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<ShortDynamicLink> task) {
                try {
                    // On failure nothing is stored, so the link stays null or empty. The next
                    // onPageSelected for that page requests it again, and until one arrives the
                    // share flow falls back to a long link it assembles itself.
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        articles.get(position).setShareLink(shortLink + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The constructor returns at once and the engine calls onInit later. Within onInit, a
     * languageset value of "en" selects the device's default locale, and any other value is
     * lowercased and used as the language of a new Locale. The outcome is only written to the log.
     */
    public void initTts() {
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    String toSpeak = "";
                    if (status == TextToSpeech.SUCCESS) {
                        // Starts at 0, which is neither LANG_MISSING_DATA nor LANG_NOT_SUPPORTED.
                        // If setLanguage throws, the log therefore reports success.
                        int result = 0;
                        try {
                            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                    .getString("languageset", "en")
                                    .equals("en")) {
                                result = tts.setLanguage(Locale.getDefault());

                            } else {
                                // For example, a stored value of "FR" becomes new Locale("fr").
                                result = tts.setLanguage(new Locale((getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en")).toLowerCase()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                toSpeak = "This Language is not supported";
                            } else {
                                toSpeak = "Initilization Success!";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            toSpeak = "Initilization Failed!";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Log.e("TTS", toSpeak);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Speaks one string with QUEUE_FLUSH, which drops anything queued or playing, so each call
     * replaces the current speech. A null engine, null text or empty text speaks nothing and logs
     * the same message. In that case no onDone follows, and the paragraph chain stops there.
     */
    private void speak(String text) {
        try {
            Log.e("tts callback text", text);
            if (tts != null) {
                if (text != null) {
                    if (!text.isEmpty()) {
                        // Every paragraph uses the same utterance id, so onDone cannot tell
                        // paragraphs apart and relies on ttsSentenceIndex and currentPage to
                        // choose the next one.
                        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
                    } else {
                        Log.e("tts", "tts is null");
                    }
                } else {
                    Log.e("tts", "tts is null");
                }
            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters: articles and pagerAdapter must exist before setAdapter and before the
     * page listener can run, and the request starts last, only after the pager is wired. Each
     * optional step has its own try block, so one failure does not skip the ones after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);
            try {
                // Reuses the host activity's helper when the host is a SecondMainActivity that
                // already has one. A host of another type throws ClassCastException, and a fresh
                // helper is created in the catch.
                apiHelper = ((SecondMainActivity) getActivity()).apiHelper;
                if (apiHelper == null) {
                    apiHelper = new ApiHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiHelper(getActivity(), null, null);
            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                // A click listener makes the view clickable, so the overlay takes taps meant for
                // the views beneath it until onPostExecute hides it, even though the handler is
                // empty.
                progressView.setVisibility(View.VISIBLE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                initTts();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                        .getString("languageset", "en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", bundle);

            } catch (Exception e5) {
                e5.printStackTrace();
            }
            try {
                // When there are no arguments, getArguments returns null and the
                // NullPointerException is caught, so articleId stays "" and the feed is loaded.
                articleId = getArguments().getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                articles = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                pagerAdapter = new ArticlePagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                ApiHelper.logEvent("Articles page", "Loaded", ApiHelper.analytics, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hasScrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager = rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                // The overlay starts hidden; the code here only ever hides it further.
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter's count is 0 at this point, so the pager stays empty until onPostExecute
            // notifies the adapter.
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        ttsSentenceIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (tts != null) {
                            if (tts.isSpeaking()) {
                                tts.stop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        currentPage = position;
                        try {
                            // Requests links for the selected page and the next one, so a link is
                            // usually ready before the user moves on. On the last page,
                            // articles.get(position + 1) throws IndexOutOfBoundsException; the
                            // catch absorbs it after the current page's request has already been
                            // made.
                            if (articles.get(position).getShareLink() == null || articles.get(position).getShareLink().isEmpty()) {
                                fetchShareLink(position, getActivity());
                            }
                            if (articles.get(position + 1).getShareLink() == null || articles.get(position + 1).getShareLink().isEmpty()) {
                                fetchShareLink(position + 1, getActivity());
                            }

                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        // Only selecting the third page or a later one counts as scrolling. The
                        // preference write and the analytics event repeat on each such selection.
                        if (position > 1) {
                            hasScrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", bundle);

                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        }
                        // Any page past the first hides the tutorial overlay.
                        if (position > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            });
            // When no network is reported, the task is never started, so the progress overlay
            // stays visible and the pager stays empty.
            if (ApiHelper.isNetworkAvailable(getContext(), true)) {
                // Runs on the thread pool instead of the default serial executor, so it does not
                // wait behind other AsyncTasks.
                new LoadArticlesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        return rootView;
    }

    /**
     * doInBackground only issues the request. Articles are appended to loaded inside the client's
     * response callback, not in this method.
     */
    public class LoadArticlesTask extends AsyncTask<Void, Void, Void> {
        /** Filled off the UI thread, then handed to articles in onPostExecute. */
        final ArrayList<Article> loaded = new ArrayList<>();

        /**
         * Builds the request URL and hands it to the HTTP client, which answers through a
         * callback. With an id, the URL is the endpoint plus "?id=", the URL-encoded id and
         * getExtraParams; without one, it is the endpoint plus getQueryParams. The one-argument
         * URLEncoder.encode turns "a b" into "a+b".
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String postUrl = "";
                // A null id and an empty id take the same feed branch.
                if (articleId != null && !articleId.isEmpty()) {
                    try {
                        // Requests from the two package names checked here carry
                        // appname=com.ixnonor.crafts. If reading the package name throws, the URL
                        // is built without an appname.
                        if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            postUrl = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId)
                                    + apiHelper.getExtraParams(getActivity()) + "&appname=com.ixnonor.crafts";
                        } else {
                            postUrl = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId)
                                    + apiHelper.getExtraParams(getActivity());
                        }
                    } catch (Exception e) {
                        postUrl = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getExtraParams(getActivity());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            postUrl = "https://articles.example/otherapps/videoFeeds/article_json.php" + apiHelper.getQueryParams(getActivity()) + "&appname=com.ixnonor.crafts";
                        } else {
                            postUrl = "https://articles.example/otherapps/videoFeeds/article_json.php" + apiHelper.getQueryParams(getActivity());
                        }
                    } catch (Exception e) {
                        postUrl = "https://articles.example/otherapps/videoFeeds/article_json.php" + apiHelper.getQueryParams(getActivity());
                        e.printStackTrace();
                    }
                }
                // For two further package names, an appname suffixed with the chosen language code
                // is appended. The first accepts ar, ru, fr, es and pl; the second accepts ar, fr
                // and th. For example, languageset "fr" adds "&appname=<that package>_fr". Any
                // other language, including the default "en", adds nothing.
                if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {
                    if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                        postUrl = postUrl + "&appname=com.ixnonor.ketorecipes_ar";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru")) {
                        postUrl = postUrl + "&appname=com.ixnonor.ketorecipes_ru";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                        postUrl = postUrl + "&appname=com.ixnonor.ketorecipes_fr";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es")) {
                        postUrl = postUrl + "&appname=com.ixnonor.ketorecipes_es";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                        postUrl = postUrl + "&appname=com.ixnonor.ketorecipes_pl";
                    }
                } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
                    if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                        postUrl = postUrl + "&appname=learn.all.anime.drawing_ar";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                        postUrl = postUrl + "&appname=learn.all.anime.drawing_fr";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th")) {
                        postUrl = postUrl + "&appname=learn.all.anime.drawing_th";
                    }
                }
                // Of the two callbacks, onFailure has an empty body, so a failed request leaves articles
                // empty with no message.
                apiHelper.getClient().get(getActivity(), postUrl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                        try {
                            String result = new String(bytes);
                            JSONArray array = new JSONArray(result);
                            for (int i2 = 0; i2 < array.length(); i2++) {
                                Article article = new Article();
                                article.setTitle(array.getJSONObject(i2).getString("Title"));
                                article.setAuthor(array.getJSONObject(i2).getString("Author"));
                                article.setId(array.getJSONObject(i2).getString("id"));
                                // The first img entry is the page's header image. The remaining
                                // entries go into images, so img[i + 1] is shown under paragraph
                                // i.
                                article.setImage(array.getJSONObject(i2).getJSONArray("img").getString(0));
                                // Stores the array's JSON text, so ["a","b"] is kept as the
                                // literal string ["a","b"] and goes into the share text in that
                                // form.
                                article.setHashtags(array.getJSONObject(i2).getJSONArray("hastags").toString());
                                // If "decsription" is missing or not an array, paras stays null
                                // and the article keeps a null description; a later
                                // getDescription().size() call then throws inside its caller's try
                                // block.
                                ArrayList<String> paras = null;
                                try {
                                    JSONArray paragraph = array.getJSONObject(i2).getJSONArray("decsription");
                                    paras = new ArrayList<>();
                                    for (int i3 = 0; i3 < paragraph.length(); i3++) {
                                        paras.add(paragraph.getString(i3));
                                    }
                                } catch (Exception exd) {
                                    exd.printStackTrace();
                                }
                                ArrayList<String> images = null;
                                try {
                                    JSONArray imgarray = array.getJSONObject(i2).getJSONArray("img");
                                    images = new ArrayList<>();
                                    // Starts at 1 to skip the header image already taken from
                                    // index 0.
                                    for (int i3 = 1; i3 < imgarray.length(); i3++) {
                                        images.add(imgarray.getString(i3));
                                    }
                                } catch (Exception exd) {
                                    exd.printStackTrace();
                                }
                                article.setDescription(paras);
                                article.setImages(images);
                                loaded.add(article);
                            }
                            // Reverses the server's order, so a response of [A, B, C] becomes the
                            // pages C, B, A.
                            Collections.reverse(loaded);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread. It hides the overlay, appends loaded to articles and notifies the
         * adapter, which is the only point where getCount changes. It then starts a 1.5 second
         * timer for the swipe hint and requests a share link for page 0.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                articles.addAll(loaded);
                pagerAdapter.notifyDataSetChanged();
                // Only onFinish does anything. With 1500 ms total and a 1000 ms interval, it runs
                // once, 1.5 seconds after the timer starts.
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            Random random = new Random();
                            if (hasScrolled) {
                                // nextInt(5) returns one of 0 to 4, so returning users see the
                                // toast on roughly one load in five.
                                if (random.nextInt(5) == 1) {
                                    Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                tutorialOverlay.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                try {
                    // Page 0 is requested here directly, since onPageSelected handles only pages
                    // reached by changing the selection.
                    fetchShareLink(0, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one full scrolling page per article and wires its reading and share controls to the
     * fragment's shared state.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * A cached count, updated only in notifyDataSetChanged. This keeps getCount steady between
         * notifications, as ViewPager requires, even while articles changes.
         */
        private int count = 0;

        public ArticlePagerAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public void notifyDataSetChanged() {
            count = articles.size();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * The page view itself serves as the key object, because instantiateItem returns the
         * inflated layout.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * ViewPager builds neighbouring pages before they are shown, so these analytics events
         * fire for pages created in advance as well as pages actually viewed. Every page built
         * registers a new progress listener on the shared engine, replacing the one from the page
         * built before it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                ApiHelper.logEvent("Article loaded", articles.get(position).getId(), ApiHelper.analytics, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiHelper.logEvent("Article loaded name", articles.get(position).getTitle(), ApiHelper.analytics, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any page other than the first counts as reached by swiping.
            if (position > 0) {
                try {
                    ApiHelper.logEvent("Article swiped", articles.get(position).getId(), ApiHelper.analytics, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stays null if inflation throws, and null is then returned as the page object.
            ViewGroup layout = null;
            try {
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);
                // The page is attached to the container before its contents are filled in, so a
                // failure part-way still leaves a partly built page in the pager.
                container.addView(layout);

                TextView titleTv = layout.findViewById(R.id.main_title);
                TextView authorText = layout.findViewById(R.id.authorText);
                TextView dateText = layout.findViewById(R.id.dateText);
                ImageView main_image = layout.findViewById(R.id.main_image);

                LinearLayout listen_button = layout.findViewById(R.id.listen_button);
                LinearLayout listen_button_on = layout.findViewById(R.id.listen_button_on);
                CardView ttsControlView = layout.findViewById(R.id.ttsControlView);
                ImageView skipPrevious = layout.findViewById(R.id.skipPrevious);
                ImageView playAndPause = layout.findViewById(R.id.playAndPause);

                ImageView stopTtsBtn = layout.findViewById(R.id.stopTtsBtn);
                ImageView skipNext = layout.findViewById(R.id.skipNext);

                // There is one shared TextToSpeech, and it holds a single progress listener. Each
                // page built replaces it, and a listen tap sets that page's own again, so onDone
                // reads currentPage and resets the buttons of the page being read.
                final UtteranceProgressListener[] readingListener = new UtteranceProgressListener[1];
                try {
                    if (tts != null) {
                        // Registered only when the engine exists; otherwise readingListener[0]
                        // stays null, and a later listen tap re-registers null.
                        tts.setOnUtteranceProgressListener(readingListener[0] = new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {

                            }

                            @Override
                            public void onDone(String utteranceId) {
                                try {

                                    if (tts != null) {
                                        // Uses currentPage, not this page's position, so the last
                                        // listener registered still reads whichever page was last
                                        // selected or tapped.
                                        if (ttsSentenceIndex < articles.get(currentPage).getDescription().size()) {
                                            speak(articles.get(currentPage).getDescription().get(ttsSentenceIndex++));
                                        } else {
                                            // onDone comes on the engine's thread, and views may
                                            // only be touched on the UI thread.
                                            listen_button.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (tts != null) {
                                                            if (tts.isSpeaking()) {
                                                                tts.stop();
                                                            }
                                                        }
                                                        listen_button.setVisibility(View.VISIBLE);
                                                        listen_button_on.setVisibility(View.INVISIBLE);
                                                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                                        listen_button.startAnimation(animation);
                                                        Log.d("articleTtsPos", "1 bottom: ");
                                                    } catch (Exception e) {
                                                        Log.d("articleTtsPos", "error one: " + e.getMessage());
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                                        ttsControlView.startAnimation(animation);
                                                        ttsControlView.setVisibility(View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            // Runs on the engine thread before the posted Runnable
                                            // runs on the UI thread.
                                            ttsSentenceIndex = 0;

                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: " + e.getMessage());
                                    e.printStackTrace();
                                }
                                Log.d("articleTtsPos", "tts ended");
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Glide.with(context)
                            .load(articles.get(position).getImage())
                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                            .into(main_image);
                    // Because the index points one past the paragraph now playing, subtracting 2
                    // reaches the one before it. While paragraph 3 plays (index 4), a tap sets the
                    // index to 2, speaks paragraph 2 and leaves the index at 3. When the index is
                    // 1, paragraph 0 starts again; when it is 0, nothing happens.
                    skipPrevious.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (ttsSentenceIndex > 1) {
                                    ttsSentenceIndex -= 2;
                                    if (tts != null) {
                                        if (ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                            speak(articles.get(position).getDescription().get(ttsSentenceIndex++));

                                            // Switches the icon to pause, since speech has just
                                            // started.
                                            Glide.with(context)
                                                    .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .into(playAndPause);
                                        }
                                    }
                                } else if (ttsSentenceIndex == 1) {
                                    ttsSentenceIndex = 0;
                                    if (tts != null) {
                                        if (articles.get(position).getDescription().size() > 0) {
                                            speak(articles.get(position).getDescription().get(ttsSentenceIndex++));

                                            Glide.with(context)
                                                    .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .into(playAndPause);
                                        }
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Stops speech and hides the controls without resetting the index, so the next
                    // listen tap continues with the paragraph after the interrupted one. For
                    // example, stopping during paragraph 2 (index 3) means listen speaks paragraph
                    // 3.
                    stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                }
                                listen_button.setVisibility(View.VISIBLE);
                                listen_button_on.setVisibility(View.INVISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                listen_button.startAnimation(animation);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                ttsControlView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Speaks the paragraph at the index, which is the one after the paragraph now
                    // playing. Once the index equals the paragraph count, taps do nothing.
                    skipNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    if (ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                        speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the image load or the first button setup throws, the page is returned at
                    // this point without its play and listen handlers, text or share menu.
                    return layout;
                }

                try {
                    // While speaking, this stops speech and shows the play icon. Otherwise it
                    // steps the index back one to replay the interrupted paragraph from its start:
                    // stopped during paragraph 2 (index 3), a tap sets the index to 2, speaks
                    // paragraph 2 and leaves it at 3. At index 0 it speaks paragraph 0.
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .into(playAndPause);
                                    } else {
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                        if (ttsSentenceIndex > 0) {
                                            ttsSentenceIndex -= 1;
                                            if (tts != null) {
                                                if (ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                    speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                                }
                                            }
                                        } else if (ttsSentenceIndex == 0) {
                                            if (tts != null) {
                                                if (ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                    speak(articles.get(position).getDescription().get(ttsSentenceIndex++));

                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Registers this page's own listener again, because building a neighbouring
                    // page replaced it, and then speaks from the shared index. The button slides
                    // out, and after 470 ms it swaps with listen_button_on. The controls are shown
                    // even when no paragraph is left to speak.
                    listen_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    tts.setOnUtteranceProgressListener(readingListener[0]);
                                    if (ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                        speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                                        listen_button.startAnimation(animation);

                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listen_button.setVisibility(View.INVISIBLE);
                                                listen_button_on.setVisibility(View.VISIBLE);
                                            }
                                        }, 470);


                                    }
                                }
                                try {
                                    // Set after speak returns; onDone reads this value once the
                                    // paragraph ends, so it must point at this page by then.
                                    currentPage = position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                                ttsControlView.startAnimation(animation2);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Stops speech and swaps the buttons back at once, but hides the controls only
                    // after 470 ms, so the push-down animation can play before the view becomes
                    // GONE.
                    listen_button_on.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                }
                                listen_button.setVisibility(View.VISIBLE);
                                listen_button_on.setVisibility(View.INVISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                listen_button.startAnimation(animation);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                ttsControlView.startAnimation(animation);

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470);

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    authorText.setText(articles.get(position).getAuthor());
                    titleTv.setText(articles.get(position).getTitle());
                    // Adds 0.1 px of extra space to each line while keeping the height multiplier
                    // at 1.0.
                    titleTv.setLineSpacing(0.1f, 1.0f);
                    authorText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
                    dateText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    // The author text is set above, but the view is hidden, so it is never seen.
                    authorText.setVisibility(View.GONE);
                    LinearLayout paragraphsLayout = layout.findViewById(R.id.recyclerView);

                    // Adds one row per paragraph, each with its text and, when one exists, the
                    // image of the same index. A null description throws here, leaving the page
                    // without paragraphs or a share menu.
                    for (int i = 0; i < articles.get(position).getDescription().size(); i++) {
                        LinearLayout articleLayout = (LinearLayout) View.inflate(getContext(), R.layout.para_article_layout, null);
                        try {
                            TextView textView = articleLayout.findViewById(R.id.main_title1);
                            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "reading-room.ttf"));
                            // The first paragraph gets a capital first letter drawn at 2.5 times
                            // size, so "once upon" shows as "Once upon" with a large "O". An empty
                            // first paragraph makes substring throw; the row is then added without
                            // text.
                            if (i != 0) {
                                textView.setText(articles.get(position).getDescription().get(i));
                            } else {
                                // the first paragraph starts with an enlarged capital letter
                                String firstLetter = articles.get(position).getDescription().get(i).substring(0, 1);
                                String paragraph = firstLetter.toUpperCase() + articles.get(position).getDescription().get(i).substring(1);

                                Spannable spannable = new SpannableString(paragraph);
                                spannable.setSpan(new RelativeSizeSpan(2.5f),
                                        0,
                                        1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(spannable, TextView.BufferType.SPANNABLE);
                            }
                            Log.d("articledata", articles.get(position).getDescription().get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Paragraphs beyond the image list get no image; a null image list
                            // throws here and is caught, and the row is still added.
                            if (articles.get(position).getImages().size() > i) {
                                Glide.with(context)
                                        .load(articles.get(position).getImages().get(i))
                                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                                        .into((ImageView) articleLayout.findViewById(R.id.main_image1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        paragraphsLayout.addView(articleLayout);
                    }


                    final ScrollView scrollView = layout.findViewById(R.id.mainscroll);
                    final BottomNavigation navigation = layout.findViewById(R.id.BottomNavigation);
                    // The bottom is reached when the child's bottom is no greater than the visible
                    // height plus the scroll offset. For example, a child bottom of 3000 with a
                    // height of 1800 and a scrollY of 1200 gives 3000 ≤ 3000, so the bottom counts
                    // as reached.
                    scrollView.getViewTreeObserver()
                            .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    try {
                                        if (scrollView != null) {
                                            if (scrollView.getChildAt(0).getBottom()
                                                    <= (scrollView.getHeight() + scrollView.getScrollY())) {
                                                //scroll view is at bottom
                                                if (!swipeHintShown) {
                                                    Snackbar.make(navigation, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
                                                    swipeHintShown = true;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                    // Both callbacks run the same share flow. onMenuItemReselect also copies the share text to the
                    // clipboard for share11.
                    navigation.setOnMenuItemClickListener(
                            new BottomNavigation.OnMenuItemSelectionListener() {
                                // Logs the click, captures the page as an image, saves it, turns
                                // the file into a content URI, and builds the share text from the
                                // short link or a fallback link plus the hashtags. Only the
                                // share11, whatsapp and twitter ids lead to a send intent; any
                                // other id only captures and saves the image.
                                @Override
                                public void onMenuItemSelect(int menuItemId, int position2, boolean fromUser) {
                                    try {
                                        ApiHelper.logEvent("Article share clicked", articles.get(position).getId(), ApiHelper.analytics, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // the shared image is capped at 1650 pixels in height
                                        int childHeight = scrollView.getChildAt(0).getHeight();
                                        if (childHeight > 1650) {
                                            childHeight = 1650;
                                        }
                                        // The width comes from the scroll view's child, and the
                                        // height is the child's height capped at 1650.
                                        Bitmap bitmap = captureView(scrollView, childHeight, scrollView.getChildAt(0).getWidth());
                                        File imagePath = saveBitmap(bitmap);
                                        // The authority must match a FileProvider declared for the
                                        // app. A null imagePath makes this call throw into the
                                        // outer catch, which ends the share without a message.
                                        Uri imageUri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imagePath);
                                        String articleHashtags = null;
                                        try {
                                            articleHashtags = articles.get(position).getHashtags();
                                        } catch (Exception ignored) {
                                            ignored.printStackTrace();
                                        }
                                        String dynamicShortLink = null;
                                        try {
                                            dynamicShortLink = articles.get(position).getShareLink();
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                        try {
                                            // Used when no short link has arrived yet. The long
                                            // link carries the article URL with fixed app-package
                                            // and minimum-version parameters.
                                            if (dynamicShortLink == null || dynamicShortLink.isEmpty()) {
                                                dynamicShortLink = "https://links.example/?link=https://articles.example/article/" + articles.get(position).getId() + "&apn=com.ixnonor.beautyvideos&amv=13";
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (menuItemId == R.id.share11) {
                                            try {
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                shareIntent.setType("image/jpeg");
                                                // The chooser wraps the send intent, which carries
                                                // the image URI as the stream and the link text as
                                                // the message.
                                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                                            } catch (Exception e) {
                                                try {
                                                    Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        } else if (menuItemId == R.id.whatsapp) {
                                            try {
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                // setPackage limits the send to one app package; an
                                                // exception here shows the "App not Installed"
                                                // toast.
                                                shareIntent.setPackage("com.whatsapp");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                shareIntent.setType("image/jpeg");
                                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                                            } catch (Exception e) {
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        } else if (menuItemId == R.id.twitter) {
                                            try {
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.setPackage("com.twitter.android");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                shareIntent.setType("image/jpeg");
                                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                                            } catch (Exception e) {
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onMenuItemReselect(int menuItemId, int position2, boolean fromUser) {
                                    try {
                                        ApiHelper.logEvent("Article share clicked", articles.get(position).getId(), ApiHelper.analytics, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        int childHeight = scrollView.getChildAt(0).getHeight();
                                        if (childHeight > 1650) {
                                            childHeight = 1650;
                                        }
                                        Bitmap bitmap = captureView(scrollView, childHeight, scrollView.getChildAt(0).getWidth());
                                        File imagePath = saveBitmap(bitmap);
                                        Uri imageUri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imagePath);
                                        String articleHashtags = null;
                                        try {
                                            articleHashtags = articles.get(position).getHashtags();
                                        } catch (Exception ignored) {
                                            ignored.printStackTrace();
                                        }
                                        String dynamicShortLink = null;
                                        try {
                                            dynamicShortLink = articles.get(position).getShareLink();
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                        try {
                                            if (dynamicShortLink == null || dynamicShortLink.isEmpty()) {
                                                dynamicShortLink = "https://links.example/?link=https://articles.example/article/" + articles.get(position).getId() + "&apn=com.ixnonor.beautyvideos&amv=13";
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (menuItemId == R.id.share11) {
                                            try {
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                shareIntent.setType("image/jpeg");
                                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                                                try {
                                                    // Runs after the chooser has started, so the same
                                                    // text is also copied to the clipboard, and a long
                                                    // toast tells the user to paste it.
                                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText("readmore", "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                    clipboard.setPrimaryClip(clip);
                                                    Toast.makeText(getActivity(), "Paste anywhere to get Article link", Toast.LENGTH_LONG).show();
                                                } catch (Exception ignored) {
                                                    ignored.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                try {
                                                    Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        } else if (menuItemId == R.id.whatsapp) {
                                            try {
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.setPackage("com.whatsapp");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                shareIntent.setType("image/jpeg");
                                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                                            } catch (Exception e) {
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        } else if (menuItemId == R.id.twitter) {
                                            try {
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.setPackage("com.twitter.android");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + dynamicShortLink + " \n" + articleHashtags);
                                                shareIntent.setType("image/jpeg");
                                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                                            } catch (Exception e) {
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return layout;
        }

        /**
         * Returning POSITION_NONE makes every notification destroy and rebuild all live pages,
         * which repeats their analytics events and registers a new progress listener each time.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, because that view is also the key
            // object.
            container.removeView((View) object);
        }
    }
}
