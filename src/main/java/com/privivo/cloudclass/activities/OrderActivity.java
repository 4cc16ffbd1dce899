/*
 * Shows orders in four tabs, each an OrderFragment created with index 0 to 3, paired in order with
 * four title strings and bound to a ViewPager and TabLayout. mFragments is indexed by page
 * position and is used both by the pager adapter and by the refresh calls. Selecting a page
 * refreshes that page's fragment. The pay-status starter relaunches with CLEAR_TOP and SINGLE_TOP,
 * so an existing instance gets the intent in onNewIntent and refreshes its current page.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CommonFragmentPagerAdapter;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.OrderFragment;
import com.privivo.cloudclass.views.Tools;

import java.util.ArrayList;

/**
 * description :订单界面
 */
public class OrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TabLayout mTabTitles;
    private ViewPager mVpOrders;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Intent extra key for the pay status read in onNewIntent.
     */
    private static final String PAY_STATUS = "pay_status";

    public static void startOrderActivity(Fragment fragment) {
        // Sends no pay status, so any later onNewIntent read falls back to the default of 1.
        fragment.startActivity(new Intent(fragment.getActivity(), OrderActivity.class));
    }

    /**
     * 启动订单界面并传入支付状态
     */
    public static void startOrderActivity(Activity activity, int pay_status) {
        Intent toOrderIntent = new Intent(activity, OrderActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance and closes the screens above it,
        // delivering the intent to onNewIntent instead of creating a new screen.
        toOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        toOrderIntent.putExtra(PAY_STATUS, pay_status);
        activity.startActivity(toOrderIntent);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_order;
    }


    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.order_title);
        mTabTitles = (TabLayout) findViewById(R.id.tab_title);
        mVpOrders = (ViewPager) findViewById(R.id.vp_order);
        setOnClickListener(this, new int[]{R.id.iv_back});
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mFragments.add(OrderFragment.getInstance(0));
        mFragments.add(OrderFragment.getInstance(1));
        mFragments.add(OrderFragment.getInstance(2));
        mFragments.add(OrderFragment.getInstance(3));
        String[] titles =
                {getResources().getString(R.string.order_subtitle_all),
                        getResources().getString(R.string.order_subtitle_waiting),
                        getResources().getString(R.string.order_subtitle_sucessed),
                        getResources().getString(R.string.order_subtitle_closed)};
        // A limit of 4 is at least the three other pages, so every tab's fragment stays alive once
        // created, and refreshData can be called on any of them.
        mVpOrders.setOffscreenPageLimit(4);
        mVpOrders.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titles));
        mTabTitles.setupWithViewPager(mVpOrders);
        mVpOrders.addOnPageChangeListener(this);
        //调整TabLayout的下划线长度，跟文本长度一致
        Tools.reflexTablayoutByText(mTabTitles);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            //根据支付状态刷新当前页
            switch (intent.getIntExtra(PAY_STATUS, 1)) {
                case 0:
                case 1:
                    ((OrderFragment) (mFragments.get(mVpOrders.getCurrentItem()))).refreshData();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Casting to OrderFragment holds because the list is only filled with OrderFragment
        // instances in initData.
        if (null != mFragments && null != mFragments.get(position)) {
            //调用该Fragment刷新数据
            ((OrderFragment) mFragments.get(position)).refreshData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
