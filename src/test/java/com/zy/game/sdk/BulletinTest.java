/*
 * Tests the bulletin dialog that the server can switch on. Login shows it before starting
 * SDKActivity, links inside it open a details dialog, and closing it leads on to the login dialog.
 * Ticking the prompt checkbox makes the next login skip it and start SDKActivity at position 1
 * straight away.
 */
package com.zy.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.bulletin.BulletinDialog;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.view.user.LoginMainDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BulletinTest extends SdkTestBase {

    private Dialog bulletin() throws Exception {
        server.bulletin(true);
        initSdk();
        SdkManager.defaultSDK().login(game, listener);
        idle();
        // While the bulletin shows, login has not started any activity yet.
        assertNull(shadowOf(game).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bulletinShowsBeforeLoginAndLinksOpenDetails() throws Exception {
        Dialog bulletin = bulletin();
        assertTrue(bulletin instanceof BulletinDialog && bulletin.isShowing());
        WebView web = (WebView) view(bulletin, "wv_bulletinContent");
        assertEquals(SdkUrl.BASE_URL + "/page/bulletin?mode=1", shadowOf(web).getLastLoadedUrl());
        String link = SdkUrl.BASE_URL + "/page/gift";
        // A link in the bulletin is taken over (true) and loaded in a second dialog's wv_content
        // instead, with the bulletin still open beneath it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing() && details != bulletin);
        assertEquals(link, shadowOf((WebView) view(details, "wv_content")).getLastLoadedUrl());
        click(bulletin, "view_closeHotSpot");
        assertFalse(bulletin.isShowing());
        // peek leaves the intent queued. It targets SDKActivity with position 1, which then shows
        // LoginMainDialog.
        Intent started = shadowOf(game).peekNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("KEY_POSITION", 0));
        openSdkActivity(game);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginMainDialog);
    }

    @Test
    public void notTodaySkipsTheBulletinAtTheNextLogin() throws Exception {
        Dialog bulletin = bulletin();
        view(bulletin, "cb_prompt").performClick();
        click(bulletin, "view_closeHotSpot");
        shadowOf(game).clearNextStartedActivities();
        // The number of dialogs shown must not grow on the next login, so no bulletin appears;
        // exactly one SDKActivity start follows instead.
        int shown = ShadowDialog.getShownDialogs().size();
        SdkManager.defaultSDK().login(game, listener);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("KEY_POSITION", 0));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
