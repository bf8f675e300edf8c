/*
 * Robolectric tests of the article screen: each opens SecondMainActivity with or without an
 * article id, waits for the load, then checks the pager's pages, the paragraphs, the read-aloud
 * controls and sharing. openArticles, fragment and page are the shared steps, and the TextToSpeech
 * shadow records what was spoken.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.ArticleSlidingFragment;

import contentserver.ContentServer;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;

import learn.magic.tricks.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void setUp() throws Exception {
        // ContentServer is started before each test; the titles and counts below are what these
        // tests expect the load to bring.
        ContentServer.start();
    }

    /** Opens the articles page and waits until the load has ended. */
    static SecondMainActivity openArticles(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
        // With no id the activity hands ArticleSlidingFragment a null id, which these tests use
        // for the general feed.
        if (id != null) {
            intent.putExtra("id", id);
        }
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        // The view is found before waiting so the condition checks one view; idleUntil polls it up
        // to 500 times, 10 ms apart.
        View progress = activity.findViewById(R.id.progressView);
        AppTesting.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        // A further 100 ms of main-looper time lets work posted after the progress view hides run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static ArticleSlidingFragment fragment(SecondMainActivity activity) {
        return (ArticleSlidingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.second_container);
    }

    /** The page that the pager shows. */
    static View page(SecondMainActivity activity) {
        ViewGroup pager = fragment(activity).viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge matches the pager's scroll offset; if
            // none matches, null is returned and the caller's lookups fail.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void feedBecomesPagesLastFirstWithTheirParagraphs() throws Exception {
        SecondMainActivity activity = openArticles(null);
        // Three pages come from the feed, and the progress view is gone rather than only
        // invisible.
        assertEquals(3, fragment(activity).viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
        View page = page(activity);
        assertEquals("A knitted bookmark", ((TextView) page.findViewById(R.id.main_title)).getText().toString());
        LinearLayout paragraphs = page.findViewById(R.id.recyclerView);
        assertEquals(3, paragraphs.getChildCount());
        CharSequence first = ((TextView) paragraphs.getChildAt(0).findViewById(R.id.main_title1)).getText();
        assertEquals("Cast on twelve stitches.", first.toString());
        // The first paragraph carries one RelativeSizeSpan over its first character.
        assertEquals(1, ((Spanned) first).getSpans(0, 1, RelativeSizeSpan.class).length);
        assertEquals("Cast off and add a tassel.",
                ((TextView) paragraphs.getChildAt(2).findViewById(R.id.main_title1)).getText().toString());
    }

    @Test
    public void anIdBringsThatArticleOnly() throws Exception {
        SecondMainActivity activity = openArticles("102");
        // An id gives a single page, titled for that article.
        assertEquals(1, fragment(activity).viewPager.getAdapter().getCount());
        assertEquals("The vanishing coin", ((TextView) page(activity).findViewById(R.id.main_title)).getText().toString());
    }

    @Test
    public void openingAnArticleSendsItsLoadedEventThroughTheAppTracker() throws Exception {
        openArticles("102");
        // Searches Robolectric's captured log lines tagged Tracker for one holding both the
        // category and the article id as action.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.contains("category=Article loaded") && log.msg.contains("action=102")));
    }

    @Test
    public void anEmptyResponseLeavesThePagerEmptyAndHidesProgress() throws Exception {
        // An id with no article still ends the load: the pager has no pages and the progress view
        // is gone.
        SecondMainActivity activity = openArticles("no-such-article");
        assertEquals(0, fragment(activity).viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void listenSpeaksEachParagraphInTurnThenResetsTheControls() throws Exception {
        SecondMainActivity activity = openArticles("103");
        View page = page(activity);
        page.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        ShadowTextToSpeech tts = shadowOf(fragment(activity).tts);
        // Clicking listen shows the controls and speaks the first paragraph at once; the expected
        // text starts lower-case, unlike the shown paragraph.
        assertEquals(Arrays.asList("cast on twelve stitches."), tts.getSpokenTextList());
        // the engine reports each utterance done on a thread of its own, and each done one starts the next
        UtteranceProgressListener reading = tts.getUtteranceProgressListener();
        // Replaces the fragment's listener with one that forwards only onDone, running the
        // original on a new thread and joining it, so the callback arrives off the main thread.
        fragment(activity).tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {}
            public void onError(String id) {}
            public void onDone(String id) {
                Thread engine = new Thread(() -> reading.onDone(id));
                engine.start();
                try {
                    engine.join();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Idling the main looper runs the work those callbacks post; by the end all three
        // paragraphs have been spoken in order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cast on twelve stitches.", "Knit every row until it is as long as a book.",
                "Cast off and add a tassel."), tts.getSpokenTextList());
        // After the last paragraph the listen button is back and the controls are hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
    }

    @Test
    public void nextPreviousAndResumeStepThroughTheParagraphs() throws Exception {
        SecondMainActivity activity = openArticles("103");
        View page = page(activity);
        ShadowTextToSpeech tts = shadowOf(fragment(activity).tts);
        page.findViewById(R.id.listen_button).performClick();
        page.findViewById(R.id.skipNext).performClick();
        // skipNext moves to the second paragraph, and skipPrevious then returns to the first.
        assertEquals("Knit every row until it is as long as a book.", tts.getLastSpokenText());
        page.findViewById(R.id.skipPrevious).performClick();
        assertEquals("cast on twelve stitches.", tts.getLastSpokenText());
        page.findViewById(R.id.skipNext).performClick();
        page.findViewById(R.id.playAndPause).performClick();
        // After playAndPause the last spoken text is still the second paragraph.
        assertEquals("Knit every row until it is as long as a book.", tts.getLastSpokenText());
        page.findViewById(R.id.skipNext).performClick();
        page.findViewById(R.id.skipNext).performClick();
        // Two more nexts end on the third and last paragraph.
        assertEquals("Cast off and add a tassel.", tts.getLastSpokenText());
        // Listen and six clicks make seven actions but only six utterances, so exactly one of them
        // speaks nothing.
        assertEquals(6, tts.getSpokenTextList().size());
    }

    @Test
    public void shareOffersThePageImageWithTheFallbackLink() throws Exception {
        SecondMainActivity activity = openArticles("101");
        // The share item sits in the bottom navigation of the shown page.
        BottomNavigation navigation = page(activity).findViewById(R.id.BottomNavigation);
        navigation.findViewById(R.id.share11).performClick();
        Intent share = AppTesting.sharedImage(activity);
        // AppTesting.sharedImage checks the chooser and that the image can be read; the share text
        // must also hold the long-form link that names article 101.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://links.example/?link=https://articles.example/article/101&apn=com.ixnonor.beautyvideos&amv=13"));
    }
}
