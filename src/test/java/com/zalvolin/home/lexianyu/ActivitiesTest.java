/*
 * Starts every activity the app's manifest declares under Robolectric, with a logged-in user saved
 * first, and checks that each one built its content frame. The package query lists the declared
 * activities. Each one gets the same intent, with an empty Register and an empty JSON object under
 * "json", so screens that read those extras have something to parse.
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.zalvolin.home.lexianyu.bean.Register;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every Activity that the manifest registers can be created from an Intent with its layout. */
public class ActivitiesTest extends AppTest {

    @Test
    public void everyRegisteredActivityStarts() throws Exception {
        loggedIn("13900000001");
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        // Pins the declared set at 38 activities, so adding or removing one fails here until the
        // number is updated.
        assertEquals(38, activities.length);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().putExtra("Register", new Register()).putExtra("json", "{}");
            // asSubclass throws ClassCastException for a declared name that is not an Activity;
            // start also records the controller, so the base class destroys the activity after the
            // test.
            Activity a = start(Class.forName(info.name).asSubclass(Activity.class), intent);
            // The activity name is the failure message, so a failure names the screen with no
            // content frame.
            assertNotNull(info.name, a.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }
}
