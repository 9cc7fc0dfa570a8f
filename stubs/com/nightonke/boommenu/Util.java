/* Stand-in for the BoomMenu library (not served): its size helper. */
package com.nightonke.boommenu;

import android.content.res.Resources;

public class Util {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
