package com.prilalor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: a fresh process state with the sample data, the app opened as a user
 * opens it, and touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void freshProcess() throws Exception {
        // Statics outlive a test in Robolectric's sandbox, so each test starts as a new process.
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            // The Firebase singletons sit in static "instance" fields. Clearing them gives each
            // test a new database and auth. If the field is renamed, getDeclaredField throws
            // NoSuchFieldException.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Cleared so that no test sees a selection left by the one before.
        Common.appSetting = null;
        Common.currentUser = null;
        Common.selected_app = null;
        Common.selected_category = null;
        Common.selected_offer = null;
        // Replaces the whole database with the sample file; the path is relative to the working
        // directory.
        db("").setValue(new Gson().fromJson(new FileReader("stubs/sample-data.json"), Map.class));
    }

    /** Ends MainActivity's life, which stops its banner timers and database listeners. */
    @After
    public void closeMain() {
        if (mainController != null) {
            // Runs the same lifecycle order a real close follows.
            mainController.pause().stop().destroy();
        }
    }

    protected static DatabaseReference db(String path) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // An empty path stands for the root.
        return path.isEmpty() ? root : root.child(path);
    }

    protected static void put(String path, String json) {
        // A null json deletes the node. Gson turns JSON numbers into Double, so stored numbers are
        // doubles.
        db(path).setValue(json == null ? null : new Gson().fromJson(json, Object.class));
    }

    /** Reads a value of the database as the app's listeners would see it now. */
    protected static DataSnapshot read(String path) {
        // The array lets the anonymous listener hand the snapshot back. The result stays null if
        // the read is cancelled.
        final DataSnapshot[] result = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }

    protected static String signIn() {
        // The uid is read right after the call without waiting, so this relies on sign-in
        // finishing at once in the test environment.
        FirebaseAuth.getInstance().signInAnonymously();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Launches SplashActivity and follows it into MainActivity. */
    protected MainActivity openMain() {
        // Only one MainActivity at a time keeps its timers and listeners running.
        closeMain();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();
        // After sign-in, the splash's only started intent opens MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Made visible so views are laid out and can be clicked. The idle that follows delivers
        // the database data.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        main = mainController.get();
        idle();
        // The location permission request is the first activity MainActivity starts.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    protected static void idle() {
        // Runs only the tasks that are due now; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A finger on the list's row at position, lifted at once or after a long press. */
    protected static void touch(RecyclerView list, int position, boolean longPress) {
        View row = list.getChildAt(position);
        // Touching the row's centre makes sure findChildViewUnder finds it.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Both events share one down time, so they form a single gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Moving the clock 100ms past the long-press timeout fires GestureDetector's long
            // press before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected void openDrawerRow(int position) {
        touch((RecyclerView) main.findViewById(R.id.RecyclerView), position, false);
        idle();
    }

    protected String title() {
        return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
    }

    /** The offer banner now on screen in the first tab's pager. */
    protected View currentBanner() {
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge matches the scroll offset is on screen. Pages kept off
            // screen fail this test.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner on screen");
    }

    /** The snackbar on screen, after a second for snackbars still sliding in or out. */
    protected String snackbarText() {
        // Snackbars animate, so a second passes before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView text = main.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
