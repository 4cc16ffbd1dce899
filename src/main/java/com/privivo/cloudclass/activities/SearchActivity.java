/*
 * Hosts a search box above a CourseListFragment that shows the results. On a fresh start initData
 * reads the text passed by startSearchActivity, adds the fragment under the COURSE_LIST_FRAGMENT
 * tag and puts the text in the box; pressing Enter then hands the trimmed box text to the
 * fragment's startSearch. getSearchText returns the current box text and records it in the stored
 * search history on each call. The hint holder is visible only while the box is empty, and the
 * back key goes to the fragment first.
 */
package com.privivo.cloudclass.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.SearchHistoryBean;
import com.privivo.cloudclass.fragments.CourseListFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.ClearEditText;

import java.util.ArrayList;

/**
 * 搜索界面：存储搜索的关键字，并在结果列表中搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the initial search text.
     */
    private static final String SEARCH_CONTENT = "search";
    /**
     * Fragment tag used to find the result list again after recreation and when the back key is
     * pressed.
     */
    private static final String COURSE_LIST_FRAGMENT = "fragment";
    private ClearEditText mEditSearch;
    private LinearLayout mFlHintHolder;
    private String mSearchText;
    private CourseListFragment mResultFragment;

    public static void startSearchActivity(Context context, String searchText) {
        Intent startIntent = new Intent(context, SearchActivity.class);
        startIntent.putExtra(SEARCH_CONTENT, searchText);
        context.startActivity(startIntent);
    }

    @Override
    protected int getRootViewType() {
        return 1;
    }

    @Override
    public int getRootView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        setOnClickListener(this, R.id.iv_back,
                R.id.fl_search_hint_holder
        );
        mFlHintHolder = (LinearLayout) findViewById(R.id.fl_search_hint_holder);
        mEditSearch = (ClearEditText) findViewById(R.id.edt_search);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint holder is hidden as soon as the box holds any character and shown again
                // once it is emptied.
                if (s.length() > 0) {
                    mFlHintHolder.setVisibility(View.GONE);
                } else {
                    mFlHintHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is handled: non-down actions are consumed with no effect, so one key
                // press searches once, on its down event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    CommonUtils.hideSoftInput(SearchActivity.this);
                    // The keyword is trimmed here, unlike getSearchText, which returns the raw box
                    // text.
                    String searchKeyword = mEditSearch.getText().toString().trim();
                    // mResultFragment is assigned only in initData on a fresh start, so after
                    // recreation it is looked up by tag and checked before use.
                    if (mResultFragment == null) {
                        mResultFragment = (CourseListFragment) getSupportFragmentManager()
                                .findFragmentByTag(COURSE_LIST_FRAGMENT);
                    }
                    if (mResultFragment != null) {
                        mResultFragment.startSearch(searchKeyword);
                    }
                    return true;
                }
                return false;
            }
        });
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is shown only while the box has focus.
                if (hasFocus) {
                    mEditSearch.setClearIconVisible(true);
                } else {
                    mEditSearch.setClearIconVisible(false);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On recreation nothing is built here; the fragment manager restores the tagged fragment
        // itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mSearchText = intent.getStringExtra(SEARCH_CONTENT);
            mResultFragment = CourseListFragment.getInstance(mSearchText, 1);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, mResultFragment, COURSE_LIST_FRAGMENT)
                    .commitAllowingStateLoss();
            mEditSearch.setText(mSearchText);
            // Places the cursor at the end; the search text extra must be non-null here, since its
            // length is read.
            mEditSearch.setSelection(mSearchText.length());
        }
    }

    /**
     * @return 返回搜索的关键字
     */
    public String getSearchText() {
        // Returns an empty string before initView has bound the box, and in that case saves no
        // history.
        if (mEditSearch == null) {
            return "";
        }
        String searchText = mEditSearch.getText().toString();
        // Every call records the untrimmed text, so repeated calls keep moving it to the front of
        // the history.
        saveSearchHistory(searchText);
        return searchText;
    }


    /**
     * History is a JSON SearchHistoryBean stored under the search_history key, newest first and
     * capped at ten entries. A new term at a full list drops index 9 and is inserted at 0, so the
     * size stays 10; a term already present is removed and re-added at 0, so it moves to the front
     * without a duplicate. Empty text is ignored.
     */
    public void saveSearchHistory(String searchText) {
        if (!TextUtils.isEmpty(searchText)) {
            SearchHistoryBean searchHistoryBean = CommonUtils.getGson().fromJson(SpUtils.getString(this, "search_history"),
                    SearchHistoryBean.class);
            if (searchHistoryBean == null) {
                // nothing stored yet, or "delete history" stored ""
                searchHistoryBean = new SearchHistoryBean(new ArrayList<String>());
            }
            if (!searchHistoryBean.getHistoryList().contains(searchText)) {
                if (searchHistoryBean.getHistoryList().size() == 10) {
                    searchHistoryBean.getHistoryList().remove(9);
                }
                searchHistoryBean.getHistoryList().add(0, searchText);
                SpUtils.putString(this, "search_history",
                        CommonUtils.getGson().toJson(searchHistoryBean));
            } else {
                searchHistoryBean.getHistoryList().remove(searchText);
                searchHistoryBean.getHistoryList().add(0, searchText);
                SpUtils.putString(this, "search_history",
                        CommonUtils.getGson().toJson(searchHistoryBean));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_search_hint_holder:
                // Tapping the hint makes the box visible and opens the soft keyboard on it.
                mEditSearch.setVisibility(View.VISIBLE);
                CommonUtils.showSoftInput(this, mEditSearch);
                break;
            case R.id.iv_back:
                toFinish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list fragment sees the back key first; if its onKeyBackDown returns true the press
        // is consumed, otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment listFragment = getSupportFragmentManager().findFragmentByTag(COURSE_LIST_FRAGMENT);
            if (listFragment != null) {
                if (((CourseListFragment) listFragment).onKeyBackDown()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
