package com.prilalor.model;

/**
 * A drawer row: its title, icon and, when isCounterVisible, the count shown beside it.
 */
public class NavDrawerItem {
    public String title;
    public int icon;
    public boolean isCounterVisible = false;
    /**
     * Kept as text so NavAdapter can set it directly. The default "0" shows only when
     * isCounterVisible.
     */
    public String count = "0";

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }
}
