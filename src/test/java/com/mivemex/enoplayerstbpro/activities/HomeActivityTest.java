/*
 * Tests the Home screen, driven by remote keys and by the on-screen remote. The main menu turns
 * with LEFT and RIGHT between Live TV, Series, the EPG guide, Movies and other screens, and UP and
 * DOWN move through that screen's categories. OK opens the screen shown in the centre. The helper
 * started pops the next activity Home started from Robolectric's queue, so each assertion sees
 * only the launch that the key just before it caused. BACK opens an exit question, and choosing No
 * leaves Home running.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static com.mivemex.enoplayerstbpro.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.epg.LiveEpgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so calling this twice in a row looks
     * at two different launches.
     */
    static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsExpiryTurnsMenuMovesCategoriesAndOpensScreens() {
        HomeActivity home = home();
        // Now in whole seconds plus 365 days, turned back to milliseconds; dropping the sub-second
        // part matches an expiry kept in seconds.
        long expiry = (System.currentTimeMillis() / 1000 + 365 * 86400L) * 1000;
        assertEquals(Constants.expiredFormat.format(new Date(expiry)), ((TextView) home.findViewById(R.id.txt_expire)).getText().toString());

        // Live TV: News, Sports, Kids between Recently Viewed + All and Favorites.
        assertEquals(home.getString(R.string.live_tv), text(home, R.id.txt_center));
        // Six rows: Recently Viewed, All, News, Sports, Kids and Favorites.
        assertEquals(6, home.categoryModels.size());
        // All is chosen first; up wraps from the first row to the last, down from the last to the first.
        assertEquals(1, home.category_pos);
        key(home, KeyEvent.KEYCODE_DPAD_UP);
        key(home, KeyEvent.KEYCODE_DPAD_UP);
        // From 1, UP goes to 0 and then wraps to 5, the last row.
        assertEquals(5, home.category_pos);
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // From 5, DOWN wraps to 0 and then goes to 1 and 2, which is Sports.
        assertEquals(2, home.category_pos);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(LiveActivity.class.getName(), started(home));
        // Opening Live TV stores the highlighted category, so LiveActivity can start on it.
        assertEquals(2, new com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper(home).getSharedPreferenceLiveCategoryPos());

        // RIGHT from Live TV gives Series, and RIGHT again gives the EPG guide.
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(home.getString(R.string.series), text(home, R.id.txt_center));
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SeriesActivity.class.getName(), started(home));
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(home.getString(R.string.epg_guide), text(home, R.id.txt_center));
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(LiveEpgActivity.class.getName(), started(home));
        // Three LEFT presses from the EPG guide go back past Series and Live TV to Movies, so
        // Movies sits to the left of Live TV in the ring.
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(home.getString(R.string.movies), text(home, R.id.txt_center));
        // Movies has one row fewer than Live TV.
        assertEquals(5, home.categoryModels.size());
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MovieActivity.class.getName(), started(home));

        // A touch opens the on-screen remote; its right button turns the menu, OK opens Live TV.
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (10,10) is enough to open the remote dialog fragment.
        home.findViewById(R.id.touch_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The fragment transaction is committed through the main looper, so it must run before
        // isAdded can be true.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.homeDialogFragment.isAdded());
        home.homeDialogFragment.getView().findViewById(R.id.btn_right).performClick();
        assertEquals(home.getString(R.string.live_tv), text(home, R.id.txt_center));
        home.homeDialogFragment.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(LiveActivity.class.getName(), started(home));
        // Runs what the OK click posted before BACK is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // BACK asks (its key up then goes to the dialog); No keeps Home open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit_app), ((TextView) ask.findViewById(R.id.body)).getText().toString());
        // This button is the dialog's No answer: it closes the question and leaves Home open.
        ask.findViewById(R.id.dlg_con_help_btn).performClick();
        assertTrue(!ask.isShowing() && !home.isFinishing());
    }
}
