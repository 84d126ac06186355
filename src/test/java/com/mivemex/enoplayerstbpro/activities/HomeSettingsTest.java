/*
 * Tests the Settings dialog that Home opens, along with each of its eleven entries. The helper
 * setting turns Home to Settings, presses OK and clicks one row of the list. That closes the list
 * and opens the entry's own dialog, which the helper returns for the test to drive. The tests
 * check what lands in SharedPreferenceHelper and the changes the app can see: clock patterns, the
 * default locale, deleted files and the categories Home lists. Changing the language sets the
 * JVM's default locale, so an @After method puts English back for later tests.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    /**
     * Locale.setDefault is process-wide and the language test leaves German in place; without
     * this, date formats built by later tests would follow German.
     */
    @After
    public void englishAgain() {
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * Inflates a fresh row view from the adapter and hands it to performItemClick, then runs the
     * main looper so the dialogs the click opens are shown.
     */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns Home to Settings, presses OK, chooses the entry and returns the dialog it opens. */
    static Dialog setting(HomeActivity home, int entry) {
        while (home.home_item_pos != 4) key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        // The loop before this line never ends if LEFT cannot reach menu item 4, the Settings
        // entry.
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog settings = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.setting_list), entry);
        // Choosing a row must close the Settings list; the newest dialog is then the one that row
        // opened.
        assertFalse(settings.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses an item of a single-choice AlertDialog and presses OK. */
    static void choose(Dialog dialog, int item) {
        AlertDialog alert = (AlertDialog) dialog;
        click(alert.getListView(), item);
        // The positive button applies the checked item, and idling runs what it posts.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsListsElevenEntriesAndEachWorks() {
        HomeActivity home = home();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        while (home.home_item_pos != 4) key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(home.getString(R.string.settings), ((TextView) home.findViewById(R.id.txt_center)).getText().toString());
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.setting_list);
        // In order: PIN, player, hide live, hide movie and hide series categories, account, theme,
        // time format, auto start, language and clear data, at rows 0 to 10 as the test uses them.
        assertEquals(11, list.getAdapter().getCount());
        // Row 8's label carries the current auto-start state, which starts off.
        assertEquals(home.getString(R.string.auto_start) + "(Status: Off)", list.getAdapter().getItem(8));
        ShadowDialog.getLatestDialog().dismiss();

        // Player
        choose(setting(home, 1), 2);
        // The chosen item's index is stored as it is: item 2 gives 2.
        assertEquals(2, prefs.getSharedPreferenceExternalPlayer());

        // Hide movie and series categories: rows are All and the real ones
        int[] entries = {3, 4};
        for (int entry : entries) {
            Dialog hide = setting(home, entry);
            // Row 0 is All, so row 1 is the first real category; clicking it unchecks it, which
            // marks it hidden.
            click(hide.findViewById(R.id.category_list), 1);
            hide.findViewById(R.id.btn_ok).performClick();
            assertFalse(hide.isShowing());
        }
        // The first real movie category has id "11", and the first real series category has id
        // "21".
        assertEquals("11", prefs.getSharedPreferenceInvisibleVodCategory().get(0));
        assertEquals("21", prefs.getSharedPreferenceInvisibleSeriesCategory().get(0));

        // Account: the trial the backend gave this device
        Dialog account = setting(home, 5);
        // The account dialog shows the MAC in upper case, while the login screen shows it in lower
        // case.
        assertEquals("01:23:45:67:89:AB", ((TextView) account.findViewById(R.id.mac)).getText().toString());
        assertEquals(prefs.getSharedPreferenceAppInfo().getExpiredDate(), ((TextView) account.findViewById(R.id.txt_expire)).getText().toString());
        assertEquals("Trial", ((TextView) account.findViewById(R.id.txt_active)).getText().toString());
        account.dismiss();

        // Theme: the backend offers three
        Dialog theme = setting(home, 6);
        // There are three themes, and the chosen index is stored as the theme position.
        assertEquals(3, ((AlertDialog) theme).getListView().getAdapter().getCount());
        choose(theme, 2);
        assertEquals(2, prefs.getSharedPreferenceThemePosition());

        // Time format
        Dialog time = setting(home, 7);
        // Picking 12-hour stores 1 and switches the shared clock patterns from HH to hh.
        time.findViewById(R.id.radio_12).performClick();
        time.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, prefs.getSharedPreferenceTimeFormat());
        assertEquals("hh:mm", Constants.clockFormat.toPattern());
        assertEquals("dd MMM, EEEE  hh:mm", Constants.programTimeFormatLong.toPattern());
        assertFalse(time.isShowing());

        // Auto start
        setting(home, 8).findViewById(R.id.dlg_con_retry_btn).performClick();
        assertTrue(prefs.getSharedPreferenceAutoStart());

        // Clear data
        File file = new File(home.getFilesDir(), "epg.xml");
        // Makes sure the files directory exists before the file is created.
        assertTrue(file.getParentFile().exists() || file.getParentFile().mkdirs());
        try {
            assertTrue(file.createNewFile());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Clear data needs no further answer: choosing it already deletes the files, so the dialog
        // returned is not used.
        setting(home, 10);
        assertFalse(file.exists());

        // Language: German, set as the default locale (date formats made from now on follow it) and in the resources
        choose(setting(home, 9), 1);
        assertEquals(1, prefs.getSharedPreferenceLanguagePosition());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Fills the old, new and confirm fields and presses OK; the dialog stays open on an error, so
     * the test can call this again on the same dialog.
     */
    static void pin(Dialog dialog, String old_pin, String new_pin, String confirm) {
        ((EditText) dialog.findViewById(R.id.txt_old_pin)).setText(old_pin);
        ((EditText) dialog.findViewById(R.id.txt_new_pin)).setText(new_pin);
        ((EditText) dialog.findViewById(R.id.txt_confirm_pin)).setText(confirm);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void pinChangeNeedsOldPinAndMatchingNewOnes() {
        HomeActivity home = home();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        Dialog dialog = setting(home, 0);
        pin(dialog, "1111", "4321", "4321");
        // A wrong old PIN gives a toast, and nothing is stored.
        assertEquals(home.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        pin(dialog, "0000", "4321", "4320");
        // A right old PIN with different new PINs is also refused, so the stored PIN is still
        // 0000.
        assertEquals("New PINs do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", prefs.getSharedPreferencePinCode());
        assertTrue(dialog.isShowing());
        // Spaces around the old PIN are tolerated, and a valid change stores the new PIN and
        // closes the dialog.
        pin(dialog, " 0000 ", "4321", "4321");
        assertEquals("4321", prefs.getSharedPreferencePinCode());
        assertFalse(dialog.isShowing());
        dialog = setting(home, 0);
        // Cancel closes the dialog without storing anything.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hiddenCategoriesLeaveHomeListsUntilSelectAll() {
        HomeActivity home = home();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        // Rows: All, News, Sports, Kids. Hide News and Kids; Cancel stores nothing, OK stores them.
        Dialog hide = setting(home, 2);
        ListView rows = hide.findViewById(R.id.category_list);
        // All plus the three real live categories.
        assertEquals(4, rows.getAdapter().getCount());
        click(rows, 1);
        hide.findViewById(R.id.btn_cancel).performClick();
        assertTrue(prefs.getSharedPreferenceInvisibleLiveCategory().isEmpty());
        hide = setting(home, 2);
        rows = hide.findViewById(R.id.category_list);
        // Rows 1 and 3 are News and Kids, and their ids, "1" and "3", are what is stored.
        click(rows, 1);
        click(rows, 3);
        hide.findViewById(R.id.btn_ok).performClick();
        assertEquals(java.util.Arrays.asList("1", "3"), prefs.getSharedPreferenceInvisibleLiveCategory());

        // Live TV and the EPG guide list Recently Viewed, All, Sports, Favorites.
        while (home.home_item_pos != 0) key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Six rows minus the two hidden ones.
        assertEquals(4, home.categoryModels.size());
        assertEquals("Sports", home.categoryModels.get(2).getName());
        // Two RIGHT presses reach the EPG guide, which also leaves the hidden categories out.
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, home.categoryModels.size());

        // The dialog shows them unchecked; Select all and OK show them again.
        hide = setting(home, 2);
        rows = hide.findViewById(R.id.category_list);
        // A hidden category is shown unchecked, so unchecked means hidden.
        assertFalse(((android.widget.CheckedTextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.checked_textview)).isChecked());
        hide.findViewById(R.id.btn_select_all).performClick();
        hide.findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs.getSharedPreferenceInvisibleLiveCategory().isEmpty());
        while (home.home_item_pos != 0) key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        // With nothing hidden, Live TV lists all six rows again.
        assertEquals(6, home.categoryModels.size());
    }
}
