/*
 * Adds a tappable clear icon in the right compound-drawable slot. The constructor takes the icon
 * from XML or builds a default one, then hides it. setClearIconVisible swaps it in and out of that
 * slot while keeping the other three drawables. onTouchEvent empties the text when a touch is
 * released over the icon.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its end (the XML drawableRight, else the system one). The
 * owner shows and hides the icon; a tap on it empties the text.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable. setCompoundDrawables needs bounds, so only the fallback
        // icon gets them here: a square 1.2 times the text size.
        mClearIcon = getCompoundDrawables()[2];
        if (mClearIcon == null) {
            mClearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (getTextSize() * 1.2f);
            mClearIcon.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
