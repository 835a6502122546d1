/*
 * Robolectric tests of MainActivity against the harness's backend: one waits for the balance view
 * to fill and expects the seeded account (balance 100, VK page id1) and the activity set on app;
 * the other expects the server's message for an unknown token as a toast.
 */
package org.ixrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

    @Test
    public void startLoadsTheAccountAndShowsTheBalance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.balance);
        // Polling until the text is non-empty lets the account reply arrive before the assertions
        // read it.
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("100", balance.getText().toString());
        assertEquals("100", app.getUserData().getBalance());
        assertEquals("id1", app.getUserData().getVkUrl());
        assertSame(main, app.mainActivity);
    }

    @Test
    public void refusedTokenShowsTheServersMessage() {
        app.setToken("stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неизвестный токен. Войдите снова.", ShadowToast.getTextOfLatestToast());
    }
}
