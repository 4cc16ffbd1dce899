/*
 * Shows a two-column grid of course items with an optional ad at the top, built from a course list
 * and an ad bean. Both arrive in the arguments from getInstance and are written back to saved
 * state, so onCreate reads from whichever Bundle applies. onViewCreated sets up the RecyclerView
 * with a grid whose span lookup widens position 0 when an ad is present, then hands both values to
 * HomeChildCouserAdatper.
 */
package com.privivo.cloudclass.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.HomeChildCouserAdatper;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeChildCouserFragment  extends BaseFragment {
    /**
     * Bundle keys used for both the arguments and the saved state.
     */
    public static final String DATA = "data";
    public static final String AD = "AD";
    /**
     * Null until onCreate reads them.
     */
    List<NewHomeDataBean.DataBean.CourseBean> courseBeans = null;
    NewHomeDataBean.DataBean.CategoryDataBean.AdArrayBean adArrayBean = null;

    public static HomeChildCouserFragment getInstance(List<NewHomeDataBean.DataBean.CourseBean> list, NewHomeDataBean.DataBean.CategoryDataBean.AdArrayBean adDataBean) {
        HomeChildCouserFragment hccf = new HomeChildCouserFragment();
        Bundle bundle = new Bundle();
        // The cast requires an ArrayList; any other List type throws ClassCastException here.
        // adDataBean may be null when there is no ad.
        bundle.putParcelableArrayList(DATA, (ArrayList<? extends Parcelable>) list);
        bundle.putParcelable(AD,adDataBean);
        hccf.setArguments(bundle);
        return hccf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first creation reads the arguments; after recreation the copies written by
        // onSaveInstanceState are used.
        if(savedInstanceState==null){
            courseBeans = getArguments().getParcelableArrayList(DATA);
            adArrayBean = getArguments().getParcelable(AD);
        }else{
            courseBeans= savedInstanceState.getParcelableArrayList(DATA);
            adArrayBean = savedInstanceState.getParcelable(AD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_common, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rcCommon = (RecyclerView) view.findViewById(R.id.rc_common);
        rcCommon.setBackgroundResource(R.color.bg_color);
        // Side padding is 8 units scaled by screen height through AutoUtils, with none at top or
        // bottom.
        rcCommon.setPadding(AutoUtils.getPercentHeightSize(8),0,AutoUtils.getPercentHeightSize(8),0);
        // The list's own size does not depend on its items, so item changes skip re-measuring the
        // RecyclerView.
        rcCommon.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), 2);
        // With an ad, position 0 takes both columns and every other position one: an ad and 5
        // courses give one full-width row, then rows of 2, 2 and 1. Without an ad, every position
        // takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position == 0 && adArrayBean != null){
                    return 2;
                }
                return 1;
            }
        });

        rcCommon.setLayoutManager(gridLayoutManager);
        HomeChildCouserAdatper homeChildCouserAdatper = new HomeChildCouserAdatper(courseBeans,adArrayBean);
        rcCommon.setAdapter(homeChildCouserAdatper);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as the arguments, so onCreate reads both Bundles the same way.
        outState.putParcelableArrayList(DATA, (ArrayList<? extends Parcelable>) courseBeans);
        outState.putParcelable(AD,adArrayBean);


    }
}
