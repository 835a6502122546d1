/*
 * Base class for the Robolectric tests. Before each test it starts a fresh local Backend, points
 * the app's server, VK API and rewards URLs at it, clears the static task lists, adds two users
 * and signs in as token1. After each test it stops the request queue and the backend. waitFor lets
 * a test poll for the result of an asynchronous request while main-looper callbacks keep running.
 */
package org.ixrevan.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.ixrevan.android.Fragments.earn.VkEarnTasksFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Runs the app against the backend stand-in: two users, the first one signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Backend backend;
    protected MyApplication app;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        MyApplication.SERVER_URL = backend.url;
        MyApplication.VK_API_URL = backend.url;
        MyApplication.REWARDS_URL = backend.url;
        // These lists are static and outlive a single test, so without clearing them tasks from
        // the previous test would still appear.
        MyApplication.vkTasks.clear();
        VkEarnTasksFragment.taskList.clear();
        // Both users start with a balance of 100, which the tests compare against.
        backend.addUser("token1", "vk1", 1, "Иван", 100);
        backend.addUser("token2", "vk2", 2, "Мария", 100);
        app = MyApplication.getInstance();
        app.setToken("token1");
        app.setVkAuthToken("vk1");
    }

    @After
    public void stopBackend() {
        // The queue is stopped before the server so that no pending request is still running when
        // the test ends.
        app.getRequestQueue().stop();
        backend.stop();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Idling delivers responses posted to the main thread, and the short sleep gives the
            // network threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
