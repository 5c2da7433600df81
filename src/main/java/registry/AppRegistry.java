/*
 * Holds a single static Application, and each register call replaces the one before.
 */
package registry;

import android.app.Application;

/**
 * Keeps the Application that MyApplication registers when the process starts.
 */
public final class AppRegistry {

    private static Application application;

    public static void register(Application app) {
        application = app;
    }
}
