/*
 * Checkbox that loads RobotoCondensed-Regular.ttf from assets in each of its three constructors
 * and applies it with the normal style. This gives every instance the font, whichever constructor
 * the inflater or code calls.
 */
package com.app.theschooler.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CustomCheckbox extends AppCompatCheckBox {

    public CustomCheckbox(Context context) {
        super(context);
        init();
    }

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // A new Typeface is created from the asset on each construction; createFromAsset throws if
        // the file is not in assets.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Regular.ttf");
        setTypeface(tf, 0);
    }
}
