/*
 * Robolectric tests of app startup and of AudioItem's parcel handling. The first finds the
 * launcher activity through the manifest rather than by class name and checks that it is a
 * DashboardActivity. It then builds that activity and checks the shown action bar and the app-name
 * title. The second round-trips an AudioItem made from an empty parcel.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launcherStartsTheDashboardThroughTheManifest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MivorioApplication);
        // Non-null shows MivorioApplication.onCreate ran before the test body.
        assertTrue(MivorioApplication.getAppContext() != null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match; with no launcher entry the list is empty and get(0) throws,
        // failing the test.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<?> launcherClass = Class.forName(info.activityInfo.name);
        assertTrue(DashboardActivity.class.isAssignableFrom(launcherClass));

        AppCompatActivity activity = (AppCompatActivity) Robolectric
                .buildActivity(launcherClass.asSubclass(AppCompatActivity.class), launcher).setup().get();
        // Confirms MainActivity's choice not to hide the action bar.
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void audioItemParcelRoundTripGivesAFreshInstance() {
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        assertTrue(copy != null);
        assertNotSame(item, copy);
        // The test expects writeToParcel to write no bytes, so the copy is also read from an empty
        // parcel.
        assertEquals(0, parcel.dataSize());
        parcel.recycle();
    }
}
