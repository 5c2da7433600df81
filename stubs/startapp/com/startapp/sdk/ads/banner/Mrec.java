package com.startapp.sdk.ads.banner;

import android.content.Context;

/** Stand-in for the StartApp ad SDK's medium rectangle: a larger Banner box. */
public class Mrec extends Banner {

    public Mrec(Context context, BannerListener listener) {
        super(context, listener);
        setPadding(48, 72, 48, 72);
    }
}
