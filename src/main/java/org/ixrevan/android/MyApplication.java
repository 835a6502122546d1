/*
 * Keeps app-wide state: one Volley request queue, the session and VK tokens, a rated flag and a
 * few UI switches. onCreate restores the persisted values from the default shared preferences.
 * Other classes reach this object through the static getInstance, which returns null until
 * onCreate has run. Server calls go through doSendRequest, which posts form parameters to
 * SERVER_URL. vkTasks is a static map from task type to task list that activities read and shrink
 * in place.
 */
package org.ixrevan.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yandex.metrica.YandexMetrica;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixrevan.android.commons.Task;
import org.ixrevan.android.commons.TaskTypes;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    /**
     * Created in onCreate, so getRequestQueue returns null before then; cancelPendingRequests
     * guards against that null.
     */
    private RequestQueue mRequestQueue;

    private static MyApplication sInstance;
    private UserData mUserData;
    private String mToken;
    private String vkAuthToken;

    /**
     * Only the map is concurrent. The lists stored in it are whatever List the caller put there,
     * and NewVkLikeActivity removes entries from them in place.
     */
    public static Map<TaskTypes, List<Task>> vkTasks = new ConcurrentHashMap<>();
    public static String SERVER_URL = "https://api.example";
    public static String VK_API_URL = "https://api.vk.com";
    public static String REWARDS_URL = "https://rewards-service.example";
    private boolean showNeedUpdateDialog = true;

    private boolean isRatedApp = false;
    private int adappsCount = 0;
    private SharedPreferences myPrefs;
    public boolean showFullMenu = true;
    MainActivity mainActivity;


    @Override
    public void onCreate() {
        super.onCreate();

        // Only the token, the VK token and the rated flag are persisted. mUserData is not saved
        // and stays null until setUserData is called.
        myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mToken = myPrefs.getString("token", null);
        vkAuthToken = myPrefs.getString("vk_auth_token", null);
        isRatedApp = myPrefs.getBoolean("isRatedApp", false);

        mRequestQueue = Volley.newRequestQueue(this);
        // sInstance is assigned only here, so any static access through getInstance before the
        // application is created sees null.
        sInstance = this;

// Инициализация AppMetrica SDK.
        YandexMetrica.initialize(this, "YOUR_METRICA_API_KEY");

    }

    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void setUserData(UserData userData) {
        mUserData = userData;
    }

    public String getToken() {
        return mToken;
    }

    public String getVkAuthToken() {
        return vkAuthToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
        // commit writes synchronously on the calling thread. Passing null clears the stored value,
        // so the next onCreate reads null back.
        myPrefs.edit().putString("token", mToken).commit();
    }

    public void setVkAuthToken(String vkAuthToken) {
        this.vkAuthToken = vkAuthToken;
        myPrefs.edit().putString("vk_auth_token", vkAuthToken).commit();
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public boolean isShowNeedUpdateDialog() {
        return showNeedUpdateDialog;
    }

    public void setShowNeedUpdateDialog(boolean showNeedUpdateDialog) {
        this.showNeedUpdateDialog = showNeedUpdateDialog;
    }

    public boolean isRatedApp() {
        return isRatedApp;
    }

    public void setIsRatedApp(boolean ratedApp) {
        isRatedApp = ratedApp;
        myPrefs.edit().putBoolean("isRatedApp", ratedApp).commit();
    }

    /**
     * A url without a leading slash gets one, so "api/x" becomes SERVER_URL + "/api/x". With null
     * params the request falls back to Volley's default parameters. These requests are added
     * untagged, so cancelling by TAG does not reach them.
     */
    public void doSendRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, final Map<String, String> params, String marker) {
        if (!url.startsWith("/")) url = "/" + url;
        StringRequest request = new StringRequest(Request.Method.POST, SERVER_URL + url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (params == null) {
                    return super.getParams();
                }
                return params;
            }
        };
        // Only null skips the marker; an empty string, as the activities pass, is still added.
        if (marker != null) {
                request.addMarker(marker);
        }
        mRequestQueue.add(request);
    }

    public boolean isShowFullMenu() {
        return showFullMenu;
    }

    public void setShowFullMenu(boolean showFullMenu) {
        this.showFullMenu = showFullMenu;
    }
}
