/*
 * Tests the bonus flow end to end. Each watched video credits Backend.BONUS until
 * Backend.DAILY_BONUSES videos have been credited; after that the server refuses and the balance
 * stays. MyReceiver opens the bonus screen either by starting MainActivity with extra b set to 1
 * or by switching a MainActivity that is already running.
 */
package org.ixrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.ixrevan.android.Fragments.bonus.GetBonusFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class BonusTest extends AppHarness {

    @Test
    public void aVideoCreditsTheBonusUntilTheDailyLimit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for UserData means the account reply has landed, so it cannot overwrite a bonus
        // credited afterwards.
        waitFor(() -> app.getUserData() != null);
        main.findViewById(R.id.bonus).performClick();
        // The fragment transaction runs on the main looper, and idling it puts the watch button
        // into the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        TextView balance = main.findViewById(R.id.balance);

        main.findViewById(R.id.watch).performClick();
        waitFor(() -> "105".equals(balance.getText().toString()));
        assertEquals("105", app.getUserData().getBalance());
        assertEquals("Вам начислено 5!", ShadowToast.getTextOfLatestToast());

        // The loop starts at 1 because the first video is already credited; each further video
        // adds BONUS to 105.
        for (int i = 1; i < Backend.DAILY_BONUSES; i++) {
            main.findViewById(R.id.watch).performClick();
            String expected = String.valueOf(105 + i * Backend.BONUS);
            waitFor(() -> expected.equals(balance.getText().toString()));
        }
        main.findViewById(R.id.watch).performClick();
        waitFor(() -> "Лимит исчерпан. Приходите завтра.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused video leaves the balance at the last credited value.
        assertEquals("115", app.getUserData().getBalance());
    }

    @Test
    public void theBroadcastOpensTheBonusScreenWithOrWithoutTheRunningActivity() {
        new MyReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("b"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // setup() runs onCreate with the receiver's intent, so the Bonus screen is chosen instead
        // of Earn.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GetBonusFragment);

        main.findViewById(R.id.earn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This broadcast arrives while the activity is running, and the check below expects the
        // existing container to switch to the bonus screen.
        new MyReceiver().onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GetBonusFragment);
    }
}
