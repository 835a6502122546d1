/*
 * Hosts the Earn, Gain and Bonus screens in one container and keeps the balance bar in step with
 * MyApplication's UserData. onCreate registers this instance as application.mainActivity, wires
 * the three tab buttons and starts the account/info request. That request's reply stores UserData
 * and shows the balance. onResume shows the stored balance again and onDestroy unregisters the
 * instance. Screens are swapped through show, and the public showGetBonusFragment lets outside
 * code such as the broadcast receiver switch to the bonus screen.
 */
package org.ixrevan.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.ixrevan.android.Fragments.bonus.GetBonusFragment;
import org.ixrevan.android.Fragments.earn.VkEarnTasksFragment;
import org.ixrevan.android.Fragments.gain.VkGainFragment;
import org.ixrevan.android.listeners.UpdateBalanceListener;
import org.json.JSONObject;

/**
 * The launcher: loads the signed-in user's account, shows the balance and switches between the
 * Earn, Gain and Bonus screens. Extra "b" = "1" opens the Bonus screen first.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, UpdateBalanceListener {

    public static final String TAG = "MainActivity";
    private MyApplication application;
    private TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        application = MyApplication.getInstance();
        // Registered before any request, so code holding the application can reach the live
        // activity; onDestroy clears the entry only while it still points here.
        application.mainActivity = this;

        balance = findViewById(R.id.balance);
        findViewById(R.id.earn).setOnClickListener(this);
        findViewById(R.id.gain).setOnClickListener(this);
        findViewById(R.id.bonus).setOnClickListener(this);

        // Runs on every creation, including recreation, so the balance is fetched again each time.
        loadAccount();
        // On recreation the fragment manager restores the shown screen, and showing one here would
        // replace it with a new instance.
        if (savedInstanceState == null) {
            // Putting the literal first gives false instead of a NullPointerException when the
            // extra is absent.
            if ("1".equals(getIntent().getStringExtra("b"))) {
                showGetBonusFragment();
            } else {
                show(new VkEarnTasksFragment());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A task done in NewVkLikeActivity changes the balance in UserData only.
        if (getUserData() != null) {
            // UserData is null until an account/info reply has been stored, and in that case
            // loadAccount updates the bar itself when its reply comes.
            onUpdateBalance(getUserData().getBalance());
        }
    }

    @Override
    protected void onDestroy() {
        if (application.mainActivity == this) {
            application.mainActivity = null;
        }
        super.onDestroy();
    }

    private void loadAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        // On success the reply holds data.balance and data.vk_url; a new UserData made from them
        // replaces the application's copy before the bar is updated.
        application.doSendRequest("/api/mobile/v2/account/info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    if (resp.getBoolean("is_error")) {
                        Toast.makeText(application, resp.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject data = resp.getJSONObject("data");
                        application.setUserData(new UserData(data.getString("balance"), data.getString("vk_url")));
                        onUpdateBalance(data.getString("balance"));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network failure UserData keeps whatever it held before, which may be
                // null.
                Toast.makeText(application, getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
            }
        }, params, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.earn:
                // Each tap builds a new fragment, so its list is fetched again.
                show(new VkEarnTasksFragment());
                break;
            case R.id.gain:
                show(new VkGainFragment());
                break;
            case R.id.bonus:
                showGetBonusFragment();
                break;
        }
    }

    /**
     * replace keeps a single screen in the container, and since nothing is added to the back
     * stack, Back leaves the activity instead of returning to the previous screen.
     */
    private void show(Fragment fragment) {
        // MyReceiver may call in while this activity is stopped.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    public void showGetBonusFragment() {
        show(new GetBonusFragment());
    }

    @Override
    public void onUpdateBalance(String balance) {
        // Only the text changes here and UserData is left as it is, which is why onResume reads
        // the balance back from UserData.
        this.balance.setText(balance);
    }

    public UserData getUserData() {
        return application.getUserData();
    }

    /**
     * Acts on the given activity, not necessarily this one; with no focused view there is no
     * window token, so nothing is hidden.
     */
    public void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
