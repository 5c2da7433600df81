/*
 * Stores getApplicationContext of whatever context it receives, so a passed Activity is never
 * kept.
 */
package models;

import android.content.Context;

/**
 * The services MyApplication creates once per process; it keeps the application context.
 */
public class AppServices {

    private final Context context;

    public AppServices(Context context) {
        this.context = context.getApplicationContext();
    }
}
