/*
 * Runs the README's start path by hand. It resolves the launcher activity class from the manifest
 * by name instead of naming MainActivity, drives it through setup, and prints the component, the
 * launch categories and the classes of the picker and downloader it created.
 */
package com.nortarex.aurabimusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: plays the host's part by launching the app from its manifest's
 * launcher entry, as a home screen would, and prints what MainActivity created.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails if the launcher class is not an Activity, and the cast below fails if
        // it is not MainActivity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("started " + activity.getComponentName().flattenToShortString()
                + " from " + launch.getCategories()
                + ": picker=" + activity.picker.getClass().getName()
                + ", downloader=" + activity.downloader.getClass().getName());
    }
}
