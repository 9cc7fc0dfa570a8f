/*
 * Robolectric tests of the home screen: category tabs built from the database, each category
 * page's app grid and offer banners, and the wallet balance copied into preferences. Tests put
 * values at database paths, open the main activity, then idle so queued callbacks run. A put
 * before openMain is part of the first load, while one after it tests the live-change path.
 * Assertions also read shared static state such as MainFragment.mCategories and the
 * Common.selected_* fields.
 */
package com.prilalor;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilalor.fragment.CategoryFragment;
import com.prilalor.fragment.MainFragment;
import com.prilalor.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppFixture {

    /**
     * getTabAt returns null outside 0..getTabCount()-1, so a bad position fails with a
     * NullPointerException rather than an assertion message.
     */
    private String tab(int position) {
        return ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).getText().toString();
    }

    @Test
    public void categoriesBecomeTabsInOrderAndTheBalanceIsStored() {
        String uid = signIn();
        // The value is JSON text: "75" is the number 75, while a string needs inner quotes, as in
        // the rename test. Preferences then hold it as the string "75".
        put("users/" + uid + "/wallet_balance", "75");
        openMain();

        assertEquals(2, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("Shopping", tab(0));
        assertEquals("Fashion", tab(1));
        assertEquals("75", Common.prefs.getString("wallet_balance", ""));
    }

    @Test
    public void aMissingBalanceIsWrittenAsZero() {
        String uid = signIn();
        // With no balance node at load, the screen must write 0 to preferences (as the text "0")
        // and to the database, where it is read back as Integer 0.
        openMain();

        assertEquals("0", Common.prefs.getString("wallet_balance", ""));
        assertEquals(Integer.valueOf(0), read("users/" + uid + "/wallet_balance").getValue(Integer.class));
    }

    @Test
    public void aChangedCategoryRebuildsTheTabs() {
        openMain();

        // Written after openMain, so the rename arrives as a change event that idle delivers
        // before the tab is checked.
        put("apps/categories/fashion/name", "\"Style\"");
        idle();

        assertEquals("Style", tab(1));
        assertEquals("Style", MainFragment.mCategories.get(1).name);
    }

    @Test
    public void aRemovedCategoryRebuildsTheTabs() {
        openMain();

        put("apps/categories/fashion", null);
        idle();

        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aPageBuiltBeforeTheCategoriesLoadWaitsForARecreate() {
        openMain();
        List<Category> loaded = MainFragment.mCategories;
        // An empty static list makes the page at POSITION 0 start as if the categories had not
        // loaded; the loaded list is kept so it can be restored.
        MainFragment.mCategories = new ArrayList<>();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CategoryFragment page = new CategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("POSITION", 0);
        page.setArguments(arguments);

        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Restored only after commitNow has built the page, so the grid's three apps must appear
        // later, once idle runs.
        MainFragment.mCategories = loaded;
        idle();

        assertEquals(3, ((ViewGroup) host.get().findViewById(R.id.grid_view)).getChildCount());
        host.pause().stop().destroy();
    }

    @Test
    public void aRecreatedScreenLoadsItsTabsAgain() {
        openMain();

        // recreate makes a new activity instance, so main is re-read from the controller before
        // tab() looks up views.
        mainController.recreate();
        main = mainController.get();
        idle();

        assertEquals("Fashion", tab(1));
    }

    @Test
    public void resumeStopsTheEarlierBannerTimer() throws Exception {
        openMain();
        // Field.get throws IllegalArgumentException unless fragment 1 is a CategoryFragment, so
        // this relies on the manager's fragment order.
        Fragment page = main.getSupportFragmentManager().getFragments().get(1);
        Field swipeTimer = CategoryFragment.class.getDeclaredField("swipeTimer");
        swipeTimer.setAccessible(true);
        Timer before = (Timer) swipeTimer.get(page);

        mainController.pause().resume();

        // Timer.schedule throws IllegalStateException on a cancelled timer, so reaching fail means
        // the old timer survived pause and resume; the catch also checks that a different Timer
        // was stored.
        try {
            before.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the earlier timer still runs");
        } catch (IllegalStateException cancelled) {
            assertNotSame(before, swipeTimer.get(page));
        }
    }

    @Test
    public void categoryPageShowsAppsAndOffersInOrder() {
        openMain();

        ViewGroup grid = main.findViewById(R.id.grid_view);
        String[] names = {"Amazon", "Flipkart", "Snapdeal"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager_rl).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        currentBanner().performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.flipkart.com/offers", intent.getStringExtra("url"));
        // A banner tap records the offer and leaves Common.selected_app null, so the page opens
        // for an offer rather than an app.
        assertEquals("https://www.flipkart.com/offers", Common.selected_offer.url);
        assertNull(Common.selected_app);
    }

    @Test
    public void bannerTapWithoutConnectionShowsTheSnackbar() {
        openMain();
        goOffline();

        currentBanner().performClick();
        idle();

        // getNextStartedActivity returns null when nothing was started, so an offline tap must not
        // open the page.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No Internet Connection. Please try again.", snackbarText());
    }

    @Test
    public void gridTapSelectsTheAppAndOpensIt() {
        openMain();

        ((ViewGroup) main.findViewById(R.id.grid_view)).getChildAt(1).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.flipkart.com/", intent.getStringExtra("url"));
        // assertSame requires the very objects held in MainFragment.mCategories, not equal copies.
        assertSame(MainFragment.mCategories.get(0), Common.selected_category);
        assertSame(MainFragment.mCategories.get(0).applications.get(1), Common.selected_app);
    }
}
