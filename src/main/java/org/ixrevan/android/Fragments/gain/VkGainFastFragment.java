/*
 * Quick-fill buttons that hand a ready link and type position to the parent VkGainFragment through
 * its setData. The friends button builds a profile link from the user's stored VK path and uses
 * position 2, and the avatar button first asks the vkAvatarUrl endpoint for a path and then uses
 * position 0. In VkGainByLinkFragment's taskType these positions mean "friend" and "like".
 * Failures appear as toasts.
 */
package org.ixrevan.android.Fragments.gain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.ixrevan.android.MainActivity;
import org.ixrevan.android.MyApplication;
import org.ixrevan.android.R;
import org.json.JSONObject;

public class VkGainFastFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "VkGainFastFragment";
    private MainActivity activity;
    private Button bFriends, bAvatar, bGroup;
    private VkGainFragment parentFragment;

    private MyApplication application = MyApplication.getInstance();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vk_gain_fast, container, false);
        // The host must be a MainActivity, because the friends branch reads its user data.
        activity = (MainActivity) getActivity();
        bFriends = view.findViewById(R.id.friends);
        bFriends.setOnClickListener(this);
        bAvatar = view.findViewById(R.id.avatar);
        bAvatar.setOnClickListener(this);
        // Null when the fragment is not nested in another fragment; only the friends branch checks
        // for that.
        parentFragment = (VkGainFragment) getParentFragment();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friends:
                if (parentFragment != null) {
                    Log.d(TAG, "activity.getUserData().getVkUrl(): " + activity.getUserData().getVkUrl());
                    parentFragment.setData(2, "http://vk.com/" + activity.getUserData().getVkUrl());
                }
                break;
            case R.id.avatar:
                Map<String, String> params = new HashMap<>();
                params.put("token", application.getToken());
                // Only the token is sent; the reply must contain is_error and either data.url or
                // message.
                application.doSendRequest("/api/mobile/v2/account/vkAvatarUrl", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (!object.getBoolean("is_error")) {
                                String url = object.getJSONObject("data").getString("url");
                                parentFragment.setData(0, "http://vk.com/" + url);
                            } else {
                                Toast.makeText(application, object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exc) {
                            // Parse errors are rethrown unchecked, so a malformed reply is not
                            // shown as a toast.
                            throw new RuntimeException(exc);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures use a long toast, while server errors use a short one.
                        Toast.makeText(application, application.getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                    }
                }, params, "");
                break;
        }
    }
}
