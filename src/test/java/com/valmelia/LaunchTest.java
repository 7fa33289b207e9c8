/*
 * Resolves the app's launcher intent the way a home screen would, starts the named activity under
 * Robolectric and checks that it is the favourites screen. It then prints the window's view tree,
 * indented two spaces per level, with each TextView's text, to show what the first screen
 * displays.
 */
package com.valmelia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmelia.activity.Save_Activity;
import com.valmelia.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensFavourites() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package name comes from the string resource pack; the launch intent's component
        // names the entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getString(R.string.pack));
        Class<?> screen = Class.forName(launch.getComponent().getClassName());
        // setup() runs the create, start and resume lifecycle, so the printed views are those of a
        // fully shown screen.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), launch).setup().get();
        assertEquals(Save_Activity.class, screen);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        // The instanceof check runs on every pass, so leaf views stop at once and only groups
        // recurse.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
