/*
 * Builds a confirm dialog from texts kept in the fragment arguments and sends each button press to
 * listeners held in fields. Every getInstance variant ends in the four-argument one, which stores
 * the title, the content and both button labels in a Bundle. onCreateDialog reads them back, falls
 * back to default labels when a label is empty, and leaves out an empty title or message. For each
 * button, setting one listener family clears the other, so a press reaches at most one listener
 * object.
 */
package com.privivo.cloudclass.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.privivo.cloudclass.R;

/**
 * A confirm dialog: a title and/or a message with a positive and a negative button. Each button
 * closes the dialog and calls its listener; callers use either listener family.
 */
public class NormalDialogFragment extends DialogFragment {

    /** Called on the positive button with both onPositiveClick() and onClick(). */
    public static abstract class PositiveClickListener {
        /**
         * Both methods are empty, so a subclass overrides only the one it needs; a press calls
         * onPositiveClick first, then onClick.
         */
        public void onPositiveClick() {
        }

        public void onClick() {
        }
    }

    /** Called on the negative button with both onNegativeClick() and onClick(). */
    public static abstract class NegativeClickListener {
        public void onNegativeClick() {
        }

        public void onClick() {
        }
    }

    /**
     * A single-method alternative to PositiveClickListener; setting it clears any
     * PositiveClickListener for the same button.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnNegativeClickListener {
        void onNegativeClick();
    }

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String POSITIVE = "positive";
    private static final String NEGATIVE = "negative";

    /**
     * The texts live in the arguments, but the listeners live only in these fields. An instance
     * the framework rebuilds from its arguments therefore has the texts and no listeners.
     */
    private PositiveClickListener mPositiveListener;
    private OnPositiveClickListener mOnPositiveListener;
    private NegativeClickListener mNegativeListener;
    private OnNegativeClickListener mOnNegativeListener;

    /**
     * title as the only text; the buttons read positive and negative.
     */
    public static NormalDialogFragment getInstance(String title, String positive, String negative) {
        return getInstance(title, null, positive, negative);
    }

    public static NormalDialogFragment getInstanceNoTitle(String content, String positive, String negative) {
        return getInstance(null, content, positive, negative);
    }

    /**
     * With the default buttons (confirm, cancel).
     */
    public static NormalDialogFragment getInstance(String title, String content) {
        return getInstance(title, content, null, null);
    }

    /**
     * Null or empty strings are stored as given, and the defaults are chosen later in
     * onCreateDialog. For example, getInstance("Delete?", null) stores both labels as null, and
     * the dialog shows the default confirm and cancel texts.
     */
    public static NormalDialogFragment getInstance(String title, String content, String positive, String negative) {
        NormalDialogFragment fragment = new NormalDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putString(POSITIVE, positive);
        args.putString(NEGATIVE, negative);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the interface listener for the same button, so calling both setters leaves only the
     * last one set. Returns this so calls can be chained after getInstance.
     */
    public NormalDialogFragment setOnPositiveClickListener(PositiveClickListener listener) {
        mPositiveListener = listener;
        mOnPositiveListener = null;
        return this;
    }

    public NormalDialogFragment setOnPositiveClickListener(OnPositiveClickListener listener) {
        mOnPositiveListener = listener;
        mPositiveListener = null;
        return this;
    }

    public NormalDialogFragment setOnNegativeClickListener(NegativeClickListener listener) {
        mNegativeListener = listener;
        mOnNegativeListener = null;
        return this;
    }

    public NormalDialogFragment setOnNegativeClickListener(OnNegativeClickListener listener) {
        mOnNegativeListener = listener;
        mNegativeListener = null;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the arguments without a null check, so the fragment must come from one of the
        // getInstance methods.
        Bundle args = getArguments();
        String positive = args.getString(POSITIVE);
        String negative = args.getString(NEGATIVE);
        // R.string.certian and R.string.cancle are used only when the given label is null or
        // empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(TextUtils.isEmpty(positive) ? getString(R.string.certian) : positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both families are checked, but the setters keep at most one of
                                // them non-null. With none set, the press only closes the dialog.
                                if (mPositiveListener != null) {
                                    mPositiveListener.onPositiveClick();
                                    mPositiveListener.onClick();
                                }
                                if (mOnPositiveListener != null) {
                                    mOnPositiveListener.onPositiveClick();
                                }
                            }
                        })
                .setNegativeButton(TextUtils.isEmpty(negative) ? getString(R.string.cancle) : negative,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mNegativeListener != null) {
                                    mNegativeListener.onNegativeClick();
                                    mNegativeListener.onClick();
                                }
                                if (mOnNegativeListener != null) {
                                    mOnNegativeListener.onNegativeClick();
                                }
                            }
                        });
        // An empty title is left off rather than set, so getInstanceNoTitle shows only the
        // message.
        if (!TextUtils.isEmpty(args.getString(TITLE))) {
            builder.setTitle(args.getString(TITLE));
        }
        // Likewise, getInstance(title, positive, negative) passes a null content, which gives a
        // dialog with a title and no message.
        if (!TextUtils.isEmpty(args.getString(CONTENT))) {
            builder.setMessage(args.getString(CONTENT));
        }
        return builder.create();
    }
}
