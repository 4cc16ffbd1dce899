/*
 * Shows a caller-supplied layout as a dialog; every setting is held in a Builder that show() hands
 * to a new fragment. onCreate applies the style, onCreateView inflates mResId and onViewCreated
 * passes the root to the caller to fill in. onStart applies gravity, width, dim and outside-touch
 * cancel, and onDismiss reports the close. The builder lives only in a field, not in the
 * fragment's arguments, so a fragment rebuilt by the system has none and removes itself.
 */
package com.privivo.cloudclass.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing a layout, set up through its Builder: the caller fills the inflated root in
 * OnRootViewReadyListener and hears of the dismissal through OnDilogDisssmissListener.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * Null after system recreation. onViewCreated can rely on it, because it runs only when
     * onCreateView returned a view, which needs the builder.
     */
    private Builder mBuilder;

    public static class Builder {

        public interface OnRootViewReadyListener {
            void rootView(View rootView, Bundle savedInstanceState, DialogFragment dialogFragment);
        }

        public interface OnDilogDisssmissListener {
            void onDissmisss();
        }

        private int mResId;
        private int mStyleId;
        private int mGravity = android.view.Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCanceledOnTouchOutside = true;
        /**
         * A value of -1 means "not set": onStart changes the dim only for values of 0 or more.
         */
        private float mDimAmount = -1;
        private OnRootViewReadyListener mRootViewReadyListener;
        private OnDilogDisssmissListener mDismissListener;

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setResId(int resId) {
            mResId = resId;
            return this;
        }

        public Builder setStyleId(int styleId) {
            mStyleId = styleId;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            mDimAmount = dimAmount;
            return this;
        }

        public Builder setOnRootViewReadyListener(OnRootViewReadyListener listener) {
            mRootViewReadyListener = listener;
            return this;
        }

        public Builder setOnDilogDisssmissListener(OnDilogDisssmissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public void show(FragmentManager manager) {
            CustomDialogFragment fragment = new CustomDialogFragment();
            fragment.mBuilder = this;
            // The fragment keeps a reference to this builder, and the listeners are read when the
            // events fire, so a listener set on the builder after show still takes effect.
            fragment.show(manager, "CustomDialogFragment");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBuilder == null) {
            // Recreated by the system: the builder and its listeners are gone.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return;
        }
        // STYLE_NO_TITLE drops the title bar; a style id of 0 lets DialogFragment pick its default
        // theme.
        setStyle(STYLE_NO_TITLE, mBuilder.mStyleId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mBuilder == null) return null;
        return inflater.inflate(mBuilder.mResId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBuilder.mRootViewReadyListener != null) {
            mBuilder.mRootViewReadyListener.rootView(view, savedInstanceState, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so its window exists here and the attributes apply to
        // the visible window.
        if (mBuilder == null || getDialog() == null) return;
        getDialog().setCanceledOnTouchOutside(mBuilder.mCanceledOnTouchOutside);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = mBuilder.mGravity;
        params.width = mBuilder.mWidth;
        if (mBuilder.mDimAmount >= 0) {
            params.dimAmount = mBuilder.mDimAmount;
            // dimAmount has an effect only while FLAG_DIM_BEHIND is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The builder check matters for a recreated fragment, whose builder is null.
        if (mBuilder != null && mBuilder.mDismissListener != null) {
            mBuilder.mDismissListener.onDissmisss();
        }
    }
}
