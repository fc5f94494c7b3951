/*
 * Stores the application context at creation; getAppContext returns null if it is read before
 * onCreate has run.
 */
package com.mivorio.dev649829.app717475;

import android.app.Application;
import android.content.Context;

/**
 * The application object; keeps its context for statics that need one.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
