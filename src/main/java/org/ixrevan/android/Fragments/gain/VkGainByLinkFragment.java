/*
 * Form where the user picks a VK action type, enters a link, a count and a per-action price, and
 * submits them as a task through the application's doSendRequest helper to the tasks/add endpoint.
 * When the link field loses focus, when the spinner selection changes, or when setData is called,
 * getInfo asks the tasks/getinfo endpoint about the linked object and fills the preview block with
 * its picture, text and likes. currentTaskType is shared by these listeners and is recomputed from
 * the spinner before each request. After a successful add, the returned balance is written to the
 * activity's user data and the parent fragment, and the form is cleared. onCreateView must run
 * before setData, because setData uses the views it binds.
 */
package org.ixrevan.android.Fragments.gain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.ixrevan.android.MainActivity;
import org.ixrevan.android.MyApplication;
import org.ixrevan.android.R;
import org.ixrevan.android.commons.InputFilterMinMax;
import org.json.JSONObject;

public class VkGainByLinkFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "VkGainByLinkFragment";

    /**
     * count and price get min/max input filters in onCreateView; link is free text sent as-is.
     */
    private EditText link, count, price;
    private MainActivity activity;
    private Spinner type;
    private Button send;
    private TextView errorMessage, successMessage, taskInfoText, taskInfoLikes;
    private ImageView taskInfoIcon;
    private RelativeLayout taskInfoWrap;
    private ScrollView scrollWrap;
    /**
     * Starts as "like", the type for spinner position 0.
     */
    private String currentTaskType = "like";
    private MyApplication application = MyApplication.getInstance();
    private VkGainFragment parentFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vk_gain, container, false);
        // The host activity must be a MainActivity, otherwise this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        errorMessage = view.findViewById(R.id.errorMessage);
        errorMessage.setOnClickListener(this);
        successMessage = view.findViewById(R.id.successMessage);
        successMessage.setOnClickListener(this);
        // The fragment is expected to sit inside a VkGainFragment, whose setBalance receives the
        // new balance after a task is added.
        parentFragment = (VkGainFragment) getParentFragment();
        scrollWrap = view.findViewById(R.id.scrollWrap);
        taskInfoWrap = view.findViewById(R.id.task_info);
        taskInfoIcon = view.findViewById(R.id.icon);
        taskInfoText = view.findViewById(R.id.task_text);
        taskInfoLikes = view.findViewById(R.id.task_likes);
        link = view.findViewById(R.id.link);
        // Fetches the preview when focus leaves the link field; unlike the spinner listener, it
        // sends the request even when the text is empty.
        link.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    currentTaskType = taskType(type.getSelectedItemPosition());
                    getInfo(currentTaskType, link.getText().toString());
                }
            }
        });
        count = view.findViewById(R.id.count);
        // The filter is built with bounds "1" and "999" for the number of actions ordered.
        count.setFilters(new InputFilter[]{new InputFilterMinMax("1", "999")});
        price = view.findViewById(R.id.price);
        // Bounds "1" and "51"; every value from getDefaultPrice falls inside them.
        price.setFilters(new InputFilter[]{new InputFilterMinMax("1", "51")});
        send = view.findViewById(R.id.send);
        send.setOnClickListener(this);

        type = view.findViewById(R.id.type);
        // The label order must match the positions taskType maps: the third label is position 2,
        // "friend".
        String[] items = new String[] {"Мне нравится", "Рассказать друзьям", "Добавлять в друзья", "Вступать в сообщества", "Комментарии"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, items);
        type.setAdapter(adapter);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The old preview is hidden first so it never shows data for a different type; a
                // new one appears only if getInfo succeeds.
                currentTaskType = taskType(position);
                taskInfoWrap.setVisibility(View.GONE);
                taskInfoText.setText("");
                taskInfoLikes.setText("");
                if (!link.getText().toString().isEmpty()) {
                    getInfo(currentTaskType, link.getText().toString());
                }
                // Each type change overwrites whatever price the user typed, e.g. switching to the
                // second item sets "2".
                price.setText(getDefaultPrice(currentTaskType));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                taskInfoWrap.setVisibility(View.GONE);
                taskInfoText.setText("");
                taskInfoLikes.setText("");

            }
        });

        return view;
    }

    // Maps the spinner position to the task type sent to the server
    private String taskType (int position) {
        switch (position) {
            case 0:
                return "like";
            case 1:
                return "repost";
            case 2:
                return "friend";
            case 3:
                return "group";
            case 4:
                return "comment";
        }

        return "";
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                activity.hideSoftKeyboard(activity);
                // The button stays hidden until a parsed response or a failure arrives. It is shown
                // again after any outcome.
                send.setVisibility(View.GONE);
                // Read again from the spinner instead of trusting the field, which the listeners
                // may have left stale.
                currentTaskType = taskType(type.getSelectedItemPosition());
                Log.d(TAG, "type.getSelectedItemPosition(): " + type.getSelectedItemPosition());
                Log.d(TAG, "currentTaskType: " + currentTaskType);
                Log.d(TAG, "link.getText().toString(): " + link.getText().toString());
                // The field texts are passed raw, so an empty count or price reaches the server as
                // "".
                createTask(currentTaskType, price.getText().toString(), count.getText().toString(), link.getText().toString());
                break;
            case R.id.successMessage:
                successMessage.setText("");
                successMessage.setVisibility(View.GONE);
                break;
            case R.id.errorMessage:
                errorMessage.setText("");
                errorMessage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts token, type, reward, all_count and object; the reply must be JSON with is_error,
     * message and, on success, data.balance, and any parse failure is rethrown unchecked.
     */
    private void createTask(final String taskType, String reward, String sCount, String sLink) {
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("type", taskType);
        params.put("reward", reward);
        params.put("all_count", sCount);
        params.put("object", sLink);
        application.doSendRequest("/api/mobile/v2/tasks/add", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                try {
                    JSONObject resultObject = new JSONObject(response);
                    boolean isError = resultObject.getBoolean("is_error");
                    String message = resultObject.getString("message");

                    if (!isError) {

                        // The balance stays a string, e.g. "120", and is stored the same way in
                        // both places.
                        String balance = resultObject.getJSONObject("data").getString("balance");
                        activity.getUserData().setBalance(balance);
                        parentFragment.setBalance(balance);

                        errorMessage.setVisibility(View.GONE);
                        successMessage.setText(message);
                        successMessage.setVisibility(View.VISIBLE);
                        activity.hideSoftKeyboard(activity);
                        link.setText("");
                        count.setText("");
                        // The price is left empty until the type changes again or getDefaultPrice
                        // refills it.
                        price.setText("");
                        taskInfoWrap.setVisibility(View.GONE);
                        taskInfoText.setText("");
                        taskInfoLikes.setText("");
                    } else {
                        errorMessage.setText(message);
                        errorMessage.setVisibility(View.VISIBLE);
                        activity.hideSoftKeyboard(activity);
                    }
                    // Reached only when the JSON parsed, so after a parse exception the send
                    // button stays hidden.
                    send.setVisibility(View.VISIBLE);
                } catch (Exception exc) {
                    throw new RuntimeException(exc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorMessage.setText(R.string.network_error_msg);
                errorMessage.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
            }
        }, params, "");
    }

    /**
     * Sends type and url without a token; a preview is shown only when is_error is false and
     * data.status is true, and otherwise the existing preview block is left as it is.
     */
    private void getInfo(String taskType, String sLink) {
        Map<String, String> params = new HashMap<>();
        params.put("type", taskType);
        params.put("url", sLink);
        application.doSendRequest("/api/mobile/v2/tasks/getinfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                try {
                    JSONObject resultObject = new JSONObject(response);
                    boolean isError = resultObject.getBoolean("is_error");
                    String message = resultObject.getString("message");

                    if (!isError) {
                        JSONObject data = resultObject.getJSONObject("data");
                        // A missing "status" key counts as false, so no preview is drawn.
                        if (data.has("status") && data.getBoolean("status")) {
                            String photo = data.getString("photo_75");
                            // Picasso loads the image asynchronously, so the icon can fill in
                            // after the text is shown.
                            Picasso.with(application).load(photo).into(taskInfoIcon);
                            String text = data.getString("text");
                            String likes = data.getString("likes");
                            taskInfoWrap.setVisibility(View.VISIBLE);
                            taskInfoText.setText(text);
                            taskInfoLikes.setText(likes);
                        }
                    } else {
                        errorMessage.setText(message);
                        errorMessage.setVisibility(View.VISIBLE);
                        taskInfoWrap.setVisibility(View.GONE);
                        taskInfoText.setText("");
                        taskInfoLikes.setText("");
                        activity.hideSoftKeyboard(activity);
                        // Posted so the scroll runs after layout, once the error message is
                        // visible and getTop returns its real position.
                        scrollWrap.post(new Runnable() {
                            public void run() {
                                scrollWrap.scrollTo(0, errorMessage.getTop());
                            }
                        });
                    }
                    // Makes the send button visible again after a preview reply too, even though
                    // getInfo itself never hides it.
                    send.setVisibility(View.VISIBLE);
                } catch (Exception exc) {
                    throw new RuntimeException(exc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorMessage.setText(R.string.network_error_msg);
                // The network error is shown without scrolling to it, unlike a server error.
                errorMessage.setVisibility(View.VISIBLE);
                taskInfoWrap.setVisibility(View.GONE);
            }
        }, params, "");
    }

    private String getDefaultPrice(String currentTaskType) {
        // Every type defaults to 2 except "like" and "comment", which cost 1; for example "friend"
        // gives "2".
        int price = 2;
        switch (currentTaskType) {
            case "like":
                price = 1;
                break;
            case "comment":
                price = 1;
                break;
        }
        return Integer.toString(price);
    }

    /**
     * Takes a spinner position and a link, clears any shown error, and requests the preview.
     * setSelection can also trigger the item-selected listener, which resets the price and may
     * fetch again.
     */
    public void setData(int type, String link) {
        errorMessage.setText("");
        errorMessage.setVisibility(View.GONE);
        this.link.setText(link);
        this.type.setSelection(type);
        currentTaskType = taskType(type);
        // Reads the link back from the field, so the text passed in is what gets sent.
        getInfo(currentTaskType, this.link.getText().toString());
    }

}
