/*
 * Checks the views Lua opens over the game: a full-screen background dialog, loading and progress
 * dialogs, toasts and web views added to the activity's content. Each test sends codes through
 * lua(...) and then inspects Game's fields, the content view or Robolectric shadows. It advances
 * the main looper with idleFor to pin down when timed dialogs close.
 */
package com.lanveria.enginedfqpgj.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Dialogs, toasts and web views that Lua opens. */
public class DialogsTest extends GameTestBase {
    /**
     * Returns the last child of the activity's content view if it is a WebView, else null. The
     * tests read null as "no web view open".
     */
    private WebView web() {
        ViewGroup content = game.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof WebView ? (WebView) last : null;
    }

    @Test
    public void backgroundView() {
        String png = "/bg.png";
        lua(515, png);
        Dialog bg = Game.mBackgroundDialog;
        ImageView image = (ImageView) ((ViewGroup) bg.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(png, shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
        // A second 515 while the background is up reuses the same dialog rather than making a new
        // one.
        lua(515, png);
        assertSame(bg, Game.mBackgroundDialog);
        // Left alone, the background closes between 9900 and 10100 ms after it was shown.
        idleFor(9900);
        assertTrue(bg.isShowing());
        idleFor(200);
        assertFalse(bg.isShowing());
        lua(515, png);
        bg = Game.mBackgroundDialog;
        // 516 shortens that to a close between 900 and 1100 ms, while 517 below closes it at once.
        lua(516, "");
        idleFor(900);
        assertTrue(bg.isShowing());
        idleFor(200);
        assertFalse(bg.isShowing());
        lua(515, png);
        bg = Game.mBackgroundDialog;
        lua(517, "");
        assertFalse(bg.isShowing());
    }

    @Test
    public void loadingDialog() {
        // An empty msg creates no loading dialog, so the field stays null.
        lua(1241, "{\"msg\":\"\"}");
        assertNull(game.mLoadingDialog);
        // displayTime sets the automatic close: with 3000 the dialog is still showing at 2900 ms
        // and gone by 3100 ms.
        lua(1241, "{\"msg\":\"Wait\",\"displayTime\":3000}");
        ProgressDialog dialog = game.mLoadingDialog;
        assertEquals("Wait", shadowOf(dialog).getMessage());
        idleFor(2900);
        assertTrue(dialog.isShowing());
        idleFor(200);
        assertFalse(dialog.isShowing());
        // Without displayTime the dialog stays open until 1242 closes it.
        lua(1241, "{\"msg\":\"Wait\"}");
        dialog = game.mLoadingDialog;
        lua(1242, "");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toast() {
        lua(1243, "{\"msg\":\"Hi\",\"long\":1}");
        Toast first = ShadowToast.getLatestToast();
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        // A denied CALL_PHONE result for request 1302 shows the phone-permission toast and cancels
        // the earlier toast, so only one toast is visible.
        game.onRequestPermissionsResult(1302, new String[]{"android.permission.CALL_PHONE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("电话权限被禁用，请在权限管理修改", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(first).isCancelled());
    }

    @Test
    public void progressDialog() {
        lua(1221, "{\"tips\":\"Wait\"}");
        ProgressDialog dialog = game.progressDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Wait", shadowOf(dialog).getMessage());
        lua(1222, "");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webView() {
        // Two 1203 calls open pages. 1204 then loads a new URL in the view found last; 1205 goes
        // back once when history allows; 1261 and 1262 hide and show the view; 1206 removes it.
        lua(1203, "http://a/1");
        lua(1203, "http://a/2");
        WebView view = web();
        lua(1204, "http://a/3");
        assertEquals("http://a/3", view.getUrl());
        shadowOf(view).setCanGoBack(true);
        lua(1205, "");
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        lua(1261, "");
        assertEquals(View.GONE, view.getVisibility());
        lua(1262, "");
        assertEquals(View.VISIBLE, view.getVisibility());
        lua(1206, "");
        assertNull(web());
        // With no history to go back to, 1205 removes the web view instead.
        lua(1203, "http://a/1");
        lua(1205, "");
        assertNull(web());
        lua(1203, "http://a/1");
        // Destroying the activity also removes an open web view.
        controller.pause().stop().destroy();
        assertNull(web());
    }

    @Test
    public void privacyPage() {
        lua(1115, "{\"url\":\"http://a/p\"}");
        WebView view = web();
        assertEquals("http://a/p", view.getUrl());
        // The privacy page is not closed by 1206; 2000 only hides it, and 1116 removes it.
        lua(1206, "");
        assertSame(view, web());
        lua(2000, "");
        assertEquals(View.GONE, view.getVisibility());
        lua(1116, "");
        assertNull(web());
    }
}
