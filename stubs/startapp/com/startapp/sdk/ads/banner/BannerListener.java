package com.startapp.sdk.ads.banner;

import android.view.View;

/** Stand-in for the StartApp ad SDK: told what happens to a Banner or Mrec. */
public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
