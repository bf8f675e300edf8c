/*
 * Runs the launch path as one test, from the splash screen to the home screen and then to an
 * article page. For each screen, print walks the visible views and writes out the page URL of any
 * WebView and every non-empty text. show draws the window into a bitmap and saves it as a PNG in
 * the directory named by the "screens.dir" system property. Native graphics mode is what makes the
 * drawing produce real pixels.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, with the stand-in content server, and prints what each
 * screen shows; a PNG of each goes to target/screens. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Built with the launcher's action and category, so the splash screen sees a normal cold
        // start.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreen: finished=" + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(main);
        // Shows which category the home request stored once the looper has drained.
        System.out.println("  home request stored randomCategory="
                + main.getSharedPreferences(main.getPackageName(), 0).getString("randomCategory", null));

        // a tap on the home page's first article link
        MainActivity.openLink(main, "https://articles.example/article/101");
        // The id extra of the intent that openLink started is handed to ArticleTest.openArticles,
        // which builds the article screen.
        SecondMainActivity article = ArticleTest.openArticles(shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        // The pause and the idle let background loads finish and post their results before the
        // screen is printed and drawn.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        show(article);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + ":");
        print(root, "  ");
        // The decor view has to be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // "screens.dir" must be set; if it is missing, getProperty returns null and the File
        // constructor throws.
        File dir = new File(System.getProperty("screens.dir"));
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        // Named after the activity class, so each run overwrites the previous image of that
        // screen.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            // Children get the same indent, so the printed tree is flat.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
