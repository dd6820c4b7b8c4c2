// Stand-in for the ad network's interstitial (not served by any registry here). No ad network is
// rebuilt: the ad never loads, the listener hears a failed load, and show() does nothing, so the
// app's own in-house interstitial is what runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Error code the listener gets: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;
    private boolean requested;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        requested = true;
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (requested && listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
