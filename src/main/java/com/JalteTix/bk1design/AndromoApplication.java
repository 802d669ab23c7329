/*
 * Keeps the running Application in a static field, which onCreate sets, so helpers without a
 * Context can reach app-wide services; before that the field is null.
 */
package com.JalteTix.bk1design;

import android.app.Application;

/**
 * The app's Application; keeps its instance for the classes that have no Context of their own.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
