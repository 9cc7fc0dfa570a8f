/*
 * Firebase-mapped offer; order sets its place in Category.my_offers.
 */
package com.prilalor.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Offer {
    public String custom_js;
    public String image;
    public int order;
    public String url;
    public String status_bar_color;

}
