/*
 * Wires the bonus screen's watch button to an AdMobHandler built for the hosting MainActivity. The
 * activity also receives the balance once a video has been credited.
 */
package org.ixrevan.android.Fragments.bonus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ixrevan.android.MainActivity;
import org.ixrevan.android.R;
import org.ixrevan.android.commons.AdMobHandler;

/**
 * The Bonus screen: one button that plays a rewarded video; the credited balance goes to the
 * activity.
 */
public class GetBonusFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "GetBonusFragment";
    /**
     * A new handler is made on each onCreateView, so a recreated view gets one bound to the
     * current activity.
     */
    private AdMobHandler adMobHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_bonus, container, false);
        // The cast requires the host to be MainActivity, because the activity serves both as the
        // handler's context and as its UpdateBalanceListener.
        MainActivity activity = (MainActivity) getActivity();
        adMobHandler = new AdMobHandler(activity);
        adMobHandler.setUpdateBalanceListener(activity);
        view.findViewById(R.id.watch).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The handler is always set here, since the button only exists after onCreateView has run.
        adMobHandler.loadVideo();
    }
}
