/*
 * Tests of MyApplication's saved state, its request helper and its request-queue tags, each run
 * against the harness's app and backend.
 */
package org.ixrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.StringRequest;

import java.util.Collections;

import org.junit.Test;

public class MyApplicationTest extends AppHarness {

    @Test
    public void tokensAndRatedFlagSurviveARestart() {
        app.setIsRatedApp(true);
        MyApplication restarted = new MyApplication() {
            {
                // attachBaseContext is protected in ContextWrapper, so the anonymous subclass
                // calls it from an instance initializer; sharing the first app's base context
                // means the tokens and flag can only come from what that context holds, not from
                // the first instance's fields.
                attachBaseContext(app.getBaseContext());
            }
        };
        restarted.onCreate();
        // Stopping the second instance's Volley queue keeps its threads from running on after the
        // test.
        restarted.getRequestQueue().stop();
        assertEquals("token1", restarted.getToken());
        assertEquals("vk1", restarted.getVkAuthToken());
        assertTrue(restarted.isRatedApp());
    }

    @Test
    public void doSendRequestAddsTheMissingSlash() {
        // A one-element array, because a lambda can only capture effectively final locals; it ends
        // up holding either the response body or the error text.
        String[] reply = new String[1];
        app.doSendRequest("api/mobile/v2/account/info", response -> reply[0] = response,
                error -> reply[0] = error.toString(), Collections.singletonMap("token", "token1"), null);
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("\"balance\":100"));
    }

    @Test
    public void anEmptyTagFallsBackToTagAndCancelsByIt() {
        StringRequest request = new StringRequest(backend.url, response -> { }, error -> { });
        app.addToRequestQueue(request, "");
        assertEquals(MyApplication.TAG, request.getTag());
        app.cancelPendingRequests(MyApplication.TAG);
        assertTrue(request.isCanceled());
    }
}
