/*
 * Application subclass that runs once per process before any activity: it initialises the Facebook
 * SDK, sets Firebase Remote Config defaults for forced updates and starts a fetch, limits AQuery's
 * network use and bitmap caches, and opens the default shared preferences. Its public static
 * fields carry state between screens; AppActivity reads selected_category, selected_app,
 * selected_offer and currentUser, and uses prefs and editor for its cookie-cleaning timestamp.
 */
package com.prilalor;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.prilalor.model.App;
import com.prilalor.model.AppSetting;
import com.prilalor.model.Category;
import com.prilalor.model.Offer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class Common extends Application {

    public static DatabaseReference mDatabase;
    public static String regid;
    public static Category selected_category;
    public static App selected_app;
    public static Offer selected_offer;
    /**
     * Filled by AppActivity from FirebaseAuth while it is still null.
     */
    public static FirebaseUser currentUser = null;
    public static SharedPreferences prefs;
    /**
     * One editor shared by all callers, made once in onCreate; each caller commits its own
     * changes.
     */
    public static SharedPreferences.Editor editor;
    public static AppSetting appSetting;
    public static Integer current_version;
    private static final String TAG = Common.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        Map<String, Object> remoteConfigDefaults = new HashMap<String, Object>();
        remoteConfigDefaults.put("force_update_required", false);
        remoteConfigDefaults.put("force_update_current_version", "1");
        remoteConfigDefaults.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.prilalor");

        firebaseRemoteConfig.setDefaults(remoteConfigDefaults);
        // Cached values younger than 60 seconds are reused; fetched values take effect only
        // through activateFetched after a successful fetch, otherwise the defaults above stay in
        // force.
        firebaseRemoteConfig.fetch(60) // cache expiration in seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched.");
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
        // Allows at most 8 concurrent network requests; the bitmap caches hold up to 100 items
        // each, images over 400 x 400 = 160,000 pixels are kept out of the memory cache, and that
        // cache holds 2,000,000 pixels in total.
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(100);
        BitmapAjaxCallback.setCacheLimit(100);
        BitmapAjaxCallback.setPixelLimit(400 * 400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);
        // Set here so prefs and editor exist before any activity reads them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        editor = prefs.edit();
    }


}
