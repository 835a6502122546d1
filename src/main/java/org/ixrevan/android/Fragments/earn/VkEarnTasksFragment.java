/*
 * Lists the like tasks offered to this user and opens NewVkLikeActivity on the tapped one.
 * onResume posts a tasks/list request. Its reply either toasts the server message or parses the
 * tasks, stores them under LIKE in MyApplication.vkTasks, copies them into taskList and fills the
 * ListView. A tap passes only the row position, the task type name and the current balance, so the
 * row order follows the order of the stored list at fetch time.
 */
package org.ixrevan.android.Fragments.earn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixrevan.android.MainActivity;
import org.ixrevan.android.MyApplication;
import org.ixrevan.android.NewVkLikeActivity;
import org.ixrevan.android.R;
import org.ixrevan.android.commons.Task;
import org.ixrevan.android.commons.TaskTypes;
import org.ixrevan.android.commons.TasksJSONParser;
import org.json.JSONObject;

/**
 * Other users' like tasks. The list is fetched again each time the screen shows, and kept both in
 * MyApplication.vkTasks, which NewVkLikeActivity works through, and in taskList, which is shown.
 */
public class VkEarnTasksFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "VkEarnTasksFragment";
    /**
     * Static, so it outlives fragment instances and tests can read and clear it; this fragment
     * replaces it with a fresh copy on each successful fetch.
     */
    public static List<Task> taskList = new ArrayList<>();
    private MyApplication application = MyApplication.getInstance();
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so the inflated view is cast and returned
        // directly.
        list = (ListView) inflater.inflate(R.layout.fragment_vk_earn_tasks, container, false);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onResume() {
        // Fetching here rather than in onCreateView refreshes the list each time the screen comes
        // back, for example after NewVkLikeActivity finishes.
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("type", "like");
        application.doSendRequest("/api/mobile/v3/tasks/list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    // An error reply leaves taskList, the vkTasks entry and the shown rows as they
                    // were.
                    if (resp.getBoolean("is_error")) {
                        Toast.makeText(application, resp.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<Task> tasks = new TasksJSONParser().parse(resp);
                    MyApplication.vkTasks.put(TaskTypes.LIKE, tasks);
                    // This is a copy, so later changes to taskList leave the list stored in
                    // vkTasks untouched.
                    taskList = new ArrayList<>(tasks);
                    showTasks();
                } catch (Exception e) {
                    // Malformed JSON or a missing field is rethrown unchecked instead of being
                    // shown to the user.
                    throw new RuntimeException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(application, application.getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
            }
        }, params, "");
    }

    private void showTasks() {
        // The reply can arrive after the fragment has been replaced or detached, and getActivity()
        // would then have no activity for the adapter.
        if (!isAdded()) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (Task task : taskList) {
            // Each row reads as name followed by the reward text in brackets, so a task named A
            // with reward text +2 shows as A (+2).
            rows.add(task.getName() + " (" + task.getRewardText() + ")");
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NewVkLikeActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("taskType", TaskTypes.LIKE.name());
        // The balance comes from MainActivity's UserData, so a tap needs the account reply to have
        // been stored.
        intent.putExtra("balance", ((MainActivity) getActivity()).getUserData().getBalance());
        startActivity(intent);
    }
}
