/*
 * Firebase-mapped record of one app entry; public fields bind to database keys of the same name,
 * and unknown keys are ignored.
 */
package com.prilalor.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;

@IgnoreExtraProperties
public class App {
    public String uid;
    public String name;
    public String category_uid;
    public String icon;
    public String url;
    public String prev_url;
    public boolean msg_showed;
    public ArrayList<String> prev_url_list;
    public String popup_msg;
    public String popup_title;
    public String popup_ok_btn;
    public String cashback_icon_color;
    public String cashback;
    public String custom_js;
    /**
     * Ascending sort key used by Category.sort_application.
     */
    public int order;
    public String status_bar_color;
    public String card_color;


}
