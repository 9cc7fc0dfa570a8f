/*
 * Callback an adapter uses to report a tapped row's view and its position.
 */
package com.prilalor.Utils;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
