/*
 * Firebase-mapped category holding its apps as a list and its offers as a keyed map. Both sorts
 * run ascending by order.
 */
package com.prilalor.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

@IgnoreExtraProperties
public class Category {
    public String uid;
    public String name;
    public ArrayList<App> applications;
    public Map<String, Offer> offers;
    public ArrayList<Offer>my_offers=new ArrayList<>();

    /**
     * Sorts in place; throws NullPointerException when applications is null.
     */
    public void sort_application() {
        Collections.sort(applications, new CustomComparator());
    }

    // Copies the offers map into a list ordered by their order field
    public void set_offer_list() {
        // offers must be non-null; because the sort is stable, equal orders keep the map's
        // iteration order.
        my_offers=new ArrayList<Offer>( offers.values());
        Collections.sort(my_offers, new CustomComparator1());
    }

    public class CustomComparator implements Comparator<App> {
        @Override
        public int compare(App o1, App o2) {
            // Compares without subtraction, so extreme values cannot overflow; ties give 0, so
            // equal orders keep their list order. Orders 3, 1, 2 become 1, 2, 3.
            return o1.order == o2.order ? 0 : o1.order < o2.order ? -1 : 1;
        }
    }
    public class CustomComparator1 implements Comparator<Offer> {
        @Override
        public int compare(Offer o1, Offer o2) {
            return o1.order == o2.order ? 0 : o1.order < o2.order ? -1 : 1;
        }
    }
}
