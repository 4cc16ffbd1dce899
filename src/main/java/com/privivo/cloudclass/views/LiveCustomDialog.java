/*
 * Builds its whole layout in code in the constructor: a white, rounded vertical panel holding a
 * bold title, a message and a row of two equal-width buttons. The chained setters only change text
 * or visibility, so they work before or after show(). Button clicks go straight to the listener
 * and never dismiss the dialog by themselves.
 */
package com.privivo.cloudclass.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small centred dialog: title, message and one or two buttons. The buttons report to the
 * OnClickBottomListener; closing the dialog is the listener's choice.
 */
public class LiveCustomDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mNegative;
    private final TextView mPositive;
    /**
     * The listener is read at click time, so one set after show() still receives the clicks.
     */
    private OnClickBottomListener mListener;

    public LiveCustomDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: at density 2, the 16 dp padding is 32 px
        // and the 270 dp minimum width is 540 px.
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);
        root.setMinimumWidth((int) (270 * dp));

        mTitle = text(context, 17, Color.BLACK, pad);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMessage = text(context, 15, Color.DKGRAY, pad);
        root.addView(mTitle);
        root.addView(mMessage);

        LinearLayout buttons = new LinearLayout(context);
        mNegative = text(context, 16, Color.GRAY, pad);
        mPositive = text(context, 16, Color.parseColor("#268fff"), pad);
        // Width 0 with weight 1 splits the row in half; when the negative button is GONE, the
        // positive one takes the whole row.
        buttons.addView(mNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the buttons do nothing and the dialog stays open.
                if (mListener != null) mListener.onNegtiveClick();
            }
        });
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPositiveClick();
            }
        });
        setContentView(root);
        // The window's own background is made transparent so that its square corners do not show
        // around the rounded panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView text(Context context, int sp, int color, int pad) {
        TextView view = new TextView(context);
        // The one-argument setTextSize takes scaled sp units.
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public LiveCustomDialog setTitle(String title) {
        mTitle.setText(title);
        // A null or empty title hides the view, so no blank padded gap is left above the message.
        mTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public LiveCustomDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public LiveCustomDialog setPositive(String text) {
        mPositive.setText(text);
        return this;
    }

    public LiveCustomDialog setNegtive(String text) {
        mNegative.setText(text);
        return this;
    }

    /**
     * True shows only the positive button.
     */
    public LiveCustomDialog setSingle(boolean single) {
        mNegative.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public LiveCustomDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }
}
