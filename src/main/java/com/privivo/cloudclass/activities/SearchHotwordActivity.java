/*
 * Shows a search screen with the saved search history and a list of hot words from the server,
 * both laid out as rows of items whose widths follow their text. The history is stored as JSON
 * under the "search_history" preference, read once in initView and rewritten by saveSearchHistory.
 * A keyword can be chosen by tapping a history item, tapping a hot word or pressing Enter in the
 * edit box; each path saves it, opens SearchActivity with it and finishes this screen. The hot
 * word request is sent from initData, and its response reaches setData through onLoadDataSucess.
 */
package com.privivo.cloudclass.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.SearchHistoryAdapter;
import com.privivo.cloudclass.bean.SearchHistoryBean;
import com.privivo.cloudclass.bean.SearchHotwordBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.ClearEditText;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class SearchHotwordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to postLoadData and matched again in onLoadDataSucess.
     */
    private static final int GET_SEARCH_HOTWORD = 0;

    private RecyclerView mRcSearchHistory, mRcHotSearch;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private LinearLayout mRlHintHolder;
    private ClearEditText mEditSearch;
    /**
     * Parsed history, left null when nothing was saved. saveSearchHistory writes new copies to
     * preferences and does not update this field.
     */
    private SearchHistoryBean mSearchHistoryBean;
    /**
     * Measures item text so the span size of each item in both lists can be derived; mPaddingSize
     * is added to every measured width.
     */
    private Paint mSearchHistoryPaint;
    private int mPaddingSize;

    public static void startSearchHistoryActivity(Context context) {
        context.startActivity(new Intent(context, SearchHotwordActivity.class));
    }

    @Override
    protected int getRootViewType() {
        return 1;
    }

    @Override
    public int getRootView() {
        return R.layout.activity_search_history;
    }

    @Override
    protected void initView() {
        mRlHintHolder = (LinearLayout) findViewById(R.id.fl_search_hint_holder);
        mEditSearch = (ClearEditText) findViewById(R.id.edt_search);
        setOnClickListener(this, new int[]{R.id.tv_cancle, R.id.fl_search_hint_holder, R.id.tv_delete_search_history});
        mRcSearchHistory = (RecyclerView) findViewById(R.id.rc_search_history);
        mRcHotSearch = (RecyclerView) findViewById(R.id.rc_hotword);
        mRcSearchHistory.setHasFixedSize(true);
        // An empty stored value hides the history header, list and delete button, and leaves
        // mSearchHistoryBean, the paint and mSearchHistoryAdapter null.
        String searchStr = SpUtils.getString(this, "search_history");
        if (TextUtils.isEmpty(searchStr)) {
            findViewById(R.id.tv_search_history).setVisibility(View.GONE);
            mRcSearchHistory.setVisibility(View.GONE);
            findViewById(R.id.tv_delete_search_history).setVisibility(View.GONE);
        } else {
            mSearchHistoryPaint = new Paint();
            mSearchHistoryPaint.setTextSize(AutoUtils.getPercentWidthSize(14));
            mPaddingSize = AutoUtils.getPercentWidthSize(40);
            // Row width in pixels, used below as the span count so that one span equals one pixel.
            final int screenWidth = CommonUtils.getScreenWidth(this) - AutoUtils.getPercentWidthSize(10);

            mSearchHistoryBean = CommonUtils.getGson().fromJson(searchStr, SearchHistoryBean.class);

            // Because the span count is the row width in pixels, each item's span size is its own
            // width, and GridLayoutManager starts a new row once the widths no longer fit.
            GridLayoutManager layoutManager = new GridLayoutManager(this, screenWidth);
            // 由于宽度不同，因此需要计算每一项的宽度
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int size = (int) mSearchHistoryPaint.measureText(mSearchHistoryBean.getHistoryList().get(position)) + mPaddingSize;
                    // Example: text measuring 60 px plus 40 px padding gives 100 spans. The cap
                    // keeps an overlong item on one full row, because GridLayoutManager does not
                    // allow a span size above the span count.
                    return size > screenWidth ? screenWidth : size;
                }
            });
            mRcSearchHistory.setLayoutManager(layoutManager);
            mSearchHistoryAdapter = new SearchHistoryAdapter(mSearchHistoryBean.getHistoryList());
            mRcSearchHistory.setAdapter(mSearchHistoryAdapter);
            mRcSearchHistory.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcSearchHistory) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    // The adapter position indexes the same list that the adapter was built from.
                    int position = vh.getAdapterPosition();
                    final String keyWord = mSearchHistoryBean.getHistoryList().get(position);
                    saveSearchHistory(keyWord);
                    SearchActivity.startSearchActivity(SearchHotwordActivity.this, keyWord);
                    toFinish();
                }
            });
        }
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint holder covers the empty box and is hidden as soon as any text is typed.
                if (s.length() > 0) {
                    mRlHintHolder.setVisibility(View.GONE);
                } else {
                    mRlHintHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP handles each Enter press once. An empty trimmed key
                // still opens SearchActivity, but saveSearchHistory skips storing it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {//修改回车键功能
                    CommonUtils.hideSoftInput(SearchHotwordActivity.this);
                    String key = mEditSearch.getText().toString().trim();
                    SearchActivity.startSearchActivity(SearchHotwordActivity.this, key);
                    saveSearchHistory(key);
                    toFinish();
                    // Returning true consumes the Enter key so the edit box does not also handle
                    // it.
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    mEditSearch.setClearIconVisible(true);
                } else {
                    // 此处为失去焦点时的处理内容
                    mEditSearch.setClearIconVisible(false);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        postLoadData(GET_SEARCH_HOTWORD, "http://api.courses.example/api/v2.0/search/hotword", "", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                toFinish();
                break;
            // Tapping the hint shows the edit box and opens the keyboard on it.
            case R.id.fl_search_hint_holder:
                mEditSearch.setVisibility(View.VISIBLE);
                CommonUtils.showSoftInput(this, mEditSearch);
                break;
            case R.id.tv_delete_search_history:
                // This button is visible only when history was loaded, which is the only case
                // where mSearchHistoryAdapter is non-null. Writing an empty string makes the next
                // start hide the section.
                mSearchHistoryAdapter.clearData();
                findViewById(R.id.tv_search_history).setVisibility(View.GONE);
                mRcSearchHistory.setVisibility(View.GONE);
                findViewById(R.id.tv_delete_search_history).setVisibility(View.GONE);
                SpUtils.putString(this, "search_history", "");
                break;
        }
    }

    /**
     * Keeps the history newest first, with no duplicates and at most 10 entries. It starts from
     * the snapshot read in initView; each caller finishes the screen right after saving.
     */
    public void saveSearchHistory(String search) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        if (mSearchHistoryBean == null) {
            SearchHistoryBean searchHistoryBean = new SearchHistoryBean(new ArrayList<String>());
            searchHistoryBean.getHistoryList().add(0, search);
            SpUtils.putString(this, "search_history", CommonUtils.getGson().toJson(searchHistoryBean));
        } else {
            // Works on a copy, so the list held by mSearchHistoryBean and shown by the adapter is
            // not changed here.
            ArrayList<String> list = new ArrayList<>();
            list.addAll(mSearchHistoryBean.getHistoryList());
            SearchHistoryBean searchHistoryBean = new SearchHistoryBean(list);
            if (!searchHistoryBean.getHistoryList().contains(search)) {
                // A full list drops its oldest entry before the new one is put in front. Example:
                // with 10 entries, index 9 is removed and the new keyword becomes index 0, so the
                // size stays 10.
                if (searchHistoryBean.getHistoryList().size() == 10) {
                    searchHistoryBean.getHistoryList().remove(9);
                }
                searchHistoryBean.getHistoryList().add(0, search);
                SpUtils.putString(this, "search_history", CommonUtils.getGson().toJson(searchHistoryBean));
            } else {
                // An existing keyword moves to the front. Example: choosing "b" in [a, b, c] gives
                // [b, a, c].
                searchHistoryBean.getHistoryList().remove(search);
                searchHistoryBean.getHistoryList().add(0, search);
                SpUtils.putString(this, "search_history", CommonUtils.getGson().toJson(searchHistoryBean));
            }
        }
    }

    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);
        switch (requestCode) {
            case GET_SEARCH_HOTWORD:
                setData(CommonUtils.getGson().fromJson(result, SearchHotwordBean.class));
                break;
        }
    }

    /**
     * Builds the hot word list with the same pixel-span layout as the history list. Each tap saves
     * the word, opens SearchActivity and finishes the screen.
     */
    private void setData(final SearchHotwordBean hotwordBean) {
        // The paint is created here only when there was no saved history, because initView skipped
        // it in that case.
        if (mSearchHistoryPaint == null) {
            mSearchHistoryPaint = new Paint();
            mSearchHistoryPaint.setTextSize(AutoUtils.getPercentWidthSize(14));
            mPaddingSize = AutoUtils.getPercentWidthSize(40);
        }
        final int screenWidth = CommonUtils.getScreenWidth(this) - AutoUtils.getPercentWidthSize(10);
        GridLayoutManager layoutManager = new GridLayoutManager(this, screenWidth);
        // 由于宽度不同，因此需要计算每一项的宽度
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a 50 px word gets 90 spans with 40 px padding, capped at the row width.
                int size = (int) mSearchHistoryPaint.measureText(hotwordBean.getData().get(position)) + mPaddingSize;
                return size > screenWidth ? screenWidth : size;
            }
        });
        mRcHotSearch.setLayoutManager(layoutManager);
        mRcHotSearch.setAdapter(new SearchHistoryAdapter(hotwordBean.getData()));
        mRcHotSearch.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcHotSearch) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                final String keyWord = hotwordBean.getData().get(position);
                saveSearchHistory(keyWord);
                SearchActivity.startSearchActivity(SearchHotwordActivity.this, keyWord);
                toFinish();
            }
        });
    }
}
