/*
 * Shows a banner ViewPager that advances one page every 3000 ms while the fragment is visible to
 * the user. A Handler drives the loop: each BANNER_TO_NEXT message moves one page forward and
 * posts the next. Touches pause the loop and restart it on release, while onResume, onPause and
 * setUserVisibleHint route through onVisibilityChangedToUser to start or stop it. Banner data can
 * arrive through notifyDataChanged before the view exists; it is then held in mListBean and
 * applied in onActivityCreated.
 */
package com.privivo.cloudclass.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.IndexBannerVpAdapter;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.views.HospitalMapTransformer;
import com.privivo.cloudclass.views.MyViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerFragment extends Fragment {

    private IndexBannerVpAdapter mIndexBannerVpAdaper;

    private static final String BANNER_DATA = "banner_data";
    private static final int BANNER_TO_NEXT = 1;
    private List<NewHomeDataBean.DataBean.IndexBannerListBean> mListBean;
    private boolean isVisibleToUser;
    private ViewPager mViewPager;
    /**
     * Bound to the looper of the thread that creates the fragment; since each message reposts
     * itself, the loop runs until BANNER_TO_NEXT messages are removed.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BANNER_TO_NEXT:
                    int  cur = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(++cur);
                    sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);
                    break;
                default:
                    break;

            }
        }
    };




    public static HomeBannerFragment getInstance() {
        return new HomeBannerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = ((ViewPager) view.findViewById(R.id.vp_home_banner));
        // Keeps three pages on each side of the current one alive, so the transformer has
        // neighbours to draw.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setPageTransformer(true, new HospitalMapTransformer());
        MyViewPagerScroller myScroller = new MyViewPagerScroller(getContext());
        // Attaches the custom scroller with a duration of 700 for page changes.
        myScroller.setmDuration(700);
        myScroller.acttchToViewPager(mViewPager);

        //轮播滑动监听
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move cancel the pending advance so the page does not jump under the
                // finger; up and cancel schedule it again after 3000 ms. Returning false leaves
                // the event to the ViewPager, so swiping still works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(BANNER_TO_NEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        mHandler.sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeMessages(BANNER_TO_NEXT);
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIndexBannerVpAdaper = new IndexBannerVpAdapter(getActivity());
        mViewPager.setAdapter(mIndexBannerVpAdaper);
        // After recreation the list comes from saved state and goes to the new adapter; the loop
        // starts here only if visibility is already recorded, otherwise onResume starts it.
        if(savedInstanceState!=null){
            mListBean = savedInstanceState.getParcelableArrayList(BANNER_DATA);
            mIndexBannerVpAdaper.notifyDataChanged(mListBean);
            if (isVisibleToUser) {
                mHandler.sendEmptyMessageDelayed(BANNER_TO_NEXT,3000);
            }
        } else if (mListBean != null) {
            // the home answer can come before this view
            notifyDataChanged(mListBean);
        }
    }

    /**
     * Stores the list and, once the adapter exists, refreshes it and restarts the loop if visible.
     * While the pager is on page 0 it jumps to size × 100: 5 banners give page 500, and an empty
     * list stays at 0. The list must be an ArrayList because onSaveInstanceState casts it.
     */
    public void notifyDataChanged(List<NewHomeDataBean.DataBean.IndexBannerListBean> data) {
        mListBean = data;
        if (mIndexBannerVpAdaper != null) {
            mIndexBannerVpAdaper.notifyDataChanged(mListBean);
            if (isVisibleToUser) {
                mHandler.removeMessages(BANNER_TO_NEXT);
                mHandler.sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);
            }
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(mListBean.size()*100);
            }
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose hint marks it visible starts its loop on resume, so hidden pages
        // in a pager stay stopped.
        if(getUserVisibleHint()){
            onVisibilityChangedToUser(true);
        }

    }

    /**
     * Records visibility and starts or stops the loop; starting needs banner data and removes any
     * pending message first, so a second loop is not added.
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (mListBean != null) {
                mHandler.removeMessages(BANNER_TO_NEXT);
                mHandler.sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);
            }
        } else {
            mHandler.removeMessages(BANNER_TO_NEXT);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(getUserVisibleHint()){
            onVisibilityChangedToUser(false);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes before resume are left to onResume, which checks the hint again.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message so no advance runs on a destroyed view, then releases the
        // handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(BANNER_DATA, (ArrayList<? extends Parcelable>) mListBean);
    }
}
