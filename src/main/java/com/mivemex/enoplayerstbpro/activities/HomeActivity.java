/*
 * Runs the home screen. A carousel of six menu entries is shown three at a time in the left,
 * center and right slots, and some entries also show a category list. D-pad keys arrive through
 * dispatchKeyEvent. On touch screens, lifting a finger on touch_view opens a HomeDialogFragment
 * whose buttons drive the same handlers. These handlers move home_item_pos through the carousel
 * and category_pos through the list, and OK opens a content activity, the login screen or a
 * settings dialog. Settings sub-dialogs write choices into SharedPreferenceHelper. A Handler
 * ticker closes the touch dialog about five seconds after its last button press.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.VerticalCategoryAdapter;
import com.mivemex.enoplayerstbpro.apps.CategoryType;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.HomeVerticalGridView;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.dialog.AccountDlg;
import com.mivemex.enoplayerstbpro.dialog.ConnectionDlg;
import com.mivemex.enoplayerstbpro.dialog.HideCategoryDlg;
import com.mivemex.enoplayerstbpro.dialog.HomeDialogFragment;
import com.mivemex.enoplayerstbpro.dialog.ParentControlDlg;
import com.mivemex.enoplayerstbpro.dialog.SettingDlg;
import com.mivemex.enoplayerstbpro.dialog.TimeFormatDlg;
import com.mivemex.enoplayerstbpro.epg.LiveEpgActivity;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.SideMenu;
import com.mivemex.enoplayerstbpro.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.image_center)
    ImageView image_center;
    @BindView(R.id.image_left)
    ImageView image_left;
    @BindView(R.id.txt_center)
    TextView txt_center;
    @BindView(R.id.txt_left)
    TextView txt_left;
    @BindView(R.id.txt_right)
    TextView txt_right;

    @BindView(R.id.image_right)
    ImageView image_right;
    @BindView(R.id.recycler_category)
    HomeVerticalGridView recycler_category;
    @BindView(R.id.touch_view)
    View touch_view;
    @BindView(R.id.txt_expire)
    TextView txt_expire;
    VerticalCategoryAdapter categoryAdapter;
    /**
     * Index of the highlighted row in categoryModels. setHomeData reloads it from a stored
     * preference for each entry, and categoryItemClick stores it back when that entry is opened.
     */
    int category_pos = 0;
    /**
     * Ids of categories the user has hidden; rebuilt by showMultiSelection and edited while the
     * hide-category dialog is open.
     */
    List<String> selectedIds = new ArrayList<>();
    /**
     * category_names, category_ids and checkedItems are parallel arrays sharing one index; a
     * checked item means the category is visible.
     */
    String[] category_names;
    String[] category_ids;
    boolean[] checkedItems;
    HomeDialogFragment homeDialogFragment;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Index into home_menu_list of the entry shown in the left slot; it wraps within 0..5.
     */
    int home_item_pos = 0;
    AppInfoModel appInfoModel;
    Handler handler = new Handler();
    List<SideMenu> home_menu_list;
    List<CategoryModel> categoryModels;
    /**
     * Seconds left before the touch dialog closes; set to 5 by HomeDlgTimer and counted down by
     * runNextTicker.
     */
    int maxTime;
    /**
     * Replaced on every HomeDlgTimer call, so handler.removeCallbacks(mTicker) must run before
     * that call to cancel the previous countdown.
     */
    private Runnable mTicker;
    /**
     * Labels for the settings dialog; each index here matches a which value handled in
     * showSettingDlg.
     */
    List<String> settingDatas;
    /**
     * Scratch selection shared by the single-choice dialogs; each dialog reloads it from
     * preferences before it opens.
     */
    int current_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ButterKnife.bind(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        // A stored expiry of 0 is shown as unlimited. Any other value is read as seconds, and
        // multiplying by the long 1000L turns it into milliseconds without int overflow.
        if (sharedPreferenceHelper.getSharedPreferenceExpireDate() == 0) {
            txt_expire.setText("Unlimited");
        } else {
            txt_expire.setText(Constants.expiredFormat.format(new Date(sharedPreferenceHelper.getSharedPreferenceExpireDate() * 1000L)));
        }

        // Applies the stored theme position to the background; ChangeTheme repeats this call after
        // a new theme is chosen.
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        Utils.FullScreenCall(this);
        // Acts only when the finger lifts. It opens the touch dialog and restarts its countdown,
        // and returning true consumes every touch event on this view.
        touch_view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showHomeDlgFragment();
                handler.removeCallbacks(mTicker);
                HomeDlgTimer();
            }
            return true;
        });

        settingDatas = new ArrayList<>();
        settingDatas.addAll(Arrays.asList(getResources().getStringArray(R.array.setting_list)));

        // The order here fixes the indices 0..5 used by setHomeData, onOkClick and
        // categoryItemClick, and it matches the hard-coded 5 in rightClick and leftClick.
        home_menu_list = new ArrayList<>();
        home_menu_list.add(new SideMenu(getString(R.string.movies), R.drawable.movie, "movie"));
        home_menu_list.add(new SideMenu(getString(R.string.live_tv), R.drawable.live, "live"));
        home_menu_list.add(new SideMenu(getString(R.string.series), R.drawable.series, "series"));
        home_menu_list.add(new SideMenu(getString(R.string.epg_guide), R.drawable.tv_guide, "tv_guide"));
        home_menu_list.add(new SideMenu(getString(R.string.change_playlist), R.drawable.change_package, "change_playlist"));
        home_menu_list.add(new SideMenu(getString(R.string.settings), R.drawable.setting, "setting"));

        categoryAdapter = new VerticalCategoryAdapter(this, new ArrayList<>(), (model, position, categoryType) -> {
            switch (categoryType){
                case vod:
                case live:
                case series:
                case tv_guide:
                    return null;
            }
            return null;
        });
        recycler_category.setAdapter(categoryAdapter);

        // First render, with home_item_pos still 0.
        setHomeData(home_item_pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending message and callback, so no queued tick can dismiss a
        // dialog after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also stops the countdown when another activity covers this one, for example after OK
        // opens a content screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets maxTime to 5 and runs the tick at once. The ticks fire at 0s (5 becomes 4), 1s (3), 2s
     * (2), 3s (1) and 4s (0), and the tick at 5s sees 0 and dismisses the dialog if it is still
     * attached. Callers remove the old mTicker first, because this method replaces the field and
     * the old runnable would otherwise keep re-posting itself.
     */
    private void HomeDlgTimer() {
        maxTime = 5;
        mTicker = () -> {
            if (maxTime < 1) {
                if (homeDialogFragment != null && homeDialogFragment.isAdded()) {
                    homeDialogFragment.dismiss();
                }
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    private void runNextTicker() {
        maxTime -= 1;
        // Built from uptimeMillis because postAtTime measures its target time on that same uptime
        // clock.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Sent to LoginActivity as the "requestCode" extra when the carousel index 3 is confirmed.
     */
    public static int REFRESH_CODE = 2000;

    /**
     * Puts entry position in the left slot and the next two entries in the center and right slots,
     * wrapping past the end. With six entries and position 5, the center gets 5 - 6 + 1 = 0 and
     * the right gets 5 + 2 - 6 = 1. With position 4, the center gets 5 and the right gets 0.
     */
    private void setHomeData(int position) {
        txt_left.setText(home_menu_list.get(position).getName());
        image_left.setImageResource(home_menu_list.get(position).getImage_resource());

        if (position + 1 > home_menu_list.size() - 1) {
            txt_center.setText(home_menu_list.get(position - home_menu_list.size() + 1).getName());
            image_center.setImageResource(home_menu_list.get(position - home_menu_list.size() + 1).getImage_resource());
        } else {
            image_center.setImageResource(home_menu_list.get(position + 1).getImage_resource());
            txt_center.setText(home_menu_list.get(position + 1).getName());
        }

        if (position + 2 > home_menu_list.size() - 1) {
            txt_right.setText(home_menu_list.get(position + 2 - home_menu_list.size()).getName());
            image_right.setImageResource(home_menu_list.get(position + 2 - home_menu_list.size()).getImage_resource());
        } else {
            txt_right.setText(home_menu_list.get(position + 2).getName());
            image_right.setImageResource(home_menu_list.get(position + 2).getImage_resource());
        }

        // Chooses the category source by carousel index. Indices 0 and 2 use the live list with
        // separate adapter types, 1 uses series and 5 uses vod. Each branch calls the Utils filter
        // with the stored hidden ids before it reads the matching IboPlayerAPP list. Indices 3 and
        // 4 hide the list and use an empty categoryModels, which makes the up, down and page
        // handlers return early.
        switch (position) {
            case 0:
                recycler_category.setVisibility(View.VISIBLE);
                Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                categoryModels = IboPlayerAPP.live_categories_filter;
                categoryAdapter.setCategoryModels(categoryModels, CategoryType.live);
                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                break;
            case 1:
                recycler_category.setVisibility(View.VISIBLE);
                Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
                categoryModels = IboPlayerAPP.series_categories_filter;
                categoryAdapter.setCategoryModels(categoryModels, CategoryType.series);
                category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
                break;
            case 2:
                recycler_category.setVisibility(View.VISIBLE);
                Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                categoryModels = IboPlayerAPP.live_categories_filter;
                categoryAdapter.setCategoryModels(categoryModels, CategoryType.tv_guide);
                category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
                break;
            case 5:
                recycler_category.setVisibility(View.VISIBLE);
                Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
                categoryModels = IboPlayerAPP.vod_categories_filter;
                categoryAdapter.setCategoryModels(categoryModels, CategoryType.vod);
                category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
                break;

            default:
                categoryModels = new ArrayList<>();
                recycler_category.setVisibility(View.GONE);
                break;
        }
        // In the default branch category_pos keeps its previous value, so the adapter receives
        // whatever position was last in use.
        categoryAdapter.setSelectedPos(category_pos);
        recycler_category.requestFocus();

        recycler_category.setSelectedPosition(category_pos);
    }

    /**
     * Steps right through the six entries, going from 5 back to 0.
     */
    private void rightClick() {
        if (home_item_pos < 5) {
            home_item_pos += 1;
        } else {
            home_item_pos = 0;
        }
        setHomeData(home_item_pos);
    }

    /**
     * Steps left, going from 0 round to 5.
     */
    private void leftClick() {
        if (home_item_pos > 0) {
            home_item_pos -= 1;
        } else {
            home_item_pos = 5;
        }
        setHomeData(home_item_pos);
    }

    /**
     * Returns early while the list is empty. Otherwise it steps up one row and wraps from the
     * first row to the last. The adapter highlight and the grid's selected position are set
     * separately.
     */
    private void upClick() {
        if (categoryModels.size() == 0) return;
        if (category_pos > 0) {
            category_pos -= 1;
        } else {
            category_pos = categoryModels.size() - 1;
        }
        categoryAdapter.setSelectedPos(category_pos);
        recycler_category.setSelectedPosition(category_pos + 1);
    }

    /**
     * Steps down one row and wraps from the last row back to 0.
     */
    private void downClick() {
        if (categoryModels.size() == 0) return;
        if (category_pos < categoryModels.size() - 1) {
            category_pos += 1;
        } else {
            category_pos = 0;
        }
        categoryAdapter.setSelectedPos(category_pos);
        recycler_category.setSelectedPosition(category_pos - 1);
    }

    /**
     * Moves back ten rows and clamps at 0 instead of wrapping: 15 becomes 5, and 7 or 10 both
     * become 0.
     */
    private void pageUpClick() {
        if (categoryModels.size() == 0) return;
        if (category_pos > 10) {
            category_pos -= 10;
        } else {
            category_pos = 0;
        }
        categoryAdapter.setSelectedPos(category_pos);
        recycler_category.setSelectedPosition(category_pos);
    }

    /**
     * Moves forward ten rows and clamps at the last index: with 12 rows, 5 becomes min(15, 11) =
     * 11.
     */
    private void pageDownClick() {
        if (categoryModels.size() == 0) return;

        category_pos = Math.min((category_pos + 10), categoryModels.size() - 1);

        categoryAdapter.setSelectedPos(category_pos);
        recycler_category.setSelectedPosition(category_pos);
    }

    /**
     * Acts on the carousel index. Index 3 cancels the countdown, opens LoginActivity and finishes
     * this activity. Index 4 opens the settings dialog. Indices 0, 1, 2 and 5 open the content
     * screen for the current category.
     */
    private void onOkClick() {
        switch (home_item_pos) {
            case 3:
                handler.removeCallbacks(mTicker);
                Intent refreshIntent = new Intent(this, LoginActivity.class);
                refreshIntent.putExtra("requestCode", REFRESH_CODE);
                startActivity(refreshIntent);
                finish();
                break;
            case 0:
            case 1:
            case 2:
            case 5:
                categoryAdapter.setSelectedPos(category_pos);
                categoryItemClick(home_item_pos);
                break;
            case 4:
                showSettingDlg();
                break;
        }
    }

    /**
     * Saves category_pos in the preference that setHomeData reads back for the same index, so the
     * highlight is restored on return. Indices 0 and 2 share the live position preference.
     */
    private void categoryItemClick(int position) {
        switch (position) {
            case 0:
                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
                startActivity(new Intent(this, LiveActivity.class));
                break;
            case 1:
                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
                startActivity(new Intent(this, SeriesActivity.class));
                break;
            case 2:
                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
                startActivity(new Intent(this, LiveEpgActivity.class));
                break;

            case 5:
                sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(category_pos);
                startActivity(new Intent(this, MovieActivity.class));
                break;
        }
    }

    /**
     * Removes any fragment already tagged "fragment_alert" in its own committed transaction, then
     * shows a fresh dialog under that tag. The homeDialogFragment field always points at the
     * newest dialog, and both the ticker and the back key check it.
     */
    private void showHomeDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
        }
        homeDialogFragment = new HomeDialogFragment();

        // The navigation buttons do the same work as the D-pad keys and then restart the
        // five-second countdown. OK cancels the countdown and dismisses the dialog before
        // onOkClick, so the dialog is gone before the next screen or dialog opens.
        homeDialogFragment.setSelectedEventListener(id -> {
            switch (id) {
                case R.id.btn_PgUp:
                    pageUpClick();
                    handler.removeCallbacks(mTicker);
                    HomeDlgTimer();
                    break;
                case R.id.btn_PgDown:
                    pageDownClick();
                    handler.removeCallbacks(mTicker);
                    HomeDlgTimer();
                    break;
                case R.id.btn_up:
                    upClick();
                    handler.removeCallbacks(mTicker);
                    HomeDlgTimer();
                    break;
                case R.id.btn_down:
                    downClick();
                    handler.removeCallbacks(mTicker);
                    HomeDlgTimer();
                    break;
                case R.id.btn_left:
                    leftClick();
                    handler.removeCallbacks(mTicker);
                    HomeDlgTimer();
                    break;
                case R.id.btn_right:
                    rightClick();
                    handler.removeCallbacks(mTicker);
                    HomeDlgTimer();
                    break;
                case R.id.btn_ok:
                    handler.removeCallbacks(mTicker);
                    homeDialogFragment.dismiss();
                    onOkClick();
                    break;

                case R.id.popup_buttons:
                    handler.removeCallbacks(mTicker);
                    homeDialogFragment.dismiss();
                    break;
                default:
                    break;
            }
        });

        homeDialogFragment.show(fm, "fragment_alert");
    }

    /**
     * Rewrites settings label 8 with the current auto-start status each time, so setting_list
     * needs at least nine entries. The which values handled below reach 10. The settings dialog is
     * dismissed before the chosen sub-dialog opens.
     */
    private void showSettingDlg() {
        boolean isAutoStart = sharedPreferenceHelper.getSharedPreferenceAutoStart();
        settingDatas.set(8, getString(R.string.auto_start) + (isAutoStart ? "(Status: On)" : "(Status: Off)"));

        SettingDlg settingDlg = new SettingDlg(this, settingDatas, (dialog, which) -> {
            dialog.dismiss();
            switch (which) {
                case 0:
                    // Skip always closes this dialog; "update now" closes it only when which is 1.
                    ParentControlDlg parentControlDlg = new ParentControlDlg(this, new ParentControlDlg.DialogUpdateListener() {
                        @Override
                        public void OnUpdateNowClick(Dialog dialog, int which) {
                            if (which == 1) dialog.dismiss();
                        }

                        @Override
                        public void OnUpdateSkipClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    parentControlDlg.show();
                    break;
                case 1:
                    showExternalPlayers();
                    break;
                case 2:
                    showMultiSelection(CategoryType.live);
                    break;
                case 3:
                    showMultiSelection(CategoryType.vod);
                    break;
                case 4:
                    showMultiSelection(CategoryType.series);
                    break;
                case 5:
                    AccountDlg accountDlg = new AccountDlg(HomeActivity.this, Dialog::dismiss);
                    accountDlg.show();
                    break;
                case 6:
                    // Opens the theme picker only when at least one theme exists; otherwise a
                    // toast is shown.
                    if (appInfoModel.getThemeLists().size() > 0) {
                        showThemeDlg();
                    } else {
                        Toast.makeText(HomeActivity.this, "No Theme!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    showTimeFormatDlg();
                    break;
                case 8:
                    String title_text = getString(R.string.auto_start_app);
                    String yes_string = getString(R.string.ok);
                    String no_string = getString(R.string.no);
                    // Yes stores auto-start as true and No stores it as false; the new status
                    // appears in label 8 the next time settings open.
                    ConnectionDlg connectionDlg = new ConnectionDlg(HomeActivity.this, new ConnectionDlg.DialogConnectionListener() {
                        @Override
                        public void OnYesClick(Dialog dialog) {
                            dialog.dismiss();
                            sharedPreferenceHelper.setSharedPreferenceAutoStart(true);
                        }

                        @Override
                        public void OnNoClick(Dialog dialog) {
                            dialog.dismiss();
                            sharedPreferenceHelper.setSharedPreferenceAutoStart(false);
                        }
                    }, title_text, yes_string, no_string);
                    connectionDlg.show();
                    break;
                case 9:
                    showChangeLanguageDlg();
                    break;
                case 10:
                    clearApplicationData();
                    break;
            }
        });
        settingDlg.show();
    }

    /**
     * Offers three player options, indices 0 to 2. Tapping a row changes only current_position;
     * the preference is written only on OK, and Cancel discards the choice. The window is made
     * non-focusable before show, so adding it does not bring back the hidden system bars. The flag
     * is cleared after show so the dialog can take D-pad input, and the dismiss listener applies
     * the immersive flags again.
     */
    private void showExternalPlayers() {
        current_position = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.player_option);
        builder.setSingleChoiceItems(new String[]{getString(R.string.disable), getString(R.string.mx_player), getString(R.string.vlc_player)}, current_position, (dialog, which) -> current_position = which);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(current_position);
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(dialog -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alert.show();
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Resets a stored position that falls outside the theme list to 0; for example, a stored 4
     * with three themes starts at 0. OK saves the choice and reapplies the background at once. The
     * window flags follow the same order as in showExternalPlayers.
     */
    private void showThemeDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceThemePosition();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.select_theme);
        String[] themes = new String[appInfoModel.getThemeLists().size()];
        if (current_position > appInfoModel.getThemeLists().size() - 1) current_position = 0;
        for (int i = 0; i < appInfoModel.getThemeLists().size(); i++) {
            themes[i] = appInfoModel.getThemeLists().get(i).getName();
        }
        builder.setSingleChoiceItems(themes, current_position, (dialog, which) -> current_position = which);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceThemePosition(current_position);
            ChangeTheme();
        });
        builder.setNegativeButton(R.string.cancel, null);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setOnDismissListener(dialog -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alert.show();
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void ChangeTheme() {
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
    }

    /**
     * Both buttons copy whatever time format the preferences now hold into Utils, then close the
     * dialog.
     */
    private void showTimeFormatDlg() {
        TimeFormatDlg timeFormatDlg = new TimeFormatDlg(HomeActivity.this, 0, new TimeFormatDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                Utils.setTimeFormat(sharedPreferenceHelper.getSharedPreferenceTimeFormat());
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                Utils.setTimeFormat(sharedPreferenceHelper.getSharedPreferenceTimeFormat());
                dialog.dismiss();
            }
        });
        timeFormatDlg.show();
    }

    /**
     * Offers thirteen languages, indices 0 to 12. OK saves the index, applies it through Utils,
     * and calls recreate() so the layout reloads its strings. Recreating runs onCreate again,
     * which resets home_item_pos to 0.
     */
    private void showChangeLanguageDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        builder.setSingleChoiceItems(new String[]{getString(R.string.english), getString(R.string.german), getString(R.string.chinese), getString(R.string.arabien), getString(R.string.french), getString(R.string.greece), getString(R.string.italian), getString(R.string.turkish), getString(R.string.bulgarian), getString(R.string.hindu), getString(R.string.netherlands), getString(R.string.slovenia), getString(R.string.spain)}, current_position, (dialog, which) -> current_position = which);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(current_position);
            Utils.setLanguage(HomeActivity.this, current_position);
            recreate();
        });
        builder.setNegativeButton(R.string.cancel, null);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setOnDismissListener(dialog -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alert.show();
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Uses the parent of the cache directory as the app's data directory and empties every entry
     * in it except "lib". Because deleteFile keeps directories, the folders remain and only the
     * files inside them are removed. The result of deleteFile is ignored here.
     */
    private void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    // Deletes files recursively; directories themselves are kept, only their contents are removed
    public static boolean deleteFile(File dir) {
        // A null argument deletes nothing and reports success.
        boolean success = true;
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call is written before && success, so every child is still
                    // tried after an earlier failure, while success keeps any false result.
                    success = deleteFile(new File(dir, children[i])) && success;
                }
            } else {
                success = dir.delete();
            }
        }
        return success;
    }

    /**
     * Fills the parallel arrays from the stored category list, skipping its first and last
     * elements. For a list of 5, three items are built from elements 1 to 3. An item starts
     * checked, meaning visible, unless its id is already in the hidden list.
     */
    private void showMultiSelection(CategoryType categoryType) {
        switch (categoryType) {
            case live:
                List<CategoryModel> live_categories = sharedPreferenceHelper.getSharedLiveCategoryModels();
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                category_names = new String[live_categories.size() - 2];
                category_ids = new String[live_categories.size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < live_categories.size() - 2; i++) {
                    CategoryModel categoryModel = live_categories.get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    if (selectedIds.contains(categoryModel.getId())) {
                        checkedItems[i] = false;
                    } else {
                        checkedItems[i] = true;
                    }
                }
                break;
            case vod:
                List<CategoryModel> vod_categories = sharedPreferenceHelper.getSharedVodCategoryModels();
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[vod_categories.size() - 2];
                category_ids = new String[vod_categories.size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < vod_categories.size() - 2; i++) {
                    CategoryModel categoryModel = vod_categories.get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    if (selectedIds.contains(categoryModel.getId())) {
                        checkedItems[i] = false;
                    } else {
                        checkedItems[i] = true;
                    }
                }
                break;
            case series:
                List<CategoryModel> series_categories = sharedPreferenceHelper.getSharedSeriesCategoryModels();
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[series_categories.size() - 2];
                category_ids = new String[series_categories.size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < series_categories.size() - 2; i++) {
                    CategoryModel categoryModel = series_categories.get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    if (selectedIds.contains(categoryModel.getId())) {
                        checkedItems[i] = false;
                    } else {
                        checkedItems[i] = true;
                    }
                }
                break;
        }

        HideCategoryDlg hideCategoryDlg = new HideCategoryDlg(this, category_names, checkedItems, new HideCategoryDlg.DialogSearchListener() {
            @Override
            public void OnItemClick(Dialog dialog, int position, boolean checkedItem) {

                // Unchecking adds the id once, and checking removes every copy of it.
                if (!checkedItem) {
                    if (!selectedIds.contains(category_ids[position]))
                        selectedIds.add(category_ids[position]);
                } else {
                    if (selectedIds.contains(category_ids[position]))
                        selectedIds.removeAll(Collections.singletonList(category_ids[position]));
                }
            }

            @Override
            public void OnOkClick(Dialog dialog) {
                // Rebuilds the hidden list from checkedItems, with each unchecked index adding its
                // id, then stores it under the preference for the chosen category type.
                // setHomeData applies the saved list the next time it runs the matching filter.
                selectedIds = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (!checkedItems[i]) {
                        selectedIds.add(category_ids[i]);
                    }
                }
                switch (categoryType) {
                    case live:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        break;
                    case vod:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                        break;
                    case series:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                        break;
                }
            }

            @Override
            public void OnCancelClick(Dialog dialog) {
            }

            @Override
            public void OnSelectAllClick(Dialog dialog) {
                // Marks every item visible and empties the hidden list.
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                    selectedIds.clear();
                }
            }
        });
        hideCategoryDlg.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on ACTION_DOWN, so each press runs once. Every key except Back with an open
        // touch dialog is still passed to super. Back closes that dialog if it is attached;
        // otherwise it asks whether to exit. These key paths do not restart the dialog countdown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (homeDialogFragment != null && homeDialogFragment.isAdded()) {
                        homeDialogFragment.dismiss();
                        return true;
                    }
                    KeyBackEvent();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    onOkClick();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    leftClick();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    rightClick();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    upClick();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    downClick();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks for confirmation. OK finishes the activity and then ends the whole process; No only
     * closes the prompt.
     */
    public void KeyBackEvent() {
        String title_text = getString(R.string.exit_app);
        String yes_string = getString(R.string.ok);
        String no_string = getString(R.string.no);
        ConnectionDlg connectionDlg = new ConnectionDlg(this, new ConnectionDlg.DialogConnectionListener() {
            @Override
            public void OnYesClick(Dialog dialog) {
                dialog.dismiss();
                finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void OnNoClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, title_text, yes_string, no_string);
        connectionDlg.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies full screen on each return, such as after a content activity or a dialog
        // closes.
        Utils.FullScreenCall(this);
    }
}
