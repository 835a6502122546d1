package org.ixrevan.android.Fragments.gain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ixrevan.android.MainActivity;
import org.ixrevan.android.R;

/**
 * The Gain screen: the fast buttons above the order-by-link form, both as child fragments.
 */
public class VkGainFragment extends Fragment {

    public static final String TAG = "VkGainFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vk_gain_main, container, false);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.gain_fast, new VkGainFastFragment())
                    .add(R.id.gain_by_link, new VkGainByLinkFragment())
                    .commit();
        }
        return view;
    }

    /**
     * Shows the balance in the activity's balance bar, which stays above this screen.
     */
    public void setBalance(String balance) {
        ((MainActivity) getActivity()).onUpdateBalance(balance);
    }

    /**
     * Fills the order form with a spinner position and a link.
     */
    public void setData(int type, String link) {
        ((VkGainByLinkFragment) getChildFragmentManager().findFragmentById(R.id.gain_by_link)).setData(type, link);
    }
}
