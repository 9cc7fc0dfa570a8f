/*
 * Stand-in for the BoomMenu library (not served): a button with text and an image inside a shape,
 * described by its Builder and made when the menu opens.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class TextInsideCircleButton {

    public static class Builder {
        private boolean round = true;
        private int cornerRadius;
        private String normalText;
        private Rect textPadding = new Rect();
        private int textGravity;
        private int textSize = 10;
        private Typeface typeface;
        private int normalTextColor;
        private int normalColor;
        private Drawable normalImageDrawable;
        private Rect imagePadding = new Rect();
        private Rect imageRect;
        private OnBMClickListener listener;

        public Builder isRound(boolean round) {
            this.round = round;
            return this;
        }

        /** There are no shadows in this stand-in. */
        public Builder shadowCornerRadius(int radius) {
            return this;
        }

        public Builder buttonCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder normalText(String text) {
            this.normalText = text;
            return this;
        }

        public Builder textPadding(Rect padding) {
            this.textPadding = padding;
            return this;
        }

        public Builder textGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder textSize(int size) {
            this.textSize = size;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder normalTextColor(int color) {
            this.normalTextColor = color;
            return this;
        }

        public Builder normalColor(int color) {
            this.normalColor = color;
            return this;
        }

        public Builder normalImageDrawable(Drawable drawable) {
            this.normalImageDrawable = drawable;
            return this;
        }

        public Builder imagePadding(Rect padding) {
            this.imagePadding = padding;
            return this;
        }

        public Builder imageRect(Rect rect) {
            this.imageRect = rect;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        public OnBMClickListener getListener() {
            return listener;
        }

        /** Makes the button's view: the text over the image, on a shape in the normal colour. */
        public TextView build(Context context) {
            // Unlike the BoomMenu library, whose builder makes its own button view, this stub
            // builds a plain TextView and draws the image as a top compound drawable above the
            // text.
            TextView button = new TextView(context);
            button.setText(normalText);
            button.setTextColor(normalTextColor);
            button.setTextSize(textSize);
            button.setTypeface(typeface);
            button.setGravity(textGravity);
            button.setPadding(textPadding.left, textPadding.top, textPadding.right, textPadding.bottom);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setCornerRadius(cornerRadius);
            shape.setColor(normalColor);
            button.setBackground(shape);
            if (normalImageDrawable != null) {
                Rect bounds = imageRect != null ? new Rect(imageRect) : new Rect(0, 0,
                        normalImageDrawable.getIntrinsicWidth(), normalImageDrawable.getIntrinsicHeight());
                bounds.offsetTo(imagePadding.left, imagePadding.top);
                normalImageDrawable.setBounds(bounds);
                button.setCompoundDrawables(null, normalImageDrawable, null, null);
            }
            return button;
        }
    }
}
