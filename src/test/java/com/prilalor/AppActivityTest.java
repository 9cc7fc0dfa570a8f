/*
 * Robolectric tests of the app screen, reached as a user reaches it: through the splash, a tap on
 * the first tab's grid, and the activity that tap starts. They check the URL loaded for the user,
 * the one-time popup, the per-app toast and status bar colour, and the offline panel. They also
 * cover the menu of sibling apps with saved-page resume, Back for history and pop-up windows, and
 * offers opened from a banner.
 */
package com.prilalor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilalor.model.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import im.delight.android.webview.AdvancedWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppActivityTest extends AppFixture {
    private AppActivity app;

    /** Taps the app at position in the first tab's grid and opens the screen it starts. */
    private AppActivity openApp(int position) {
        // MainActivity is opened only if no earlier step did, so a test can sign in or change data
        // first and later taps reuse the same screen.
        if (main == null) {
            openMain();
        }
        ((ViewGroup) main.findViewById(R.id.grid_view)).getChildAt(position).performClick();
        // The tap only records an intent on MainActivity; the app screen is built from that intent
        // here.
        return launch(shadowOf(main).getNextStartedActivity());
    }

    private AppActivity launch(Intent intent) {
        // The activity is stored in the app field, which webView and loadedUrl read. idle lets
        // queued database callbacks reach it.
        app = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        idle();
        return app;
    }

    private AdvancedWebView webView() {
        return app.findViewById(R.id.webview);
    }

    private String loadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private ArrayList<View> menuButtons(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void loadsTheUrlForTheUserAndShowsThePopupOnce() {
        String uid = signIn();
        openApp(0);

        // The expected URL is the first app's address with the signed-in user's uid appended as
        // its tag value.
        assertEquals("https://www.amazon.in/?tag=" + uid, loadedUrl());
        assertEquals(View.GONE, app.findViewById(R.id.no_internet_rl).getVisibility());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(Common.selected_app.msg_showed);

        openApp(0);
        // Opening the same app again must not create a new dialog, because msg_showed is already
        // set on the shared selected app.
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsTheCashbackToastAndColoursTheStatusBar() {
        // These values are written before the tap so the app screen finds them when it reads the
        // app's data.
        put("apps/categories/shopping/applications/0/cashback", "\"5% back\"");
        put("apps/categories/shopping/applications/0/status_bar_color", "\"#123456\"");

        openApp(1);

        assertEquals("5% back", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.parseColor("#123456"), app.getWindow().getStatusBarColor());
    }

    @Test
    public void withoutConnectionShowsTheNoInternetPanel() {
        openMain();
        ((ViewGroup) main.findViewById(R.id.grid_view)).getChildAt(2).performClick();
        // Going offline after the tap but before the launch means the grid starts the screen while
        // online, and the screen itself sees no connection.
        goOffline();

        launch(shadowOf(main).getNextStartedActivity());

        assertEquals(View.VISIBLE, app.findViewById(R.id.no_internet_rl).getVisibility());
    }

    @Test
    public void menuSwitchesToAnotherAppOfTheCategoryAndTheSavedPageResumes() {
        openApp(0);
        App amazon = Common.selected_app;
        String amazonUrl = loadedUrl();

        app.findViewById(R.id.bmb).performClick();
        assertEquals(1, menuButtons("Flipkart").size());
        assertEquals(1, menuButtons("Snapdeal").size());
        assertEquals(1, menuButtons("Home").size());
        assertTrue(menuButtons("Amazon").isEmpty());

        menuButtons("Flipkart").get(0).performClick();

        // Switching apps saves the page on screen into the old app's prev_url; reopening that app
        // loads the page and clears prev_url.
        assertEquals(amazonUrl, amazon.prev_url);
        assertEquals("Flipkart", Common.selected_app.name);
        assertEquals("https://www.flipkart.com/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(app.isFinishing());

        openApp(0);
        assertEquals(amazonUrl, loadedUrl());
        assertNull(amazon.prev_url);
    }

    @Test
    public void backGoesBackInThePageHistoryFirst() {
        openApp(1);
        // Two history entries are pushed, so the first Back has a page to return to and the second
        // has none and finishes the activity.
        shadowOf(webView()).pushEntryToHistory("https://www.flipkart.com/");
        shadowOf(webView()).pushEntryToHistory("https://www.flipkart.com/cart");

        app.onBackPressed();
        assertFalse(app.isFinishing());
        assertEquals("https://www.flipkart.com/", webView().copyBackForwardList().getCurrentItem().getUrl());

        app.onBackPressed();
        assertTrue(app.isFinishing());
    }

    @Test
    public void aNewWindowOpensOverThePageAndBackClosesIt() {
        openApp(1);
        WebView.WebViewTransport transport = webView().new WebViewTransport();
        // onCreateWindow hands the new WebView back through the transport carried in this message.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;

        shadowOf(webView()).getWebChromeClient().onCreateWindow(webView(), false, true, message);
        WebView window = transport.getWebView();
        assertTrue(window.isShown());

        app.onBackPressed();
        assertNull(window.getParent());
        assertFalse(app.isFinishing());
    }

    @Test
    public void anOfferOpensWithoutTheAppMenu() {
        put("apps/categories/shopping/offers/o2/status_bar_color", "\"#654321\"");
        openApp(0);

        // The banner's tap is handled in MainActivity, so the started intent is taken from main
        // and not from the app screen.
        currentBanner().performClick();
        launch(shadowOf(main).getNextStartedActivity());

        assertEquals("https://www.flipkart.com/offers", loadedUrl());
        assertEquals(View.GONE, app.findViewById(R.id.bmb).getVisibility());
        assertEquals(Color.parseColor("#654321"), app.getWindow().getStatusBarColor());
    }
}
