/*
 * Collects feedback text and a category, then posts them as JSON through the request helper
 * inherited from BaseActivity. Two labels work as a radio pair that sets mType to 0 or 1, and
 * submitting requires at least 10 characters after trimming. The success and error callbacks
 * respond only to POST_FEEDBACK_CONTENT: both show a toast, and success also closes the screen.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestFeedbackBean;
import com.privivo.cloudclass.utils.CommonUtils;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This request id is passed to postLoadData and matched in both callbacks, so it must differ
     * from any other id used by this activity's requests.
     */
    private static final int POST_FEEDBACK_CONTENT = 16;
    private TextView mTvFunction;
    private TextView mTvBugs;
    /**
     * The category sent in RequestFeedbackBean is 0 for tv_function and 1 for tv_bug, and it
     * starts at 0.
     */
    private int mType = 0;
    private EditText mEdtContent;


    public static void startFeedBackActivity(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), FeedBackActivity.class));
    }

    @Override
    public int getRootView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feed_back_title);
        findViewById(R.id.tv_right_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right_title)).setText(R.string.feed_back_commit);
        // All four ids share this activity as their listener, and onClick tells them apart by view
        // id.
        setOnClickListener(FeedBackActivity.this, new int[]{R.id.tv_function, R.id.tv_bug, R.id.tv_right_title, R.id.iv_back});
        mTvFunction = (TextView) findViewById(R.id.tv_function);
        mTvBugs = (TextView) findViewById(R.id.tv_bug);
        mEdtContent = (EditText) findViewById(R.id.edt_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            toFinish();
            break;
        case R.id.tv_right_title:
            //提交反馈内容
            String content = mEdtContent.getText().toString().trim();
            // The length is checked after trimming; for example "  too short " trims to 9
            // characters, so a toast is shown and nothing is sent.
            if (content.length() < 10) {
                CommonUtils.showToast(FeedBackActivity.this, getString(R.string.feed_back_toast_less_then_ten));
                break;
            }
            postLoadData(POST_FEEDBACK_CONTENT, "http://api.learning-portal.example/api/v2.0/help/feedback"
                    , CommonUtils.getGson().toJson(new RequestFeedbackBean(mType, content)), true);
            break;
        case R.id.tv_function:
            // Re-tapping the label that is already selected does nothing; otherwise both labels
            // are restyled together so only one looks selected.
            if (mType != 0) {
                mType = 0;
                changeSelectedState(mTvFunction, true);
                changeSelectedState(mTvBugs, false);
            }
            break;
        case R.id.tv_bug:
            if (mType != 1) {
                mType = 1;
                changeSelectedState(mTvFunction, false);
                changeSelectedState(mTvBugs, true);
            }
            break;
        }
    }

    @Override
    public void onLoadDataSucess(int requestId, String resultJson) {
        super.onLoadDataSucess(requestId, resultJson);
        switch (requestId) {
        case POST_FEEDBACK_CONTENT:
            CommonUtils.showToast(FeedBackActivity.this, getString(R.string.feed_back_toast_commit_sucess));
            toFinish();
            break;
        }
    }

    @Override
    public void onLoadDataError(int requestId, String errorJson, boolean disPlay) {
        super.onLoadDataError(requestId, errorJson, disPlay);
        switch (requestId) {
        case POST_FEEDBACK_CONTENT:
            // Messages appear only when disPlay is set. A non-empty errorJson is parsed as
            // ErrorDataBean and its msg is shown; an empty one falls back to the generic
            // load-failure string.
            if (disPlay) {
                if (!TextUtils.isEmpty(errorJson)) {
                    ErrorDataBean errorData = CommonUtils.getGson().fromJson(errorJson, ErrorDataBean.class);
                    CommonUtils.showToast(FeedBackActivity.this, errorData.getMsg());
                } else {
                    CommonUtils.showToast(this, getString(R.string.toast_load_fail));
                }
            }
            break;
        }
    }

    /**
     * The selected state is shown by a background drawable and text color pair; the unselected
     * state swaps both.
     */
    private void changeSelectedState(TextView textView, boolean selected) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.bg_filter_selected);
            textView.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            textView.setBackgroundResource(R.drawable.bg_filter_unselected);
            textView.setTextColor(getResources().getColor(R.color.assist_one_color));
        }
    }
}
