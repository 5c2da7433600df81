package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the StartApp ad SDK's banner: a plain labelled box that reports a received ad to
 * its listener, on the main thread, once it is attached to a window.
 */
public class Banner extends TextView {

    public Banner(Context context, BannerListener listener) {
        super(context);
        setText("Ad");
        setBackgroundColor(0xFFFFD54F);
        setPadding(48, 24, 48, 24);
        post(() -> listener.onReceiveAd(this));
    }
}
