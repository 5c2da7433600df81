package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * Stand-in for the StartApp ad SDK's interstitial. loadAd always receives an ad, which is ready
 * until shown once; showing reports it displayed and then hidden, as if closed at once.
 */
public class StartAppAd extends Ad {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        ready = true;
        // Succeeds at once on the calling thread; the SDK loads over the network.
        listener.onReceiveAd(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        ready = false;
        listener.adDisplayed(this);
        listener.adHidden(this);
    }
}
