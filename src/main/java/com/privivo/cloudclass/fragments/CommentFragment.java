/*
 * Shows a comment summary made of the praise text and four tabs (all, good, ordinary, bad) with
 * their counts, each tab backed by a ChildCommentFragment in a ViewPager. For teacher pages
 * loadData first fetches the counts from the server; for institute and class pages it uses the
 * CommentBean given in the arguments. setData then builds the titles, creates the four children
 * with their rank and total, and wires the pager and tabs. From then on page selection drives each
 * child's own loadData. Type, id and bean survive re-creation through the saved state, and
 * restored children are reused.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CommonFragmentPagerAdapter;
import com.privivo.cloudclass.bean.CommentBean;
import com.privivo.cloudclass.bean.RequestTeacherCommentDataBean;
import com.privivo.cloudclass.bean.TeacherDetailCommentDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;

import java.util.ArrayList;

public class CommentFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String COMMENT_BEAN = "comment_bean";

    /**
     * Type codes shared with ChildCommentFragment, which switches on them to pick its request and
     * reply bean.
     */
    public static final int TEACHER_DETAIL = 1;
    public static final int PERSON_INSTITUTE_DETAIL = 2;
    public static final int CLASS_DETAIL = 3;

    private static final int GET_COMMENT_DATA = 16;

    private TabLayout mTabTitles;
    /**
     * Tab titles, one per child page, each a label with its count on a second line.
     */
    private String[] mTitles = new String[4];
    private ImageView mIvLoading;
    private ViewPager mVpFragments;
    private TextView mTvLoadError;
    /**
     * Child pages in tab order, filled either from the restored fragments or by setData.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private FrameLayout mFlLoading;
    private TextView mTvPraise;

    private int mType;
    private int mId;
    private boolean mLoadingData;
    private CommentBean mCommentBean;

    /**
     * Star bitmaps held in static fields, so every instance shares the pair decoded by the latest
     * onCreate.
     */
    public static Bitmap sGoodStar;
    public static Bitmap sBadStar;

    public static CommentFragment getInstance(int type, int id, CommentBean commentBean) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ID, id);
        bundle.putInt(TYPE, type);
        bundle.putParcelable(COMMENT_BEAN, commentBean);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment takes its values from the arguments, a re-created one from what
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            mType = getArguments().getInt(TYPE);
            mId = getArguments().getInt(ID);
            mCommentBean = getArguments().getParcelable(COMMENT_BEAN);
        } else {
            mType = savedInstanceState.getInt(TYPE);
            mId = savedInstanceState.getInt(ID);
            mCommentBean = savedInstanceState.getParcelable(COMMENT_BEAN);
        }
        sGoodStar = CommonUtils.decodeRawBitmap(getActivity().getApplicationContext(), R.drawable.icon_good_star);
        sBadStar = CommonUtils.decodeRawBitmap(getActivity().getApplicationContext(), R.drawable.icon_normal_star);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabTitles = (TabLayout) view.findViewById(R.id.tab_title);
        mTabTitles.setSelectedTabIndicatorHeight(0);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mVpFragments = (ViewPager) view.findViewById(R.id.vp_fragments);
        mTvLoadError = (TextView) view.findViewById(R.id.tv_load_error);
        mFlLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
        mTvPraise = (TextView) view.findViewById(R.id.tv_praise);
        if (savedInstanceState != null) {
            // reuse the child fragments the pager restored
            for (int i = 0; i < 4; i++) {
                ChildCommentFragment fragment = (ChildCommentFragment) getChildFragmentManager()
                        .findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), i));
                if (fragment != null) {
                    mFragments.add(fragment);
                }
            }
        }
    }

    /**
     * Runs once unless an error clears mLoadingData; within this class only the retry click calls
     * it.
     */
    public void loadData() {
        if (!mLoadingData) {
            mLoadingData = true;
            switch (mType) {
                case TEACHER_DETAIL:
                    mIvLoading.setVisibility(View.VISIBLE);
                    mTvLoadError.setVisibility(View.GONE);
                    ImageLoader.loadPlaceholder(mIvLoading);
                    postLoadData(GET_COMMENT_DATA, "http://api.courses.example/api/v2.0/institute/teachercomment",
                            CommonUtils.getGson().toJson(new RequestTeacherCommentDataBean(1, 0, mId, 0)), false);
                    break;
                case PERSON_INSTITUTE_DETAIL:
                case CLASS_DETAIL:
                    // No request is needed for these types, so the loading holder is hidden and
                    // the bean from the arguments is shown directly.
                    mFlLoading.setVisibility(View.GONE);
                    setData(mCommentBean);
                    break;
            }
        }
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String json) {
        super.onLoadDataSucess(requestCode, json);
        switch (requestCode) {
            case GET_COMMENT_DATA:
                // Teacher replies are the only type parsed here; their comment summary feeds
                // setData just as the argument bean does for the other types.
                mFlLoading.setVisibility(View.GONE);
                switch (mType) {
                    case TEACHER_DETAIL:
                        TeacherDetailCommentDataBean teacherDetailCommentDataBean = CommonUtils.getGson()
                                .fromJson(json, TeacherDetailCommentDataBean.class);
                        setData(teacherDetailCommentDataBean.getData().getComment());
                        break;
                }
                break;
        }
    }

    private void setData(CommentBean commentBeen) {
        mTvPraise.setText(commentBeen.getPraise());
        // Example: 5 good, 3 ordinary and 2 bad comments give an all tab titled with (10).
        int allCommentNum = commentBeen.getGood_comment_num()
                + commentBeen.getIn_comment_num() + commentBeen.getLow_comment_num();
        mTitles[0] = getString(R.string.class_comment_title_all) + "\n(" + allCommentNum + ")";
        mTitles[1] = getString(R.string.class_comment_title_good) + "\n(" + commentBeen.getGood_comment_num() + ")";
        mTitles[2] = getString(R.string.class_comment_title_ordinary) + "\n(" + commentBeen.getIn_comment_num() + ")";
        mTitles[3] = getString(R.string.class_comment_title_bad) + "\n(" + commentBeen.getLow_comment_num() + ")";
        // Children are created only when none were restored. Tab 0 gets rank 0 and the full total,
        // and tabs 1 to 3 get ranks 3, 2 and 1 with the good, ordinary and bad counts, which each
        // child uses to stop paging.
        if (mFragments.size() == 0) {
            BaseFragment fragment = ChildCommentFragment.getInstance(mType, mId, 0,
                    commentBeen.getGood_comment_num() + commentBeen.getIn_comment_num() + commentBeen.getLow_comment_num());
            mFragments.add(fragment);
            mFragments.add(ChildCommentFragment.getInstance(mType, mId, 3, commentBeen.getGood_comment_num()));
            mFragments.add(ChildCommentFragment.getInstance(mType, mId, 2, commentBeen.getIn_comment_num()));
            mFragments.add(ChildCommentFragment.getInstance(mType, mId, 1, commentBeen.getLow_comment_num()));
        }
        CommonFragmentPagerAdapter commonFragmentPagerAdapter =
                new CommonFragmentPagerAdapter(getChildFragmentManager(), mFragments, null);
        mVpFragments.setAdapter(commonFragmentPagerAdapter);
        // A limit of 4 keeps all pages alive, so the children keep their loaded lists when the
        // user switches tabs.
        mVpFragments.setOffscreenPageLimit(4);
        // Creates one tab per pager page; the loop below then gives each tab its custom view.
        mTabTitles.setupWithViewPager(mVpFragments);
        mVpFragments.addOnPageChangeListener(this);
        // Only the rank 0 child loads itself when it is created, so a pager restored to another
        // page must load that page explicitly.
        if (mVpFragments.getCurrentItem() != 0) {
            ChildCommentFragment childCommentFragment = (ChildCommentFragment) mFragments.get(mVpFragments.getCurrentItem());
            childCommentFragment.loadData();
        }
        // Each tab gets the custom layout with its title, and the tab for the current page is
        // marked selected.
        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = mTabTitles.getTabAt(i);
            tab.setCustomView(R.layout.item_comment_tab);
            if (mVpFragments.getCurrentItem() == i) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(mTitles[i]);
        }
        // Added after the custom views exist, because onTabSelected and onTabUnselected read them.
        mTabTitles.addOnTabSelectedListener(this);
    }

    @Override
    protected void onLoadDataError(int requestCode, String errmsg) {
        super.onLoadDataError(requestCode, errmsg);
        switch (requestCode) {
            case GET_COMMENT_DATA:
                // Clears the guard so the retry click can call loadData again.
                mLoadingData = false;
                mIvLoading.setVisibility(View.GONE);
                mTvLoadError.setVisibility(View.VISIBLE);
                setOnClickListener(this, new View[]{mTvLoadError});
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_error:
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadError.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skips selection until all four children exist.
        if (mFragments != null && mFragments.size() >= 4) {
            ChildCommentFragment childCommentFragment = (ChildCommentFragment) mFragments.get(position);
            // The child ignores this call after its first successful load.
            childCommentFragment.loadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, mType);
        outState.putInt(ID, mId);
        outState.putParcelable(COMMENT_BEAN, mCommentBean);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Marks the custom text selected and moves the pager, which in turn fires onPageSelected
        // and the child's load.
        tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
        mVpFragments.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clears the selected look set in onTabSelected or setData.
        tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
