package com.xyz.masalabox.utils;

import android.content.Context;

/**
 * Singleton holding whether a popup is currently active and its context
 */

public class PopupUtil {

    /**
     * Created lazily in getInstance without synchronization, so it is meant to be used from one
     * thread.
     */
    private static PopupUtil _instance;
    /**
     * Holds whatever Context was set last; it stays referenced until replaced.
     */
    private Context _context;
    private boolean isPopUpActive;

    public boolean isPopUpActive() {
        return isPopUpActive;
    }

    public void setPopUpActive(boolean isPopUpActive) {
        this.isPopUpActive = isPopUpActive;
    }

    private PopupUtil() {
    }

    public static PopupUtil getInstance() {
        if (_instance == null)//if there is no instance available... create new one
        {
            _instance = new PopupUtil();
        }

        return _instance;
    }

    public Context getContext() {
        return _context;
    }

    public void setContext(Context context) {
        _context = context;
    }
}
