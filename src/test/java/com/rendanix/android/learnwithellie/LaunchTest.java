/*
 * Resolves the launcher entry from the manifest and checks that it is MainStartActivity. It then
 * runs that activity through its start-up under Robolectric and checks the application class, the
 * package and two start-screen views.
 */
package com.rendanix.android.learnwithellie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as a launcher does. This is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsTheStartScreen() throws Exception {
        // Registering sounds first means any sound the start screen loads during setup is known to
        // Robolectric's MediaPlayer.
        TestSupport.allowSounds();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Without a launcher entry this is null, and the next line fails with a
        // NullPointerException rather than an assertion.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertEquals(MainStartActivity.class.getName(), launcher.activityInfo.name);

        Intent intent = new Intent(main).setClassName(context, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup drives create, start, post-create, resume and making the activity visible.
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();

        assertTrue(activity.getApplication() instanceof AnalyticsApplication);
        assertEquals(BuildConfig.APPLICATION_ID, activity.getPackageName());
        assertNotNull(activity.findViewById(R.id.relative_layout_start_go));
        assertNotNull(activity.findViewById(R.id.image_view_start_ellie).getBackground());
    }
}
