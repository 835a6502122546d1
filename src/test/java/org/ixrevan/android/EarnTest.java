/*
 * Tests doing like tasks. Before each test, users token2 and token3 each post one like task with
 * rewards 2 and 3. openFirstTask starts MainActivity, waits for both tasks, taps the first row and
 * builds NewVkLikeActivity from the intent that tap started. The tests cover crediting both
 * rewards in turn, a like that fails against a stopped server, a complaint confirmed and then
 * cancelled, and a task another user used up before it was opened.
 */
package org.ixrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.ixrevan.android.Fragments.earn.VkEarnTasksFragment;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class EarnTest extends AppHarness {

    @Before
    public void addTasks() throws Exception {
        // A third user provides a second task from someone other than the signed-in token1;
        // all_count 1 means a single like finishes each task.
        backend.addUser("token3", "vk3", 3, "Пётр", 100);
        backend.call("/api/mobile/v2/tasks/add", "token", "token2", "type", "like", "reward", "2",
                "all_count", "1", "object", "https://vk.com/photo2_1");
        backend.call("/api/mobile/v2/tasks/add", "token", "token3", "type", "like", "reward", "3",
                "all_count", "1", "object", "https://vk.com/photo3_1");
    }

    /** Opens the Earn list from the start and taps its first task. */
    private NewVkLikeActivity openFirstTask() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions are needed: the balance extra comes from UserData, and the Earn list
        // must hold both tasks before a row can be tapped.
        waitFor(() -> app.getUserData() != null && VkEarnTasksFragment.taskList.size() == 2);
        ListView list = main.findViewById(R.id.tasks);
        waitFor(() -> list.getAdapter() != null);
        // Only the position is passed on by the fragment, so a null view is enough.
        list.performItemClick(null, 0, 0);
        // The started intent carries position, taskType and balance, and building the activity
        // from it runs its full setup.
        return Robolectric.buildActivity(NewVkLikeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    private static void waitForButtons(NewVkLikeActivity activity) {
        // The check and claim buttons sit inside buttonWrapper, and the tests treat it being
        // visible again as the activity being ready for the next tap.
        waitFor(() -> activity.findViewById(R.id.buttonWrapper).getVisibility() == View.VISIBLE);
    }

    @Test
    public void doingTwoTasksCreditsBothRewardsAndEnds() {
        NewVkLikeActivity activity = openFirstTask();
        Button check = activity.findViewById(R.id.check);
        TextView balance = activity.findViewById(R.id.balance);
        assertEquals("100", balance.getText().toString());
        waitForButtons(activity);
        assertEquals("Выполнить(+2)", check.getText().toString());
        // Waiting for the image makes sure the task's picture has loaded before the first like.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.data_img)).getDrawable() != null);

        check.performClick();
        // 102 is 100 plus the first task's reward of 2.
        waitFor(() -> "102".equals(balance.getText().toString()));
        assertEquals("Вы заработали: 2", ShadowToast.getTextOfLatestToast());
        waitForButtons(activity);
        // After the first task the activity moves on to the next one, with reward 3.
        assertEquals("Выполнить(+3)", check.getText().toString());

        check.performClick();
        // With no tasks left the activity finishes; 105 is 102 plus 3, and UserData holds the same
        // value, which MainActivity.onResume later shows.
        waitFor(activity::isFinishing);
        assertEquals("105", balance.getText().toString());
        assertEquals("105", app.getUserData().getBalance());
    }

    @Test
    public void aFailedLikeShowsTheErrorAndBringsTheButtonsBack() throws Exception {
        NewVkLikeActivity activity = openFirstTask();
        waitForButtons(activity);
        // Starting and then stopping a Backend gives a URL where nothing listens, so the like
        // request fails at the network level.
        Backend down = new Backend().start();
        down.stop();
        MyApplication.VK_API_URL = down.url;
        activity.findViewById(R.id.check).performClick();
        waitForButtons(activity);
        assertEquals(app.getString(R.string.network_error_msg), ShadowToast.getTextOfLatestToast());
        // The failed like credits nothing.
        assertEquals("100", app.getUserData().getBalance());
    }

    @Test
    public void aComplaintIsSentOnOkAndCancelBringsTheButtonsBack() {
        NewVkLikeActivity activity = openFirstTask();
        waitForButtons(activity);
        activity.findViewById(R.id.claim).performClick();
        // Pressing OK sends the complaint, and the activity then moves on to the second task with
        // reward 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Спасибо! Ваша жалоба будет рассмотрена.".equals(ShadowToast.getTextOfLatestToast()));
        waitForButtons(activity);
        assertEquals("Выполнить(+3)", ((Button) activity.findViewById(R.id.check)).getText().toString());

        activity.findViewById(R.id.claim).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The buttons stay hidden while the dialog is open.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonWrapper).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForButtons(activity);

        // The menu button closes the activity.
        activity.findViewById(R.id.menu).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedTaskShowsTheMessageAndDropsTheListEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> VkEarnTasksFragment.taskList.size() == 2);
        // Another user does the first task, which needed one like only.
        backend.call("/method/likes.add", "type", "photo", "owner_id", "2", "item_id", "1", "access_token", "vk3");
        // token3 likes the photo through the backend's VK API and then checks task 1, which uses
        // up its single like before token1 opens it.
        backend.call("/api/mobile/v3/tasks/check", "token", "token3", "task_id", "1");

        ((ListView) main.findViewById(R.id.tasks)).performItemClick(null, 0, 0);
        // The app still holds the old list, so the activity opens the used-up task and the server
        // refuses it.
        Robolectric.buildActivity(NewVkLikeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> "Задание уже недоступно".equals(ShadowToast.getTextOfLatestToast()));
        // The refused task is dropped, which leaves only the task with reward 3.
        assertEquals(1, VkEarnTasksFragment.taskList.size());
        assertEquals(3, VkEarnTasksFragment.taskList.get(0).getReward());
    }
}
