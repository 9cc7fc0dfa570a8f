/*
 * Tests the Offers page, drawer row 1: the offer list in event_rl with its progress bar hidden,
 * opening an offer by tap or long press, the empty-list message, and the offline snackbar.
 */
package com.prilalor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OfferFragmentTest extends AppFixture {

    private RecyclerView offers() {
        return main.findViewById(R.id.event_rl);
    }

    @Test
    public void offersAreListedInOrderAndATapOrLongPressOpensOne() {
        openMain();
        openDrawerRow(1);

        assertEquals(2, offers().getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());

        // The last argument picks a long press; both gestures must open AppActivity with that
        // offer's url.
        touch(offers(), 0, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.ajio.com/sale", intent.getStringExtra("url"));
        assertEquals("https://www.ajio.com/sale", Common.selected_offer.url);
        assertNull(Common.selected_app);

        touch(offers(), 1, true);
        assertEquals("https://www.myntra.com/sale", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anEmptyListShowsNoOffers() {
        // Removing apps/offers before openMain makes the page load with no offers at all.
        put("apps/offers", null);
        openMain();
        openDrawerRow(1);

        assertEquals(View.VISIBLE, main.findViewById(R.id.no_offer_tv).getVisibility());
    }

    @Test
    public void aTapWithoutConnectionShowsTheSnackbar() {
        openMain();
        openDrawerRow(1);
        goOffline();

        touch(offers(), 0, false);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No Internet Connection. Please try again.", snackbarText());
    }
}
