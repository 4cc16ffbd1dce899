/*
 * Shows one of two course-comment screens, chosen by the integer extra under WITCH. With 1, the
 * user types a comment, picks a one-to-five star rating and posts it; otherwise the user's
 * existing comment for the course is fetched and shown read-only. getRootView reads the mode and
 * picks the layout, and initView and initData then branch on the same mWitch value. While writing,
 * the rating is held as a 0-based index; when viewing, it arrives as a 1-based count. The two star
 * bitmaps are shared by every star view, and server replies are routed through onLoadDataSucess
 * and onLoadDataError by request code.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.MyCourseCommentBean;
import com.privivo.cloudclass.bean.RequestClassDetailDataBean;
import com.privivo.cloudclass.bean.RequestCommitCommentBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 写评论界面，显示课程评论页面，这两个界面的ui有部分区别
 */
public class CommentActivity extends BaseActivity implements TextWatcher,View.OnClickListener{

    /**
     * Request codes passed to postLoadData and handed back as the method or code argument of the
     * load callbacks, so each reply reaches its own branch.
     */
    private static final int             COMMIT_COMMENT = 0;
    private static final int             GET_COMMENT    = 1;

    private static final String          WITCH          = "witch";                          //写评论还是看评论
    private static final String          COURSE_ID      = "couresid";

    private EditText                     mEdtComment;                                        //评论的内容
    private TextView                     mTvCommentNum;                                      //已输入写字数
    private LinearLayout                 mLlStarHolder;                                      //星星的容器
    private TextView                     mTvComment;                                         //课程评论内容
    private TextView                     mTvPraise;                                          //几颗星的评论

    private Bitmap                       mGoodStarBitmap;                                    //高亮的星星
    private Bitmap                       mNormalStarBitmap;

    private int                          mWitch         = 0;                                 //状态值，1为写评论，其他为看评论
    private int                          mCourseId;                                          //传递过来的课程id
    /**
     * This is a 0-based index into the star views, so 4 means five stars, and the commit request
     * sends mSelectedStar + 1.
     */
    private int                          mSelectedStar  = 4;                                 //点击的评分星数，默认、开始选中5颗星，

    /**
     * @param fragment
     * @param code 打开写评论界面，评论成功后返回结果
     */
    public static void startCommentActivityForResult(Fragment fragment,int courseId,int code) {
        // Write mode sets WITCH to 1 and starts the screen for a result, which onLoadDataSucess
        // sets to RESULT_OK after a successful post.
        Intent intent=new Intent(fragment.getActivity(), CommentActivity.class);
        intent.putExtra(WITCH, 1);
        intent.putExtra(COURSE_ID, courseId);
        fragment.startActivityForResult(intent, code);
    }

    /**
     * @param fragment
     * @param couresid 看评论的详情页面
     */
    public static void startCommentActivity(Fragment fragment,int couresid) {
        // No WITCH extra is added, so getRootView reads the default 0 and the read-only layout is
        // used.
        Intent intent=new Intent(fragment.getActivity(), CommentActivity.class);
        intent.putExtra(COURSE_ID, couresid);
        fragment.startActivity(intent);
    }

    @Override
    public int getRootView() {
        int rootView;
        // Setting the mode is a side effect of this method; initView and initData branch on mWitch
        // afterwards, so they depend on this call having run first.
        mWitch = getIntent().getIntExtra(WITCH, 0);
        switch (mWitch) {
            case 1:
                rootView = R.layout.activity_write_comment;
                break;
            default:
                rootView = R.layout.activity_see_mycomment;
                break;
        }
        return rootView;
    }

