package com.pelmevex.android.service;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmevex.android.workflow.AdState;

/**
 * An ad shown inline: a web view with the zone's loaded ad, added to the given parent.
 */
public class AdViewGroup {

    private final WebView webView;

    public AdViewGroup(Context context, ViewGroup parent, String zone, Handler handler) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        AdState ad = PelmeVexService.getByZone(zone);
        if (ad != null) {
            webView.loadDataWithBaseURL(ad.getLocalUrl(), ad.getReplacedHtml(), "text/html", "UTF-8", null);
            ad.notifyShow();
        }
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
