/*
 * Shows one web page, whose address arrives in the intent's url extra, in a full-screen web view,
 * with a draggable boom menu for jumping to the other apps of the selected category. onCreate
 * reads the shared selection held in static fields of Common, clears cookies when due, builds the
 * menu, configures the web view and its clients, and only then loads the start URL. Menu clicks
 * write the current URL and history back into the selected app before leaving, so a later
 * AppActivity for that app resumes from its prev_url. Pages that script a new window open in
 * popupWebView, which back presses and onDestroy close before the main view is touched; lifecycle
 * and activity results are forwarded to the web view.
 */
package com.prilalor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.format.DateUtils;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.prilalor.Utils.ConnectionDetector;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nightonke.boommenu.Util;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements AdvancedWebView.Listener so the web view reports page start, finish and errors to
 * onPageStarted, onPageFinished and onPageError below.
 */
public class AppActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set to this instance at the start of onCreate and used by the menu listeners,
     * setStatusBarColor and show_popup; it points at the most recently created AppActivity, since
     * each menu switch starts a new one.
     */
    static Activity activity;
    AdvancedWebView myWebView;
    /** The window that a page opened over myWebView, or null. */
    WebView popupWebView;
    /**
     * progressBar shows while a page loads; progressBar1 is the spinner on the no-connection
     * overlay, shown only while a retry is running.
     */
    ProgressBar progressBar, progressBar1;
    RelativeLayout no_internet_rl;
    TextView try_again_tv;
    private BoomMenuButton bmb;
    /**
     * Replaced by a new detector each time an AppActivity is created.
     */
    public static ConnectionDetector connectionDetector;


    /**
     * Kept in a field so onBackPressed and onDestroy can call its onCloseWindow to take down
     * popupWebView.
     */
    private WebChromeClient mWebChromeClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = AppActivity.this;

        connectionDetector = new ConnectionDetector(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Runs after activity is assigned, because setStatusBarColor reaches the window through
        // activity.
        setStatusBarColor();
        setContentView(R.layout.activity_app);

        CookieSyncManager.createInstance(this);//Create a singleton CookieSyncManager within a context

        CookieManager cookieManager = CookieManager.getInstance();// the singleton CookieManager instance
        cookieManager.setAcceptCookie(true);// Enables the CookieManager to accept cookies
        // The stored value is a millisecond timestamp kept as a string; the default "0" makes the
        // first launch always clean. Example: 15 days is 1,296,000,000 ms, so a clean stored at
        // time T triggers the next one only once the current time passes T plus that amount.
        long prev = Long.parseLong(Common.prefs.getString("last_cleaned_cookie", "0"));
        // clear all cookies once every 15 days
        if ((new Date()).getTime() - prev > DateUtils.DAY_IN_MILLIS * 15) {
            // The new timestamp is committed synchronously before clearing, so the next check
            // measures from this clean.
            Common.editor.putString("last_cleaned_cookie", (new Date()).getTime() + "").commit();
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
            cookieSyncMngr.startSync();

            // The legacy removal methods run first; the newer flush and asynchronous
            // removeAllCookies sit in a try, so any exception there is ignored and the sync below
            // still runs.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieManager.removeExpiredCookie();

            try {
                cookieManager.flush();
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
            } catch (Exception e) {
            }
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        myWebView = findViewById(R.id.webview);
        myWebView.clearHistory();

        // Sets an empty cookie string for one host and prints the cookies of two hosts to the log;
        // the WebViewClient's onPageFinished prints the same pair again after each load.
        cookieManager.setCookie("https://aax-eu.amazon-adsystem.com", "");
        System.out.println(cookieManager.getCookie("https://aax-eu.amazon-adsystem.com"));
        System.out.println(cookieManager.getCookie("https://www.amazon.in"));

        no_internet_rl = findViewById(R.id.no_internet_rl);
        try_again_tv = findViewById(R.id.try_again_tv);
        progressBar1 = findViewById(R.id.progressBar1);

        bmb = findViewById(R.id.bmb);
        bmb.setNormalColor(activity.getResources().getColor(R.color.colorPrimary));
        bmb.setDraggable(true);

        // An offer opens with no selected app, so it gets no popup, toast or app menu.
        if (Common.selected_app != null && Common.selected_app.popup_title != null && !Common.selected_app.popup_title.isEmpty() && Common.selected_app.popup_msg != null
                && !Common.selected_app.popup_msg.isEmpty() && Common.selected_app.popup_ok_btn != null && !Common.selected_app.popup_ok_btn.isEmpty()
                && !Common.selected_app.msg_showed) {
            // The popup needs title, message and button text all non-empty and appears once per
            // app object, because msg_showed is set right after; otherwise a non-empty cashback
            // text is shown as a short toast instead.
            show_popup(Common.selected_app.popup_msg, Common.selected_app.popup_title, Common.selected_app.popup_ok_btn);
            Common.selected_app.msg_showed = true;
        } else if (Common.selected_app != null && Common.selected_app.cashback != null && !Common.selected_app.cashback.isEmpty()) {
            Toast.makeText(activity, Common.selected_app.cashback, Toast.LENGTH_SHORT).show();
        }


        assert bmb != null;
        bmb.setButtonEnum(ButtonEnum.TextInsideCircle);
        // With no category or no selected app the menu is hidden and none of the button building
        // below runs.
        if (Common.selected_category == null || Common.selected_app == null) {
            bmb.setVisibility(View.GONE);
        } else {
            // The app count picks the layout: 9 or more uses the nine-piece layout, 1 to 8 the
            // matching one, and 0 leaves the library's defaults.
            int size = Common.selected_category.applications.size();

            if (size >= 9) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_9_3);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_9_1);
            } else if (size == 8) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_8_3);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_8_1);
            } else if (size == 7) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_3);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_1);
            } else if (size == 6) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_3);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_1);
            } else if (size == 5) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_5_3);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_5_1);
            } else if (size == 4) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_2);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
            } else if (size == 3) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_3);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_1);
            } else if (size == 2) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_2_2);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_1);
            } else if (size == 1) {
                bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_1);
                bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_1);
            }
            // AQuery is used here only to look up icons already in its file cache.
            AQuery aq = new AQuery(this);
            System.out.println("Size : " + bmb.getPiecePlaceEnum().pieceNumber() + " : " + size);
            // curr_index counts app buttons added; with N pieces at most N-1 are added. Example: a
            // 5-piece layout with the selected app at index 2 adds apps 0, 1, 3 and 4, and Home
            // fills the fifth slot.
            int curr_index = 0;
            // one slot is kept for the "Home" button
            for (int i = 0; i < bmb.getPiecePlaceEnum().pieceNumber(); i++) {
                if (!Common.selected_category.applications.get(i).name.equals(Common.selected_app.name) && curr_index < bmb.getPiecePlaceEnum().pieceNumber() - 1) {
                    curr_index++;
                    // Null when the icon was never cached, in which case the button shows text
                    // only.
                    File file = aq.getCachedFile(Common.selected_category.applications.get(i).icon);
                    // Copied into a final local so the listener keeps this iteration's index.
                    final int app_index = i;
                    TextInsideCircleButton.Builder builder = new
                            TextInsideCircleButton.Builder()
                            .isRound(false)
                            .shadowCornerRadius(Util.dp2px(6))
                            .buttonCornerRadius(Util.dp2px(6))
                            .normalText(Common.selected_category.applications.get(i).name)
                            .textPadding(new Rect(0, 16, 0, 0))
                            .textGravity(Gravity.CENTER)
                            .textSize(10)
                            .typeface(Typeface.DEFAULT_BOLD)
                            .normalTextColor(Color.BLACK)
                            .imagePadding(new Rect(16, 0, 16, 0))
                            .listener(new OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    // Saves the current URL, and appends every history entry
                                    // except the last (the current page), into the app being left,
                                    // so reopening that app starts from where the user was.
                                    String currentURL = myWebView.getUrl();
                                    System.out.println(currentURL);
                                    Common.selected_app.prev_url = currentURL;

                                    WebBackForwardList list = myWebView.copyBackForwardList();

                                    if (Common.selected_app.prev_url_list == null) {
                                        Common.selected_app.prev_url_list = new ArrayList<>();
                                    }
                                    for (int kk = 0; kk < list.getSize() - 1; kk++) {
                                        Common.selected_app.prev_url_list.add(list.getItemAtIndex(kk).getUrl());
                                    }
                                    // The shared selection is switched before the new activity
                                    // starts, because its onCreate reads Common.selected_app;
                                    // selected_offer is cleared so no offer stays selected.
                                    Common.selected_app = Common.selected_category.applications.get(app_index);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("URL", Common.selected_app.name);
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                    Common.selected_offer = null;
                                    Intent intent = new Intent(activity, AppActivity.class);
                                    intent.putExtra("url", Common.selected_app.url);
                                    // The new AppActivity is started and this one finished, so
                                    // Back from the new app does not return here.
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });
                    // Errors while making the drawable are ignored and leave the button without an
                    // image.
                    if (file != null)
                        try {
                            builder.normalImageDrawable(Drawable.createFromPath(file.getPath()))
                                    .imageRect(new Rect(Util.dp2px(15), Util.dp2px(10), Util.dp2px(65), Util.dp2px(60)));
                        } catch (Exception e) {

                        }
                    // A missing card_color falls back to white; otherwise the stored string goes
                    // through Color.parseColor, such as "#FFEEDD".
                    if (Common.selected_category.applications.get(i).card_color == null)
                        builder.normalColor(Color.WHITE);
                    else
                        builder.normalColor(Color.parseColor(Common.selected_category.applications.get(i).card_color));
                    bmb.addBuilder(builder);
                }
            }
            // Home is added last so it takes the slot the loop left free.
            TextInsideCircleButton.Builder builder = new
                    TextInsideCircleButton.Builder()
                    .isRound(false)
                    .shadowCornerRadius(Util.dp2px(6))
                    .buttonCornerRadius(Util.dp2px(6))
                    .normalText("Home")
                    .textPadding(new Rect(0, 16, 0, 0))
                    .textGravity(Gravity.CENTER)
                    .textSize(10)
                    .typeface(Typeface.DEFAULT_BOLD)
                    .normalTextColor(Color.BLACK)
                    .imagePadding(new Rect(16, 0, 16, 0))
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // Saves the same URL and history as an app switch, then only finishes,
                            // returning to the activity beneath.
                            String currentURL = myWebView.getUrl();
                            System.out.println(currentURL);
                            Common.selected_app.prev_url = currentURL;

                            WebBackForwardList list = myWebView.copyBackForwardList();

                            if (Common.selected_app.prev_url_list == null) {
                                Common.selected_app.prev_url_list = new ArrayList<>();
                            }
                            for (int kk = 0; kk < list.getSize() - 1; kk++) {
                                Common.selected_app.prev_url_list.add(list.getItemAtIndex(kk).getUrl());
                            }
                            activity.finish();
                        }
                    });
            try {
                // The home icon is tinted with the primary color; if loading fails the button
                // keeps only its text.
                Drawable homeIcon = getResources().getDrawable(R.drawable.ic_home_black_24dp);
                homeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                builder.normalImageDrawable(homeIcon)
                        .imageRect(new Rect(Util.dp2px(15), Util.dp2px(10), Util.dp2px(65), Util.dp2px(60)));
            } catch (Exception e) {

            }
            builder.normalColor(Color.WHITE);

            bmb.addBuilder(builder);
        }

        myWebView.setListener(this, this);
        myWebView.getSettings().setSaveFormData(true);
        myWebView.getSettings().setSavePassword(true);

        progressBar = findViewById(R.id.progressBar);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setEnableSmoothTransition(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.setGeolocationEnabled(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Multiple windows plus automatic window opening make scripted window.open calls reach
        // onCreateWindow below rather than load into the current page.
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Used by onCreateWindow so each popup view fills the main web view's parent.
        FrameLayout.LayoutParams FULL_SCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mWebChromeClient = new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The popup gets this same chrome client, so windows it opens are handled the same
                // way; it is added to myWebView's parent after it and so is drawn over it.
                AdvancedWebView newWebView = new AdvancedWebView(AppActivity.this);
                newWebView.setWebChromeClient(this);
                ((ViewGroup) myWebView.getParent()).addView(newWebView, FULL_SCREEN_LAYOUT_PARAMS);
                popupWebView = newWebView;
                // Handing the view back through the transport and sending resultMsg completes the
                // window creation; returning true tells the web view a window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                ((ViewGroup) window.getParent()).removeView(window);
                window.destroy();
                if (window == popupWebView) {
                    popupWebView = null;
                }
            }
        };
        myWebView.setWebChromeClient(mWebChromeClient);

        // A literal "user_id" in the start URL is replaced by the signed-in user's id, so
        // "...?u=user_id" becomes "...?u=" followed by the uid; with no user the text stays as is.
        String url = getIntent().getExtras().getString("url");
        if (Common.currentUser == null)
            Common.currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (Common.currentUser != null && url != null && url.contains("user_id")) {
            url = url.replace("user_id", Common.currentUser.getUid());
        }
        System.out.println(url);
        // A saved prev_url from an earlier visit to this app wins over the intent's URL and is
        // consumed here, so it applies to one reopening only.
        if (Common.selected_app != null && Common.selected_app.prev_url != null) {
            url = Common.selected_app.prev_url;
            Common.selected_app.prev_url = null;
        }

        // Only the overlay's visibility differs between the branches; in both the retry text is
        // shown and its spinner hidden.
        if (connectionDetector.isConnectingToInternet()) {
            no_internet_rl.setVisibility(View.GONE);
            progressBar1.setVisibility(View.GONE);
            try_again_tv.setVisibility(View.VISIBLE);
        } else {
            no_internet_rl.setVisibility(View.VISIBLE);
            progressBar1.setVisibility(View.GONE);
            try_again_tv.setVisibility(View.VISIBLE);
        }

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                System.out.println("shouldOverrideUrlLoading : " + url);
                boolean handled = false;
                if (url != null && url.startsWith("whatsapp://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    handled = true;
                }

                return handled;
            }

            @Override
            public void onReceivedError(WebView view, int errorCod,
                                        String description, String failingUrl) {
                no_internet_rl.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.GONE);
                try_again_tv.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Syncs cookies after each page and prints those of the two hosts again, for
                // comparison with the values printed in onCreate.
                CookieSyncManager.getInstance().sync();
                System.out.println("New : " + CookieManager.getInstance().getCookie("https://aax-eu.amazon-adsystem.com"));
                System.out.println("New :" + CookieManager.getInstance().getCookie("https://www.amazon.in"));

            }

        });
        // Loads after both clients are set, so the first page already goes through them.
        myWebView.loadUrl(url);
        try_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When connected, the spinner replaces the retry text, the page reloads, and the
                // overlay is hidden two seconds later whether or not the reload worked; onTick
                // does nothing. When offline, a snackbar is shown and the overlay stays.
                if (connectionDetector.isConnectingToInternet()) {
                    progressBar1.setVisibility(View.VISIBLE);
                    try_again_tv.setVisibility(View.GONE);
                    myWebView.reload();
                    CountDownTimer ct = new CountDownTimer(2000, 1000) {

                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            no_internet_rl.setVisibility(View.GONE);
                        }
                    };
                    ct.start();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.webview), "No Internet Connection. Please try again.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                if (Common.selected_app != null) {
                    window.setStatusBarColor(Color.parseColor(Common.selected_app.status_bar_color));
                } else
                    window.setStatusBarColor(Color.parseColor(Common.selected_offer.status_bar_color));
            } catch (Exception ex) {
                try {
                    window.setStatusBarColor(Color.parseColor("#000000"));
                } catch (Exception x) {

                }
            }

        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {

        super.onResume();
        // super runs first on resume and last on pause, so the web view resumes after the activity
        // and pauses before it.
        myWebView.onResume();

    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {

        myWebView.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // An open popup is closed through the chrome client so it is removed and destroyed before
        // the main view.
        if (popupWebView != null) {
            mWebChromeClient.onCloseWindow(popupWebView);
        }
        myWebView.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the web view receives results of activities it started, such as a file
        // chooser.
        myWebView.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; next the web view may consume it by going back in its
        // own history, returning false when it did, and only a true result lets the activity
        // close.
        if (popupWebView != null) {
            mWebChromeClient.onCloseWindow(popupWebView);
            return;
        }
        if (!myWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        System.out.println("onPageStarted");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
        CookieSyncManager.getInstance().sync();

        System.out.println("onPageFinished");
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Page errors are logged to Firebase Analytics under SELECT_CONTENT, with the failing URL,
        // code and description as strings.
        Bundle bundle = new Bundle();
        bundle.putString("Error", failingUrl);
        bundle.putString("ErrorCode", errorCode + "");
        bundle.putString("ErrorDescription", description);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Download and external page requests from the web view are received and ignored.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long
            contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }


    /**
     * Shows a dialog whose one button only closes it.
     */
    public void show_popup(String msg, String title, String ok_btn) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)

                .setPositiveButton(ok_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })

                .create();
        dialog.show();

    }
}
