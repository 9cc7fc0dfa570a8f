/*
 * Stand-in for the BoomMenu library's button (not served): a round "Menu" button that, when tapped,
 * lists its added buttons in a dialog; picking one closes it and calls that button's listener with
 * its index.
 */
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends TextView {
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.DOT_1;
    private final List<TextInsideCircleButton.Builder> builders = new ArrayList<>();

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BoomMenu shows the piece dots instead of text.
        setText("Menu");
        setGravity(Gravity.CENTER);
        setNormalColor(0xFF757575);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    public void setNormalColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
        setTextColor(0xFFFFFFFF);
    }

    /** This stand-in stays where the layout puts it. */
    public void setDraggable(boolean draggable) {
    }

    /** Only text-inside buttons exist in this stand-in. */
    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    /** This stand-in always lists the buttons in one column. */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void addBuilder(TextInsideCircleButton.Builder builder) {
        builders.add(builder);
    }

    /** Shows the added buttons; a tap on one closes the menu and calls its listener. */
    private void boom() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(list).create();
        // Any number of builders is shown; BoomMenu throws when it differs from the piece place's
        // count.
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final TextInsideCircleButton.Builder builder = builders.get(i);
            TextView button = builder.build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (builder.getListener() != null) {
                        builder.getListener().onBoomButtonClick(index);
                    }
                }
            });
            list.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Util.dp2px(80)));
        }
        dialog.show();
    }
}
