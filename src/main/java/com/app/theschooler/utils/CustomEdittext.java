/*
 * Edit text that always starts with RobotoCondensed-Regular.ttf. When built from XML, it then
 * switches to the font named by the first attribute of its CustomEditText styleable. The attribute
 * constructors apply the default first and then call setCustomFont. Its public String overload
 * loads the asset and reports whether that worked; on failure the default font stays.
 */
package com.app.theschooler.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.app.theschooler.R;

public class CustomEdittext extends AppCompatEditText {


    public CustomEdittext(Context context) {
        super(context);
        setFont();
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
        setCustomFont(context, attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        // first attribute of the styleable holds the font asset name
        String customFont = ta.getString(0);
        setCustomFont(ctx, customFont);
        // The TypedArray is recycled only after the font has been read and applied, since the name
        // comes from it.
        ta.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            // Any load error, such as no asset by that name, ends here with false and leaves the
            // current typeface unchanged.
            return false;
        }
        setTypeface(typeface);
        return true;
    }

    private void setFont() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Regular.ttf");
        setTypeface(tf, 0);
    }
}
