/*
 * Runs at launch: it saves the device identifier as the MAC address, fetches the app info for that
 * MAC from the backend on an IO thread, parses it with Gson and stores it. The success path and
 * the error path both end in openLogin. openLogin checks the stored app info, not the fetch
 * result, so a failed fetch still continues when an earlier launch stored one.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.utils.Utils;

import es.dmoral.toasty.Toasty;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: stores the device MAC, fetches this device's app info from the backend and stores
 * it, then opens the login screen. Without a fetched or stored app info it stops with a message.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.FullScreenCall(this);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        String mac = Utils.getDeviceId(this);
        // The MAC is saved before the fetch starts, so it is stored even when the request fails;
        // WebViewActivity later reads it from here.
        sharedPreferenceHelper.setSharedPreferenceMacAddress(mac);
        Observable.fromCallable(() -> new Gson().fromJson(IboPlayerAPP.instance.getApiClient().getAppInfo(mac), AppInfoModel.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appInfoModel -> {
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                    openLogin(sharedPreferenceHelper);
                }, error -> {
                    error.printStackTrace();
                    // The error is only printed. Whatever app info an earlier launch stored
                    // decides whether the login screen opens.
                    openLogin(sharedPreferenceHelper);
                });
    }

    private void openLogin(SharedPreferenceHelper sharedPreferenceHelper) {
        // A successful fetch has just stored a value here, so this branch is reached on a failed
        // fetch when no earlier launch stored one.
        if (sharedPreferenceHelper.getSharedPreferenceAppInfo() == null) {
            Toasty.error(this, "No connection to the server", Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // The splash finishes in both branches, so it never stays on the back stack behind the
        // login screen.
        finish();
    }
}
