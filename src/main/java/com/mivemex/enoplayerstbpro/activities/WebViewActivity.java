/*
 * Builds a WebView in code as the whole screen, with JavaScript enabled. The plain WebViewClient
 * keeps link navigation inside this view instead of handing it to a browser. It loads the
 * backend's playlist page for the MAC saved at launch.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;

/**
 * Shows the backend's playlist page for this device's MAC, where playlists are added.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(IboPlayerAPP.instance.getApiClient().getPlaylistPageUrl(new SharedPreferenceHelper(this).getSharedPreferenceMacAddress()));
    }
}
