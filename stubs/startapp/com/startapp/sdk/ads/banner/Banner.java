package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

/**
 * Stand-in for the StartApp ad SDK's banner: a plain labelled box that reports to its listener, on
 * the main thread once it is attached to a window, a received ad, or while the device is offline a
 * failed load a second later.
 */
public class Banner extends TextView {

    public Banner(Context context, BannerListener listener) {
        super(context);
        setText("Ad");
        setBackgroundColor(0xFFFFD54F);
        setPadding(48, 24, 48, 24);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // The SDK requests an ad over the network; here the outcome depends only on connectivity.
        if (network != null && network.isConnected()) {
            post(() -> listener.onReceiveAd(this));
        } else {
            postDelayed(() -> listener.onFailedToReceiveAd(this), 1000);
        }
    }
}