    @Override
    protected void initView() {

        // Only views present in the chosen layout are looked up, so in view mode mEdtComment and
        // mTvCommentNum stay null.
        switch (mWitch) {
            case 1:
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.comment_title);
                mTvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
                TextView tvRightTitle=(TextView)findViewById(R.id.tv_right_title);
                tvRightTitle.setVisibility(View.VISIBLE);
                tvRightTitle.setText(R.string.comment_send_comment);
                tvRightTitle.setOnClickListener(this);
                mEdtComment = (EditText) findViewById(R.id.edt_comment);
                // The counter starts at 0/200 and afterTextChanged keeps it in step; the 200 here
                // must match the limit set on the next lines.
                mTvCommentNum.setText("0/200");
                CommonUtils.setMaxLength(mEdtComment, 200);
                mEdtComment.addTextChangedListener(this);
                break;
            default:
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.comment_my_title);
                mTvComment = (TextView) findViewById(R.id.tv_comment);
                // Lets a long comment scroll inside its TextView.
                mTvComment.setMovementMethod(new ScrollingMovementMethod());
                break;
        }
        // The star holder and the praise text exist in both layouts.
        mLlStarHolder = (LinearLayout) findViewById(R.id.ll_star_holder);
        mTvPraise = (TextView) findViewById(R.id.tv_prise);
         setOnClickListener(this,R.id.iv_back);
    }

    @Override
    protected void initData(Bundle saveInstance) {

        // On first launch the course id comes from the intent, or 0 if it is absent; after
        // recreation it comes from the value saved in onSaveInstanceState.
        if (saveInstance==null) {
            mCourseId=getIntent().getIntExtra(COURSE_ID, 0);
        }else {
            mCourseId=saveInstance.getInt(COURSE_ID);
        }

        mGoodStarBitmap = CommonUtils.decodeRawBitmap(this, R.drawable.icon_good_star);
        mNormalStarBitmap = CommonUtils.decodeRawBitmap(this, R.drawable.icon_normal_star);

        switch (mWitch) {
            case 1:
                // Builds five highlighted stars with indices 0 to mSelectedStar (4), sized through
                // AutoUtils.getPercentWidthSize. Each star is tagged with its index so onClick can
                // tell which star was tapped.
                for (int i = 0; i <= mSelectedStar; i++) {
                    ImageView iv = new ImageView(this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageBitmap(mGoodStarBitmap);
                    mLlStarHolder.addView(iv);
                    // getLayoutParams returns the LinearLayout params created by addView, so the
                    // size can only be adjusted after the view is added.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.height = AutoUtils.getPercentWidthSize(16);
                    params.width = AutoUtils.getPercentWidthSize(36);
                    iv.setPadding(AutoUtils.getPercentWidthSize(10), 0, AutoUtils.getPercentWidthSize(10), 0);
                    iv.setLayoutParams(params);
                    iv.setTag(i);
                    iv.setOnClickListener(this);
                }
                mTvPraise.setText(R.string.comment_good);
                break;
            default:

                // View mode fetches the user's comment for mCourseId; the star row is built only
                // when the reply arrives in onLoadDataSucess.
                postLoadData(GET_COMMENT, "http://api.school.example/api/v2.0/center/coursecomment",
                             CommonUtils.getGson().toJson(new RequestClassDetailDataBean(mCourseId)),true);

                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mWitch is not saved because getRootView reads it again from the intent.
        outState.putInt(COURSE_ID, mCourseId);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_right_title:           //发送新评论
                String comment = mEdtComment.getText().toString().trim();
                // Length is checked after trimming, so nine letters padded with spaces are still
                // rejected with a toast.
                if (TextUtils.isEmpty(comment)||comment.length()<10) {
                    CommonUtils.showToast(this, getString(R.string.comment_toast_content_num));
                }else {
                    postLoadData(COMMIT_COMMENT, "http://api.school.example/api/v2.0/center/applycomment",
                                 CommonUtils.getGson().toJson(new RequestCommitCommentBean(comment,
                                                                                           mCourseId,
                                                                                           mSelectedStar + 1)),true);
                }
                break;
            default:
                // Only the star views carry an Integer tag, so a tagged view reaching this branch
                // is a star; other views are ignored.
                if (v.getTag()!=null) {
                    mSelectedStar =(int)v.getTag();
                    // Index 0 reads bad, 1 or 2 read ordinary, and 3 or 4 read good. For example,
                    // tapping the third star gives tag 2: the ordinary text shows, stars 0 to 2
                    // are highlighted, stars 3 and 4 are plain, and a later commit sends 3.
                    switch (mSelectedStar) {
                        case 0:
                            mTvPraise.setText(R.string.comment_bad);
                            break;
                        case 1:
                        case 2:
                            mTvPraise.setText(R.string.comment_ordinary);
                            break;
                        default:
                            mTvPraise.setText(R.string.comment_good);
                            break;
                    }
                    // Together the two loops repaint all five stars, relying on the holder having
                    // exactly the five children built in initData.
                    for (int i = 0; i <= mSelectedStar; i++) {
                         ((ImageView) mLlStarHolder.getChildAt(i)).setImageBitmap(mGoodStarBitmap);
                    }
                    for (int i = mSelectedStar+1; i <= 4; i++) {
                         ((ImageView) mLlStarHolder.getChildAt(i)).setImageBitmap(mNormalStarBitmap);
                    }

                }else {
                    return;
                }

                break;
        }

    }
    @Override
    public void onLoadDataSucess(int method, String json) {
        super.onLoadDataSucess(method, json);

        switch (method) {
            case COMMIT_COMMENT:            //回传一个数据的评论
                CommonUtils.showToast(this, getString(R.string.comment_toast_comment_success));
                // RESULT_OK tells the fragment that opened this screen that a comment was posted.
                setResult(RESULT_OK);
                toFinish();
                break;
            case GET_COMMENT:
                MyCourseCommentBean mbc = CommonUtils.getGson().fromJson(json, MyCourseCommentBean.class);
                mTvComment.setText(mbc.getData().getText_content());
                int selected=mbc.getData().getStar();
                // The server value is a 1-based count: 1 reads bad, 2 or 3 read ordinary, and
                // anything else reads good.
                switch (selected) {
                    case 1:
                        mTvPraise.setText(R.string.comment_bad);
                        break;
                    case 2:
                    case 3:
                        mTvPraise.setText(R.string.comment_ordinary);
                        break;
                    default:
                        mTvPraise.setText(R.string.comment_good);
                        break;
                }
                // Builds five stars and highlights positions 1 through selected, so selected 3
                // gives three highlighted and two plain. These stars get no tag or listener, so
                // the rating cannot be changed here.
                for(int i = 1;i <= 5;i++){
                    ImageView iv = new ImageView(this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageBitmap(mGoodStarBitmap);
                    mLlStarHolder.addView(iv);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.height = AutoUtils.getPercentWidthSize(16);
                    params.width = AutoUtils.getPercentWidthSize(36);
                    iv.setPadding(AutoUtils.getPercentWidthSize(10), 0, AutoUtils.getPercentWidthSize(10), 0);
                    iv.setLayoutParams(params);
                    if (i<=selected) {
                        iv.setImageBitmap(mGoodStarBitmap);
                    }else {
                        iv.setImageBitmap(mNormalStarBitmap);
                    }

                }
                break;
        }

    }

    @Override
    public void onLoadDataError(int code, String json,boolean isShowToast) {
        super.onLoadDataError(code, json,isShowToast);

        // A toast shows only when the caller asked for one. A non-empty body is parsed as
        // ErrorDataBean for its message, and an empty one falls back to the generic load-failure
        // text.
        if(isShowToast){
            if(!TextUtils.isEmpty(json)){
                ErrorDataBean edb = CommonUtils.getGson().fromJson(json, ErrorDataBean.class);
                CommonUtils.showToast(this, edb.getMsg());
            }else{
                CommonUtils.showToast(this, getString(R.string.toast_load_fail));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the raw text including spaces, so this number can differ from the trimmed length
        // checked on send.
        mTvCommentNum.setText(s.toString().length()+"/200");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The star bitmaps are shared by all star views and are released here as the activity is
        // destroyed.
        CommonUtils.recycleBitmaps(new Bitmap[]{mNormalStarBitmap,mGoodStarBitmap});
    }
}
