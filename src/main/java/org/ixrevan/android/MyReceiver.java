/*
 * Reacts to any broadcast by opening the bonus screen. It uses the live MainActivity held by
 * MyApplication if one is set; otherwise it starts MainActivity with extra "b" set to "1".
 */
package org.ixrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyReceiver","onReceive");
        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.showGetBonusFragment();
        } else {
            Intent hubIntent = new Intent(MyApplication.getInstance(), MainActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            hubIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hubIntent.putExtra("b","1");
            context.startActivity(hubIntent);
        }

    }
}
