/*
 * Launches WelcomeActivity on a fresh install and checks what it leaves behind. It checks the
 * stored home items, the knowledge points and the chapters of boxes 1001 and 1002. It also checks
 * the knowledge id string of the one chapter in box 1002 and that GuideActivity is the next
 * activity started.
 */
package com.android.tiku.architect.activity;

import com.android.tiku.architect.AppTestCase;

import com.android.tiku.architect.storage.ChapterStorage;
import com.android.tiku.architect.storage.HomeItemStorage;
import com.android.tiku.architect.storage.KnowledgeStorage;
import com.android.tiku.architect.storage.bean.Chapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start stores the bundled home items, chapters and knowledge points, then shows the intro.
 */
public class WelcomeBundledDataTest extends AppTestCase {

    @Test
    public void firstStartStoresTheBundledDataAndOpensTheIntro() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The main looper is paused under Robolectric, so the clock is advanced three seconds to
        // run any work posted with a delay up to that long before the assertions read storage.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(12, HomeItemStorage.g().getAll().size());
        assertEquals(4, KnowledgeStorage.g().getAllKnowledges().size());
        assertEquals(4, ChapterStorage.g().findChaptersByBoxId("1001").size());
        List<Chapter> box1002 = ChapterStorage.g().findChaptersByBoxId("1002");
        assertEquals(1, box1002.size());
        // The stored id string wraps each id in commas, here the single knowledge id 4101.
        assertEquals(",4101,", box1002.get(0).getKnowledgeIdString());
        // getNextStartedActivity hands back the oldest started intent not yet consumed, so this is
        // the first screen WelcomeActivity opened.
        assertEquals(GuideActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
