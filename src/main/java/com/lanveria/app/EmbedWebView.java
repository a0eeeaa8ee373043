package com.lanveria.app;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.enginedfqpgj.vivo.GameActivity;

/**
 * One web view over the game view of the current activity.
 */
public class EmbedWebView {
    /**
     * The game's web view; the privacy page has one of its own.
     */
    public static EmbedWebView instance = new EmbedWebView();
    private WebView webView;

    /**
     * Opens url in a new web view, replacing the one shown before.
     */
    public void newWebView(String url) {
        delView(null);
        webView = new WebView(GameActivity.mActivity);
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) GameActivity.mActivity.findViewById(android.R.id.content)).addView(webView);
        webView.loadUrl(url);
    }

    public void setWebViewUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Goes back when the page can, else closes the view.
     */
    public void goBackWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            delView(null);
        }
    }

    public void delView(String type) {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void hideView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    public void showView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }
}
