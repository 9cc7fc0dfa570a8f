/*
 * Paints a grey bar over the rows at the bottom edge of each attached child except the last.
 */
package com.prilalor.Utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line under every row but the last.
 */
public class SimpleDividerItem extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();
    private float height;

    public SimpleDividerItem(Resources resources) {
        paint.setColor(Color.parseColor("#DDDDDD"));
        // density is pixels per dp, so the bar is 1dp tall: 1px at density 1.0 and 3px at 3.0.
        height = resources.getDisplayMetrics().density;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // No space is reserved for the bar, so it overlaps the top of the next row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
