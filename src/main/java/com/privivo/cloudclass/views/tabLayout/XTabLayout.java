/*
 * Builds one TextView per adapter page in a LinearLayout inside a horizontal scroll view, and
 * keeps one selected index, mSelected, in step with a ViewPager in both directions: a tab click
 * sets the pager's item, and the pager's page selection selects the tab. selectTab restyles all
 * tabs, notifies listeners and posts a scroll that centres the chosen tab. The indicator is drawn
 * in dispatchDraw over the children. Its position follows the pager's scroll position and fraction
 * rather than the selection, interpolating between two adjacent tabs.
 */
package com.privivo.cloudclass.views.tabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrolling tab strip for a ViewPager: one text tab per page title, the selected tab in a larger
 * size and colour, and an indicator of a fixed width under it that follows the pager.
 */
public class XTabLayout extends HorizontalScrollView {

    /**
     * Listeners are called in reverse order of adding; onTabReselected replaces both other calls
     * when the current tab is chosen again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Holds only a view and its index; whether it is selected is read from the layout's mSelected,
     * so there is no per-tab state to keep in sync.
     */
    public class Tab {
        private final TextView mView;
        private final int mPosition;

        Tab(TextView view, int position) {
            mView = view;
            mPosition = position;
        }

        public TextView getView() {
            return mView;
        }

        public boolean isSelected() {
            return mSelected == mPosition;
        }

        public void select() {
            selectTab(mPosition);
        }
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#268fff");

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no tab is selected; setupWithViewPager resets it.
     */
    private int mSelected = -1;
    /**
     * 0 lets the indicator take the interpolated tab width; a positive value fixes it.
     */
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private float mTextSize;
    private float mTextSelectedSize;
    private ViewPager mViewPager;
    /**
     * Page the pager is scrolled from and the fraction towards the next page; only the indicator
     * reads these.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // A click has already set mSelected before it moves the pager, so this check keeps
            // that page change from coming back as a reselect.
            if (position != mSelected) {
                selectTab(position);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to at least this view's width when the tabs are narrower.
        setFillViewport(true);
        setWillNotDraw(false);
        float dp = getResources().getDisplayMetrics().density;
        // 14 sp in pixels; the selected size starts equal, so until setTextSelectedSize is called
        // the selected tab differs only by colour.
        mTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        mTextSelectedSize = mTextSize;
        // A 2 dp indicator by default.
        mIndicatorHeight = (int) (2 * dp);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTabIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    /**
     * Pixels, applied to every tab at once.
     */
    public void setTextSize(int px) {
        mTextSize = px;
        updateTexts();
    }

    public void setTextSelectedSize(int px) {
        mTextSelectedSize = px;
        updateTexts();
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getTextSelectedSize() {
        return mTextSelectedSize;
    }

    /**
     * A listener added twice is called once.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getSelectedTabPosition() {
        return mSelected;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * The tab at position, or null outside the tabs.
     */
    public Tab getTabAt(int position) {
        return position < 0 || position >= mTabs.size() ? null : mTabs.get(position);
    }

    /**
     * One tab per page title of the pager's adapter; tabs and pages follow each other.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Detached from the old pager so its page changes no longer move this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mStrip.removeAllViews();
        mTabs.clear();
        // With -1 the first selectTab below is a real selection with no onTabUnselected call.
        mSelected = -1;
        // A null pager leaves the strip empty and unattached.
        if (viewPager == null) return;
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter no tabs are made, but the page listener stays attached.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            view.setPadding(padding, 0, padding, 0);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            mStrip.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mTabs.add(new Tab(view, i));
        }
        if (count > 0) {
            // Clamps the pager's current item to the last tab: item 5 with 3 pages selects tab 2.
            selectTab(Math.min(viewPager.getCurrentItem(), count - 1));
        }
    }

    /**
     * Out-of-range positions are ignored. Otherwise the steps run in order: state, restyle, pager,
     * unselect and select callbacks, then scroll.
     */
    private void selectTab(int position) {
        Tab tab = getTabAt(position);
        if (tab == null) return;
        if (position == mSelected) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabReselected(tab);
            return;
        }
        Tab old = getTabAt(mSelected);
        mSelected = position;
        // Snapping the scroll state puts the indicator under the new tab until the pager reports
        // scrolling again.
        mScrollPosition = position;
        mScrollOffset = 0;
        updateTexts();
        // The pager is moved only if it is on another page; its onPageSelected then sees position
        // equal to mSelected and does nothing.
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        if (old != null) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabUnselected(old);
        }
        for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabSelected(tab);
        final View view = tab.getView();
        // Posted, so the tab's position is read after this call returns. It centres the tab: left
        // 300 and width 100 in a 400 px view scrolls to 150.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0);
            }
        });
        invalidate();
    }

    private void updateTexts() {
        for (Tab tab : mTabs) {
            // Size and colour are set on every tab, so both the old and the new selection change
            // in one pass.
            boolean selected = tab.isSelected();
            tab.getView().setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTextSelectedSize : mTextSize);
            tab.getView().setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Tab tab = getTabAt(mScrollPosition);
        if (tab == null || mIndicatorHeight <= 0) return;
        View view = tab.getView();
        float center = view.getLeft() + view.getWidth() / 2f;
        float width = view.getWidth();
        Tab next = getTabAt(mScrollPosition + 1);
        // Between pages the indicator blends towards the next tab: centre 50 and width 100, next
        // centre 170 and width 140, at fraction 0.5 give centre 110 and width 120.
        if (next != null && mScrollOffset > 0) {
            View nextView = next.getView();
            center += (nextView.getLeft() + nextView.getWidth() / 2f - center) * mScrollOffset;
            width += (nextView.getWidth() - width) * mScrollOffset;
        }
        // A fixed width overrides the blended one, so then only the centre moves.
        if (mIndicatorWidth > 0) {
            width = mIndicatorWidth;
        }
        // Drawn along the bottom edge, mIndicatorHeight tall.
        canvas.drawRect(center - width / 2, getHeight() - mIndicatorHeight, center + width / 2, getHeight(), mIndicatorPaint);
    }
}
