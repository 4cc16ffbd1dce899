/*
 * Shows a modal spinner dialog while work runs, using one shared instance held in a static field.
 * Callers get it from getInstance and call show(manager), which attaches it through a transaction
 * that runs at once. When the activity is created, the spinner bitmap and the rotation animation
 * are built and then kept for later shows. dismiss cancels the animation and removes the dialog
 * even after state has been saved.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 加载框⏳
 */

public class LoadingFragment extends DialogFragment {
    private Bitmap mLoadingBitmap;// 加载图片
    private RotateAnimation mRotateAnim;// 旋转动画
    private ImageView mIvLoading;
    /**
     * Shared instance. onCreate replaces it with whichever instance the system actually creates,
     * so getInstance still returns a live fragment after a restore.
     */
    private static LoadingFragment mLoadingFragment = new LoadingFragment();

    public static LoadingFragment getInstance() {
        return mLoadingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统重建的实例同样作为单例使用
        mLoadingFragment = this;
        setStyle(DialogFragment.STYLE_NORMAL, R.style.loading);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIvLoading = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onDestroyView clears only mIvLoading, so the bitmap and the animation are reused on
        // every later show. The bitmap is rebuilt only when it is missing or has been recycled.
        if (mLoadingBitmap == null || mLoadingBitmap.isRecycled()) {
            // 创建加载图片
            mLoadingBitmap = CommonUtils.createSpinnerBitmap(AutoUtils.getPercentWidthSize(60), Color.WHITE, 10);
        }
        if (mRotateAnim == null) {
            // 创建动画
            mRotateAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnim.setInterpolator(new LinearInterpolator());
            mRotateAnim.setDuration(1400);
        }
        // At 1400 ms per turn, 10000 repeats keep the spinner turning for about 14000 s, which is
        // roughly 3.9 hours.
        mRotateAnim.setRepeatCount(10000);
        // 添加加载图
        mIvLoading.setImageBitmap(mLoadingBitmap);
        // 添加动画
        mIvLoading.setAnimation(mRotateAnim);
        // 开始动画
        mRotateAnim.start();
    }

    /**
     * 显示方法
     *
     * @param manager 管理器
     */
    public void show(FragmentManager manager) {
        show(manager, "loading");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentManager oldManager = getFragmentManager();
        // If the dialog is still attached to another manager, it is removed there and the removal
        // is flushed first, so the same instance can then be added to the new manager.
        if (isAdded() && oldManager != manager) {
            oldManager.beginTransaction().remove(this).commitAllowingStateLoss();
            oldManager.executePendingTransactions();
        }
        // The dialog is added only when nothing is registered under the "loading" tag, so repeated
        // calls on one manager do not stack dialogs. commitAllowingStateLoss lets this run after
        // state is saved.
        if (!isAdded() && manager.findFragmentByTag("loading") == null) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            // 立即执行提交的事务
            manager.executePendingTransactions();
        }
    }

    @Override
    public void dismiss() {
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
        // The state-loss variant avoids the exception that a plain dismiss throws after
        // onSaveInstanceState.
        super.dismissAllowingStateLoss();
    }
}
