/*
 * Shows a rewarded video ad on request and, once the ad network reports a reward, asks the rewards
 * server to credit the user. loadVideo shows a blocking spinner and starts the load. The listener
 * callbacks dismiss the spinner and show the ad as soon as it loads. onRewarded hands off to
 * process, which posts a signed request through the shared Volley queue and pushes the returned
 * balance to the user data and the balance listener.
 */
package org.ixrevan.android.commons;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.ixrevan.android.MyApplication;
import org.ixrevan.android.R;
import org.ixrevan.android.listeners.UpdateBalanceListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers this object as the listener of the shared rewarded ad instance, so it
 * receives every load, show and reward callback for that instance.
 */
public class AdMobHandler implements RewardedVideoAdListener {

  public static final String TAG = "AdMobHandler";
  private RewardedVideoAd mAd;
  private FragmentActivity fragmentActivity;
  private MyApplication application = MyApplication.getInstance();
  private ProgressDialog progressDialog;

  private UpdateBalanceListener updateBalanceListener;

  public AdMobHandler(FragmentActivity fragmentActivity) {
    Log.d(TAG, "create AdMobHandler");
    this.fragmentActivity = fragmentActivity;
    // Non-cancelable, so the user cannot dismiss the spinner while loading; only the failed,
    // opened, started and loaded callbacks clear it.
    progressDialog = new ProgressDialog(fragmentActivity);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("ЗАГРУЖАЕМ");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setProgress(0);
    progressDialog.setMax(100);
    // The ad instance is obtained with the application context rather than the activity.
    mAd = MobileAds.getRewardedVideoAdInstance(application);
    mAd.setRewardedVideoAdListener(this);
  }

  public void loadVideo() {
    Log.d(TAG, "loadVideo");
    // runOnUiThread shows the dialog on the UI thread whichever thread calls loadVideo; the ad
    // load below starts without waiting for the dialog.
    fragmentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        progressDialog.show();
      }
    });

    mAd.loadAd("AD_UNIT_ID_PLACEHOLDER", new AdRequest.Builder().build());
  }

  @Override
  public void onRewardedVideoAdLoaded() {
    Log.d(TAG, "onRewardedVideoAdLoaded");
    fragmentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        progressDialog.dismiss();
      }
    });
    // The ad is shown as soon as it loads, so each loadVideo call leads straight to playback with
    // no separate show step.
    mAd.show();
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
    Log.d(TAG, "onRewarded");
    // The amount and type in RewardItem are not used; the server gets only the task type "rv" and
    // returns the credited reward itself.
    process("rv");
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {
  }

  @Override
  public void onRewardedVideoAdClosed() {
    Log.d(TAG, "onRewardedVideoAdClosed");
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode) {
    Log.d(TAG, "onRewardedVideoAdFailedToLoad");
    progressDialog.dismiss();
  }

  @Override
  public void onRewardedVideoAdOpened() {
    Log.d(TAG, "onRewardedVideoAdOpened");
    progressDialog.dismiss();
  }

  @Override
  public void onRewardedVideoStarted() {
    progressDialog.dismiss();
  }

  private void process(final String type) {
    Log.d(TAG, "call process");
    Map<String, String> params = new HashMap<>();
    params.put("token", MyApplication.getInstance().getToken());
    params.put("type", type);
    // The s field is the Utils.md5Custom hash of the token joined to a constant suffix, and it is
    // sent with that same token.
    params.put("s", Utils.md5Custom(MyApplication.getInstance().getToken() + "SIGNATURE_SALT_PLACEHOLDER"));

    Log.d(TAG, "params: " + params.toString());

    JsonObjectRequest jsObjRequest = new JsonObjectRequest(MyApplication.REWARDS_URL + "/api/mobile/v2/tasks/admobreward", new JSONObject(params), new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject response) {
        Log.d(TAG, response.toString());
        try {
          // If is_error is true, the server message is shown. Otherwise, data.status true stores
          // the new balance, notifies the listener and shows the reward. data.status false shows
          // the limit-reached message.
          boolean isError = response.getBoolean("is_error");
          if (!isError) {
            JSONObject data = response.getJSONObject("data");
            boolean status = data.getBoolean("status");
            if (status) {
              String balance = data.getString("balance");
              application.getUserData().setBalance(balance);
              updateBalanceListener.onUpdateBalance(balance);
              Toast.makeText(application, "Вам начислено " + data.getString("reward") + "!", Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(application, "Лимит исчерпан. Приходите завтра.", Toast.LENGTH_LONG).show();
            }
          } else {
            Toast.makeText(application, response.getString("message"), Toast.LENGTH_LONG).show();
          }
        } catch (JSONException e) {
          throw new RuntimeException(e);
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        Toast.makeText(application, application.getText(R.string.network_error_msg), Toast.LENGTH_LONG).show();
      }
    });

    // Volley uses a 5000 ms initial timeout here, with its default retry count and backoff
    // multiplier.
    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    MyApplication.getInstance().getRequestQueue().add(jsObjRequest);
  }

  /**
   * Set this before any reward arrives, because onResponse calls this listener on every successful
   * credit.
   */
  public void setUpdateBalanceListener(UpdateBalanceListener updateBalanceListener) {
    this.updateBalanceListener = updateBalanceListener;
  }
}
