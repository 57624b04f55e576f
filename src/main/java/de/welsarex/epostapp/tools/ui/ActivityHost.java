package de.welsarex.epostapp.tools.ui;

import android.app.Activity;

/**
 * Lets helpers check whether a screen is still alive before acting on it, and forward back presses
 * to it.
 */
public interface ActivityHost
{
    Activity getActivity();

    /**
     * Check if activity is attached and alive.
     */
    Boolean isAttached();

    void onBackPressed();

}
