/*
 * A broadcast receiver whose onReceive does nothing, so every broadcast it receives is ignored.
 */
package org.ixrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
