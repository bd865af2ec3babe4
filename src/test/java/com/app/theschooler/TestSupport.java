package com.app.theschooler;

import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests: the paused main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, its clock kept with real time, for about ms milliseconds while background work posts back. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
