/*
 * Loads the sample data, runs the splash and then MainActivity, and prints lines marked "=== ". It
 * has no assertions, so it fails only on an exception, such as an unreadable data file, no intent
 * from the splash, or a view that is not in the layout.
 */
package com.prilalor;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: fills the stand-in database from stubs/sample-data.json, launches
 * SplashActivity as the launcher would, follows it into MainActivity and prints the first screen.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Gson reads the whole JSON file into a Map that becomes the database root. The path is
        // relative to the working directory, and the data must be in place before the splash
        // starts.
        FirebaseDatabase.getInstance().getReference()
                .setValue(new Gson().fromJson(new FileReader("stubs/sample-data.json"), Map.class));

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Drains the main Looper so the posted sign-in callbacks run and the splash records its
        // next intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's own intent; visible() attaches the window so the
        // RecyclerView lays out rows for getChildAt.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Delivers the database events that fill the tabs and the grid.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== Title: " + ((TextView) main.findViewById(R.id.title_tv)).getText());
        RecyclerView drawer = main.findViewById(R.id.RecyclerView);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView counter = drawer.getChildAt(i).findViewById(R.id.counter);
            System.out.println("=== Drawer row: " + ((TextView) drawer.getChildAt(i).findViewById(R.id.title)).getText()
                    + (counter.getVisibility() == TextView.VISIBLE ? " " + counter.getText() : ""));
        }
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("=== Tab: " + tabs.getTabAt(i).getText());
        }
        ViewGroup grid = main.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("=== App of the first tab: " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
