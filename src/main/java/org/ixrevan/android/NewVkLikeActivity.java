/*
 * Shows one VK photo task at a time and lets the user like it for a reward, skip it or report it.
 * Tasks come from MyApplication.vkTasks for the taskType given in the intent. Each shown task is
 * removed from that shared list at a fixed position, so the same index keeps pointing at the next
 * task. Check sends likes.add to VK, then asks the server to verify the task and updates the
 * balance; claim posts a complaint. After a check or complaint reply, onClick(next) loads the
 * following task, or finishes once the list is too short.
 */
package org.ixrevan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixrevan.android.Fragments.earn.VkEarnTasksFragment;
import org.ixrevan.android.commons.Task;
import org.ixrevan.android.commons.TaskTypes;
import org.ixrevan.android.commons.Utils;
import org.json.JSONObject;

public class NewVkLikeActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "NewVkLikeActivity";
    private ImageView img;
    private MyApplication application;
    private Button check;
    private ImageView next;
    private String currentTaskJs;
    private LinearLayout menu;
    private LinearLayout buttonWrapper;
    private TextView balance;
    private Task currentTask;
    /**
     * The fixed index into the task list, taken from the intent with a default of 0. It never
     * changes while the activity lives.
     */
    private Integer position;
    private TaskTypes taskType;
    private Button claim;
    Activity activity;
    ProgressBar progress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_vk_like);

        activity = this;
        application = MyApplication.getInstance();

        img = findViewById(R.id.data_img);
        progress = findViewById(R.id.progress);

        next = findViewById(R.id.next);
        check = findViewById(R.id.check);
        balance = findViewById(R.id.balance);
        menu = findViewById(R.id.menu);
        claim = findViewById(R.id.claim);

        claim.setOnClickListener(this);
        next.setOnClickListener(this);
        check.setOnClickListener(this);
        buttonWrapper = findViewById(R.id.buttonWrapper);

        menu.setOnClickListener(this);

        Intent intent = getIntent();

        position = intent.getIntExtra("position", 0);
        // The taskType extra must name a TaskTypes constant; valueOf throws on null or an unknown
        // name, and this call is outside any try.
        taskType = TaskTypes.valueOf(intent.getStringExtra("taskType"));
        String balanceText = intent.getStringExtra("balance");
        balance.setText(balanceText);
        getTask(position);

    }

    /**
     * Takes the task at position out of the shared list and requests its details. Any exception,
     * such as an index past the end, finishes the activity.
     */
    private void getTask(int position) {
        try {
            List<Task> tasks = MyApplication.vkTasks.get(taskType);
            if (tasks == null || tasks.isEmpty()) {
                finish();
            }
            // The removal is permanent. A task left by going back or pressing menu is not put back
            // into vkTasks.
            currentTask = tasks.remove(position);
            // The button label carries the reward, e.g. reward 5 gives "(+5)" after the verb.
            check.setText("Выполнить(+" + currentTask.getReward() + ")");
            getOneTask(currentTask);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The buttons are hidden on every click, so one task cannot be submitted twice while its
        // request is running. They return after a successful load, a cancelled complaint or a
        // failed like, check or complaint request.
        buttonWrapper.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.menu:
                finish();
                break;

            case R.id.next:
                progress.setVisibility(View.VISIBLE);
                // Example: position 2 and a list of 4 after earlier removals. Since 4 > 2, index
                // 2, originally the fourth task, is removed and shown. Once the list shrinks to 2,
                // the activity finishes.
                if (MyApplication.vkTasks.get(taskType).size() > position) {
                    getTask(position);
                } else {
                    finish();
                }
                break;
            case R.id.claim:
                showClaimDialog();
                break;
            case R.id.check:
                // This line only logs the form body built from the task id and token; like does
                // the actual work.
                Log.d(TAG, Utils.createEntity("task_id=" + currentTask.getId() + "&token=" + application.getToken()).toString());
                like(currentTask);

                break;
        }
    }

    public void showClaimDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Пожаловаться");
        dialog.setMessage("Данное задание невозможно для выполнения или нарушает правила сервиса?");
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The buttons stay hidden until the complaint reply or its failure handler shows
                // them again or moves on.
                claimTask(currentTask.getId());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling must restore the buttons, because onClick hid them before opening
                // this dialog.
                buttonWrapper.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same as the menu button: the activity closes, and the task already removed from the list
        // stays removed.
        finish();
    }

    /**
     * Posts the token and task id to tasks/get. On success it shows the buttons, hides the
     * progress bar and loads the task image with Picasso. On is_error it drops the entry from the
     * fragment's list and shows the server message. On a network error it only shows a toast. In
     * both of the last two cases the buttons stay hidden.
     */
    private void getOneTask(Task currentTask) {


        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("task_id", currentTask.getId() + "");

        application.doSendRequest("/api/mobile/v3/tasks/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);
                        JSONObject resp = null;
                        try {
                            resp = new JSONObject(response);
                            boolean isError = resp.getBoolean("is_error");
                            if (!isError) {
                                buttonWrapper.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                                Picasso.with(application).load(currentTask.getImg()).into(img);
                            } else {
                                // The (int) cast selects List.remove(int index) rather than
                                // remove(Object) for the Integer position.
                                VkEarnTasksFragment.taskList.remove((int) position);
                                Toast.makeText(activity, resp.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A malformed body or a missing is_error field is rethrown unchecked
                            // instead of being handled here.
                            throw new RuntimeException(e);
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                    }
                }

                , params, "");


    }

    /**
     * Posts the token and task id to tasks/check and reads the nested "data" object. Only when
     * status is true does it show the reward and store the new balance in UserData and the label.
     * This needs getUserData to be non-null at that point.
     */
    private void checkTask(long id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("task_id", id + "");

        application.doSendRequest("/api/mobile/v3/tasks/check",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);
                        JSONObject resp = null;
                        try {
                            resp = new JSONObject(response).getJSONObject("data");
                            if (resp.getBoolean("status")) {
                                Toast.makeText(activity, "Вы заработали: " + resp.getString("reward"), Toast.LENGTH_SHORT).show();
                                String newBalance = resp.getString("balance");
                                application.getUserData().setBalance(newBalance);
                                balance.setText(newBalance);
                            }
                            // Runs whatever the status was. Going through onClick(next) hides the
                            // buttons, shows progress, and loads the next task at the same
                            // position or finishes.
                            onClick(next);

                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                        buttonWrapper.setVisibility(View.VISIBLE);
                    }
                }

                , params, "");
    }

    /**
     * Posts a complaint for the task. Both reply outcomes advance through onClick(next); an
     * is_error reply also drops the fragment's entry and shows the server message. A network
     * failure restores the buttons so the user can retry.
     */
    private void claimTask(long id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("task_id", id + "");

        application.doSendRequest("/api/mobile/v3/tasks/claim",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);
                        JSONObject resp = null;
                        try {
                            resp = new JSONObject(response);
                            boolean isError = resp.getBoolean("is_error");
                            if (!isError) {
                                Toast.makeText(activity, "Спасибо! Ваша жалоба будет рассмотрена.", Toast.LENGTH_SHORT).show();
                                onClick(next);
                            } else {
                                VkEarnTasksFragment.taskList.remove((int) position);
                                Toast.makeText(activity, resp.getString("message"), Toast.LENGTH_LONG).show();
                                onClick(next);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                        buttonWrapper.setVisibility(View.VISIBLE);
                    }
                }

                , params, "");
    }

    /**
     * Places the like through the VK likes.add method with the stored VK token. checkTask runs
     * only after that request succeeds, so the server is asked for credit only once the like call
     * has returned. A failure shows the network error and brings the buttons back.
     */
    private void like(Task cTask) {
        // Example: owner -5 and item 10 give
        // ".../method/likes.add?type=photo&owner_id=-5&item_id=10&access_token=<token>&v=5.73".
        // The values are concatenated as they are.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                MyApplication.VK_API_URL + "/method/likes.add?type=photo&" +
                        "owner_id=" + cTask.getObjectOwner() + "&item_id=" + cTask.getObjectId() +
                        "&access_token=" + application.getVkAuthToken() + "&v=5.73",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        // The VK reply is only logged. Any successful HTTP response leads to
                        // checkTask, and the check reply's status decides whether a reward is
                        // shown.
                        checkTask(cTask.getId());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                Toast.makeText(activity, getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                buttonWrapper.setVisibility(View.VISIBLE);
            }
        });
        // Sent straight to the shared queue with no tag.
        application.getRequestQueue().add(stringRequest);
    }
}
