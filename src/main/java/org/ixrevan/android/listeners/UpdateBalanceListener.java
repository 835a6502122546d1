package org.ixrevan.android.listeners;

/**
 * Told the user's new balance once the server has credited it.
 */
public interface UpdateBalanceListener {

    void onUpdateBalance(String balance);
}
