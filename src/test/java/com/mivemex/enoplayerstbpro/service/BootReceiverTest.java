/*
 * Checks that a boot-completed broadcast starts the app only while Auto start is on. autoStart
 * steers the home screen by remote keys into the settings dialog and answers its prompt. boot
 * clears earlier activity starts, sends the broadcast, idles the main looper and returns the
 * activity that broadcast started.
 */
package com.mivemex.enoplayerstbpro.service;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.activities.HomeActivity;
import com.mivemex.enoplayerstbpro.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /** Settings > Auto start, answered with OK (on) or No (off). */
    static void autoStart(HomeActivity home, boolean on) {
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.setting_list);
        // Position 8 is taken to be Auto start, so reordering the settings list breaks this test.
        list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(on ? R.id.dlg_con_retry_btn : R.id.dlg_con_help_btn).performClick();
        // Undoes the two left moves, so a later call starts from the same focus.
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    static Intent boot(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, so nothing has started until the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootOpensTheAppOnlyWithAutoStartOn() {
        HomeActivity home = home();
        Application app = RuntimeEnvironment.getApplication();
        assertNull(boot(app));
        autoStart(home, true);
        Intent launch = boot(app);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // A start from a receiver's context, which has no task of its own, needs this flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        autoStart(home, false);
        assertNull(boot(app));
    }
}
