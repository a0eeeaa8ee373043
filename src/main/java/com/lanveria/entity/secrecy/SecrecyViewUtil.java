package com.lanveria.entity.secrecy;

import com.lanveria.app.EmbedWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy page, in a web view of its own.
 */
public class SecrecyViewUtil {
    private static final SecrecyViewUtil instance = new SecrecyViewUtil();
    private final EmbedWebView webView = new EmbedWebView();

    public static SecrecyViewUtil getInstance() {
        return instance;
    }

    /**
     * Shows the page at the JSON's "url".
     */
    public void init(String json) {
        try {
            webView.newWebView(new JSONObject(json).getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void delView() {
        webView.delView(null);
    }

    public void hideWebView() {
        webView.hideView();
    }
}
