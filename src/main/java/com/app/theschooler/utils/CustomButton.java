/*
 * Button that applies a font asset named in its XML attributes as its typeface. All three
 * constructors route to init, and init is skipped in the layout editor preview.
 */
package com.app.theschooler.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.app.theschooler.R;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context) {
        super(context);
        // isInEditMode is true only in the layout editor, so the font is loaded at run time only.
        if (!isInEditMode()) {
            init(null);
        }
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    protected void init(AttributeSet attrs) {
        if (attrs != null) {

            // The button reads the CustomTextView styleable, not a styleable of its own.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);

            // first attribute of the styleable holds the font asset name
            String fontName = a.getString(0);

            // Without a font attribute the default typeface stays.
            if (fontName != null) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
            }

            // The TypedArray is recycled once the font name has been read.
            a.recycle();
        }
    }
}
