package com.startapp.sdk.adsbase;

/** Stand-in for the StartApp ad SDK: the ad handed to its listeners. */
public class Ad {
}
