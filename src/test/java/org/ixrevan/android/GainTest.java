/*
 * Tests the Gain screen after opening it from the main activity. Sending an order takes reward
 * times count from the balance and offers the task to another user. A balance that is too low
 * shows the server's message and keeps the input, and a stopped server shows the network error.
 * The count and reward fields refuse out-of-range edits, and the fast buttons fill the form and
 * the preview.
 */
package org.ixrevan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class GainTest extends AppHarness {

    private MainActivity main;
    private EditText link;
    private EditText count;
    private EditText price;

    /** Opens the Gain screen from the start. */
    @Before
    public void openGain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app.getUserData() != null);
        main.findViewById(R.id.gain).performClick();
        // Runs the transaction that adds the Gain screen and its two child fragments, so the
        // form's fields exist.
        shadowOf(Looper.getMainLooper()).idle();
        link = main.findViewById(R.id.link);
        count = main.findViewById(R.id.count);
        price = main.findViewById(R.id.price);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void sendingTakesRewardTimesCountAndOffersTheTaskToOthers() throws Exception {
        link.setText("https://vk.com/photo1_1");
        count.setText("10");
        price.setText("3");
        main.findViewById(R.id.send).performClick();
        waitFor(() -> main.findViewById(R.id.successMessage).getVisibility() == View.VISIBLE);
        assertEquals("Задание создано", text(R.id.successMessage));
        // 70 is 100 minus 10 times 3, since count times reward is taken from the balance.
        assertEquals("70", text(R.id.balance));
        assertEquals("70", app.getUserData().getBalance());
        // Only the link field is cleared after a successful order.
        assertEquals("", link.getText().toString());

        // token2's list shows the order with reward 3, as another user would see it.
        JSONArray list = backend.call("/api/mobile/v3/tasks/list", "token", "token2", "type", "like").getJSONArray("data");
        assertEquals(1, list.length());
        assertEquals(3, list.getJSONObject(0).getInt("reward"));

        // Tapping the success message hides it.
        main.findViewById(R.id.successMessage).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.successMessage).getVisibility());
    }

    @Test
    public void tooFewCoinsShowsTheMessageAndKeepsTheInput() {
        link.setText("https://vk.com/photo1_1");
        count.setText("999");
        price.setText("51");
        main.findViewById(R.id.send).performClick();
        waitFor(() -> main.findViewById(R.id.errorMessage).getVisibility() == View.VISIBLE);
        // The message states the required 50949, which is 999 times 51; the balance stays at 100
        // and the inputs are kept.
        assertEquals("Недостаточно монет: нужно 50949, у вас 100", text(R.id.errorMessage));
        assertEquals("https://vk.com/photo1_1", link.getText().toString());
        assertEquals("999", count.getText().toString());
        assertEquals("100", app.getUserData().getBalance());
    }

    @Test
    public void aFailedSendShowsTheErrorAndBringsTheButtonBack() throws Exception {
        Backend down = new Backend().start();
        down.stop();
        MyApplication.SERVER_URL = down.url;
        main.findViewById(R.id.send).performClick();
        // The send button comes back once the request fails, and errorMessage then shows the
        // network error.
        waitFor(() -> main.findViewById(R.id.send).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.network_error_msg), text(R.id.errorMessage));
    }

    @Test
    public void countAndRewardRefuseAValueOutOfRange() {
        count.setText("99");
        count.append("9");
        count.append("9");
        // 999 passes the count filter, so both appends go through.
        assertEquals("999", count.getText().toString());
        price.setText("5");
        price.append("2");
        // Appending 2 to 5 would make 52, which the reward filter refuses, so 5 stays.
        assertEquals("5", price.getText().toString());
        price.setText("0");
        // The filter refuses 0 in place of the whole text, so the field ends up empty.
        assertEquals("", price.getText().toString());
    }

    @Test
    public void fastButtonsFillTheFormAndShowThePreview() {
        main.findViewById(R.id.friends).performClick();
        // The friends button builds the link from the user's vk_url.
        assertEquals("http://vk.com/id1", link.getText().toString());
        // The spinner selection is set asynchronously, so the looper is idled before it is read;
        // friends picks position 2 with reward 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) main.findViewById(R.id.type)).getSelectedItemPosition());
        assertEquals("2", price.getText().toString());

        main.findViewById(R.id.avatar).performClick();
        // The avatar button first asks the VK API for the user's photo, so the link and the
        // preview arrive later.
        waitFor(() -> "http://vk.com/photo1_1".equals(link.getText().toString()));
        waitFor(() -> main.findViewById(R.id.task_info).getVisibility() == View.VISIBLE);
        assertEquals("Иван", text(R.id.task_text));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((Spinner) main.findViewById(R.id.type)).getSelectedItemPosition());

        // An unknown token makes the server answer with an error, which appears as a toast.
        app.setToken("stale");
        main.findViewById(R.id.avatar).performClick();
        waitFor(() -> "Неизвестный токен. Войдите снова.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
