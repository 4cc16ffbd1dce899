/*
 * Builds a course detail page as a single RecyclerView whose rows all come from one
 * ClassDetailBean: name, price, an intro section, a heading, optional teacher rows under their own
 * heading, the institute row, and optional related-course rows under a heading. The constructor
 * fixes the row count from the list sizes. getItemViewType, onBindViewHolder and getRecommentData
 * all repeat the same position arithmetic, so a layout change must be made in all four. The intro
 * row is one shared view hosting a lazily created WebView; for course type 2 it also shows the
 * chosen session and opens a bottom dialog to pick another. The hosting activity drives that
 * WebView through onPause, onResume and toFinish.
 */
package com.privivo.cloudclass.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.BaseActivity;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.bean.ClassesInfoBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CustomDialogFragment;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Desc:课程详情适配器
 */

public class ClassDetailAdaper extends RecyclerView.Adapter<ClassDetailAdaper.DetailViewHolder> {

    private ClassDetailBean mClassDetailBean;
    /**
     * Created on the first bind of the intro row and kept until toFinish clears it; it is null
     * before and after, which the lifecycle methods check.
     */
    private WebView mWebView;
    private Context mContext;
    /**
     * Value 2 switches the intro row to session details and the session intro; any other value
     * shows only the course intro.
     */
    private int mCourseType;
    /**
     * These are the viewType ints returned by getItemViewType and passed through
     * onCreateViewHolder into DetailViewHolder.
     */
    private static final int TYPE_NAME = 0;
    private static final int TYPE_PRICE = 1;
    private static final int TYPE_SURVEY = 2;
    private static final int TYPE_TITLE = 3;
    public static final int TYPE_TEACHER = 4;
    public static final int TYPE_ORGAINIZE = 5;
    public static final int TYPE_RECOMMEND = 6;
    /**
     * Starts at 5 for the fixed rows (name, price, intro, first heading, institute). The
     * constructor adds one heading plus one row per item for each non-empty list. Example: 2
     * teachers and 3 related courses give 5 + 3 + 4 = 12 rows.
     */
    private int mCountNum = 5;
    private int mTeacherSize = 0;
    private int mRelevantSize = 0;
    /**
     * The intro row is inflated once and reused for every holder of that type, so setSuveryData
     * always writes into this one view.
     */
    private View mSurveryView;
    /**
     * Working copy of the session choice while the dialog is open; it is copied into the bean only
     * when the confirm button is pressed.
     */
    private int mFaceCourseDialogSelectPosition = 0;

    /**
     * A null teacher list is treated as empty. The related list is read with no null check, so
     * getData().getRelevant() must be non-null. A heading row is added only for a list that has
     * items.
     */
    public ClassDetailAdaper(Context mContext, ClassDetailBean mClassDetailBean, int mCourseType) {
        this.mContext = mContext;
        this.mClassDetailBean = mClassDetailBean;
        this.mCourseType = mCourseType;
        if (mClassDetailBean.getData().getTeacher() != null) {
            mTeacherSize = mClassDetailBean.getData().getTeacher().size();
            if (mTeacherSize > 0) {
                mCountNum += 1 + mTeacherSize;
            }
        }
        mRelevantSize = mClassDetailBean.getData().getRelevant().size();
        if (mRelevantSize > 0) {
            mCountNum += 1 + mRelevantSize;
        }
    }

    public ClassDetailBean getClassDetailBean() {
        return mClassDetailBean;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DetailViewHolder holder = null;
        switch (viewType) {
            case TYPE_NAME:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_name, parent, false), viewType);
                break;
            case TYPE_PRICE:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_price, parent, false), viewType);
                break;
            case TYPE_SURVEY:
                // There is exactly one intro row, at position 2, so a single cached view serves
                // it.
                if (mSurveryView == null) {
                    mSurveryView = LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_survey, parent, false);
                }
                holder = new DetailViewHolder(mSurveryView, viewType);
                break;
            case TYPE_TITLE:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_title, parent, false), viewType);
                break;
            case TYPE_TEACHER:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_teacher, parent, false), viewType);
                break;
            case TYPE_ORGAINIZE:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_orgainize, parent, false), viewType);
                break;
            case TYPE_RECOMMEND:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_recommend, parent, false), viewType);
                break;
            // getItemViewType only returns the seven types above, so this branch inflates a
            // heading layout whose holder binds no fields.
            default:
                holder = new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classdetail_title, parent, false), viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // Dispatches on the same type getItemViewType reports, so each branch only touches the
        // holder fields that DetailViewHolder looked up for that type.
        switch (getItemViewType(position)) {
            case TYPE_NAME:
                holder.title.setText(mClassDetailBean.getData().getCourse_name());
                holder.description.setText(mClassDetailBean.getData().getSentence());
                break;
            case TYPE_PRICE:
                ClassDetailBean.DataBean data = mClassDetailBean.getData();
                // cur_price is parsed here without an emptiness check, so it must be a numeric
                // string. A value of exactly 0 is shown as free, with the discount area hidden.
                if (0 == Float.parseFloat(data.getCur_price())) {
                    holder.currentPrice.setText(R.string.class_detail_free);
                    holder.currentPrice.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    holder.discountHolder.setVisibility(View.GONE);
                } else {
                    holder.currentPrice.setText(mContext.getResources().getString(R.string.simble_money) + data.getCur_price());
                    // The original price is shown struck through only when it is present and
                    // higher; for example, cur 79 and price 99 show 79 with 99 crossed out.
                    if (!TextUtils.isEmpty(data.getPrice()) && Float.parseFloat(data.getCur_price()) < Float.parseFloat(data.getPrice())) {
                        holder.discountLabel.setVisibility(View.VISIBLE);
                        holder.normalPrice.setVisibility(View.VISIBLE);
                        holder.normalPrice.setText(mContext.getResources().getString(R.string.simble_money) + data.getPrice());
                        holder.normalPrice.getPaint().setFlags(holder.normalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // An is_refund of 0 hides the refund label; any other value shows the refund
                    // text.
                    if (data.getIs_refund() == 0) {
                        holder.refundLabel.setVisibility(View.GONE);
                    } else {
                        holder.refundLabel.setText(R.string.class_detail_refund);
                    }
                }
                break;
            case TYPE_SURVEY:
                // Binds into the cached intro view rather than through holder fields, which stay
                // null for this type.
                setSuveryData();
                break;
            case TYPE_TITLE:
                // With teachers, headings sit at position 3 and at 4 + teacher count, and any
                // other heading position is the related heading. With 2 teachers these are row 3
                // (teachers), row 6 (institute) and row 8 (related). Without teachers, row 3 is
                // the institute heading and row 5 the related heading.
                if (mTeacherSize > 0) {
                    if (position == 3) {
                        holder.title.setText(R.string.class_detail_teacher);
                    } else if (position == 3 + 1 + mTeacherSize) {
                        holder.title.setText(R.string.class_detail_institute);
                    } else {
                        holder.title.setText(R.string.class_detail_relevant);
                    }
                } else {
                    if (position == 3) {
                        holder.title.setText(R.string.class_detail_institute);
                    } else {
                        holder.title.setText(R.string.class_detail_relevant);
                    }
                }
                break;
            case TYPE_TEACHER:
                // Teacher rows start at position 4, so the list index is position - 4; rows 4 and
                // 5 map to teachers 0 and 1.
                holder.name.setText(mClassDetailBean.getData().getTeacher().get(position - 4).getName());
                holder.description.setText(mClassDetailBean.getData().getTeacher().get(position - 4).getSentence().trim());
                ImageLoader.loadUrlImage(mClassDetailBean.getData().getTeacher().get(position - 4).getAvatar(), 50, 50, holder.avatar, R.drawable.icon_head_default);
                break;
            case TYPE_ORGAINIZE:
                ImageLoader.loadUrlImage(mClassDetailBean.getData().getInstitute().getLogo(), 50, 50, holder.avatar, R.drawable.icon_head_default);
                holder.name.setText(mClassDetailBean.getData().getInstitute().getIns_show_name());
                holder.praiseCount.setText(mClassDetailBean.getData().getInstitute().getPraise());
                // The counts are concatenated with an empty string so that setText receives text
                // rather than an int, which TextView would treat as a string resource id.
                holder.courseNum.setText("" + mClassDetailBean.getData().getInstitute().getCourse_num());
                holder.studentNum.setText("" + mClassDetailBean.getData().getInstitute().getStudent_num());
                holder.description.setText(mClassDetailBean.getData().getInstitute().getShort_des().trim());
                break;
            case TYPE_RECOMMEND:
                int pos;
                // The first related row is 7 + teacher count with teachers and 6 without; for
                // example, 2 teachers put related item 0 at row 9.
                if (mTeacherSize > 0) {
                    pos = position - 7 - mTeacherSize;
                } else {
                    pos = position - 6;
                }
                ClassDetailBean.DataBean.RelevantBean bean = mClassDetailBean.getData().getRelevant().get(pos);
                ImageLoader.loadImage(bean.getImage(), 120, 80, holder.avatar);
                // The original price is hidden at the start of every bind, so a recycled row does
                // not keep it from a previous item.
                holder.normalPrice.setVisibility(View.GONE);
                // Empty prices count as 0, so an item with no current price is shown as free.
                float normalPrice = TextUtils.isEmpty(bean.getPrice()) ? 0f : Float.parseFloat(bean.getPrice());
                float curPrice = TextUtils.isEmpty(bean.getCur_price()) ? 0f : Float.parseFloat(bean.getCur_price());
                if (0 == curPrice) {
                    holder.coursePrice.setText(R.string.class_detail_free);
                    holder.coursePrice.setTextColor(mContext.getResources().getColor(R.color.main_color));
                } else {
                    if (curPrice < normalPrice) {
                        holder.normalPrice.setVisibility(View.VISIBLE);
                        holder.normalPrice.setText(mContext.getText(R.string.simble_money) +
                                bean.getPrice());
                    }
                    holder.coursePrice.setText(mContext.getText(R.string.simble_money) +
                            bean.getCur_price());
                    holder.coursePrice.setTextColor(mContext.getResources().getColor(R.color.color_FF1818));
                }
                holder.name.setText(bean.getCourse_name());
                // Only the last row of the whole list shows the bottom divider.
                if (position == mCountNum - 1) {
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomDivider.setVisibility(View.GONE);
                }
                // Course type 2 shows the faceCourseIcon view; type 1 and any other value hide it.
                switch (bean.getCourse_type()) {
                    case 2:
                        holder.faceCourseIcon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                    default:
                        holder.faceCourseIcon.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * Fills the cached intro view. On the first call it creates the WebView and attaches it. It
     * then builds a style head that caps image width to the available width. For course type 2 it
     * shows the selected session's details and loads the session intro; otherwise it loads the
     * course intro. It relies on mSurveryView already being inflated, which onCreateViewHolder
     * does before position 2 is bound.
     */
    public void setSuveryData() {
        RelativeLayout faceCourseTimeHolder = mSurveryView.findViewById(R.id.fl_face_course_time_holder);
        TextView timeText = mSurveryView.findViewById(R.id.tv_face_course_time);
        TextView deadlineText = mSurveryView.findViewById(R.id.tv_face_course_deadline);
        TextView startTimeText = mSurveryView.findViewById(R.id.tv_face_course_start_time);
        TextView addressText = mSurveryView.findViewById(R.id.tv_face_course_address);
        TextView maxNumText = mSurveryView.findViewById(R.id.tv_face_course_max_num);
        LinearLayout suveryHolder = mSurveryView.findViewById(R.id.ll_suvery_holder);
        if (mWebView == null) {
            // Built on the application context, so the WebView does not hold a reference to the
            // activity context.
            mWebView = new WebView(mContext.getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(AutoUtils.getPercentWidthSize(6), AutoUtils.getPercentHeightSize(6),
                    AutoUtils.getPercentWidthSize(10), 0);
            // Added once into the intro layout; toFinish later removes it from this parent before
            // destroying it.
            suveryHolder.addView(mWebView, params);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
            mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
            mWebView.setFocusableInTouchMode(false);
            mWebView.setFocusable(false);
            mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);// 取消WebView中滚动或拖动到顶部、底部时的阴影
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    // After each page load, the injected script clears the target of every link
                    // that has one and prefixes that link's href with newtab:.
                    webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); " +
                            "if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); " +
                            "if (target) {link.setAttribute('target','');link.href = 'newtab:'+link.href;}}}" +
                            "if(false);");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    return true;
                }
            });
        }

        // The image cap is in CSS pixels: the usable width in device pixels, divided by density,
        // minus 8. Example: a 1080 px screen with a 20-unit margin scaled to 30 px, at density 3,
        // gives (1050 / 3) - 8 = 342.0px.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        float viewWidth = screenWidth - AutoUtils.getPercentWidthSize(20);
        String head = "<head>" +
                "<style>img{max-width:" + ((viewWidth / density) - 8) + "px !important;}</style>" +
                "</head>";
        switch (mCourseType) {
            case 2:
                faceCourseTimeHolder.setVisibility(View.VISIBLE);
                // Reads the session at the bean's selected position, which showAllFaceCourseDialog
                // updates on confirm; the classes list must contain that index.
                ClassesInfoBean classesInfoBean = mClassDetailBean.getFace_course().getClasses_info()
                        .get(mClassDetailBean.getFace_course().getSelectedPosition());
                StringBuilder timeString = new StringBuilder();
                timeString.append(classesInfoBean.getCity())
                        .append(" ")
                        .append(classesInfoBean.getStart_time());
                timeText.setText(timeString);
                // A new listener is set on every bind, and it replaces the previous one.
                faceCourseTimeHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAllFaceCourseDialog();
                    }
                });

                StringBuilder startTimeString = new StringBuilder();
                startTimeString.append(classesInfoBean.getStart_time())
                        .append("—")
                        .append(classesInfoBean.getEnd_time());
                startTimeText.setText(mContext.getString(R.string.class_detail_start_time) + startTimeString);
                deadlineText.setText(mContext.getString(R.string.class_detail_signup_end_time) + classesInfoBean.getDeadline());
                addressText.setText(mContext.getString(R.string.class_detail_face_address) + classesInfoBean.getCity());
                maxNumText.setText(mContext.getString(R.string.class_detail_face_class_num) + classesInfoBean.getStudents_no());
                mWebView.loadDataWithBaseURL("", head + "<html>"
                        + mClassDetailBean.getFace_course().getIntro()
                        + "</html>", "text/html", "utf-8", "");
                break;
            case 1:
            default:
                // Any course type other than 2 loads the general course intro with the same
                // image-width style.
                mWebView.loadDataWithBaseURL("", head + "<html>"
                        + mClassDetailBean.getData().getIntro()
                        + "</html>", "text/html", "utf-8", "");
                break;
        }
    }

    /**
     * Fixed at construction, so later changes to the bean's lists are not reflected in the row
     * count.
     */
    @Override
    public int getItemCount() {
        return mCountNum;
    }

    /**
     * Positions 0 to 3 are fixed. After them come teachers, a heading, the institute, a heading
     * and the related rows, each block only when present. Example with 2 teachers and 1 related
     * course: 4-5 teacher, 6 heading, 7 institute, 8 heading, 9 recommend. Any position outside
     * these blocks falls through to TYPE_TITLE.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_NAME;
            case 1:
                return TYPE_PRICE;
            case 2:
                return TYPE_SURVEY;
            case 3:
                return TYPE_TITLE;
            default:
                if (mTeacherSize > 0) {
                    if (position < 3 + 1 + mTeacherSize) {
                        return TYPE_TEACHER;
                    } else if (position == 3 + 1 + mTeacherSize) {
                        return TYPE_TITLE;
                    } else if (position == 3 + 1 + 1 + mTeacherSize) {
                        return TYPE_ORGAINIZE;
                    } else if (mRelevantSize > 0) {
                        if (position == 3 + 1 + 1 + 1 + mTeacherSize) {
                            return TYPE_TITLE;
                        } else {
                            return TYPE_RECOMMEND;
                        }
                    }
                    break;
                } else {
                    if (position == 3 + 1) {
                        return TYPE_ORGAINIZE;
                    } else if (mRelevantSize > 0) {
                        if (position == 3 + 1 + 1) {
                            return TYPE_TITLE;
                        } else {
                            return TYPE_RECOMMEND;
                        }
                    }
                }
                break;
        }
        return TYPE_TITLE;
    }

    /**
     * Uses the same offsets as the recommend branch of onBindViewHolder. The position must be a
     * recommend row, otherwise get receives an index outside the related list.
     */
    public ClassDetailBean.DataBean.RelevantBean getRecommentData(int position) {
        int pos;
        if (mTeacherSize > 0) {
            pos = position - 7 - mTeacherSize;
        } else {
            pos = position - 6;
        }
        return mClassDetailBean.getData().getRelevant().get(pos);
    }

    /**
     * Rebuilds each session's selected flag from the bean's selected position, then shows a bottom
     * sheet listing the sessions. Taps move the flag and the working position only. Confirm writes
     * the choice to the bean, rebinds every row so the intro row shows the new session, and asks
     * the activity to recheck whether joining is possible. Dismissing by an outside touch leaves
     * the bean unchanged, and the flags are rebuilt on the next open. The context must be a
     * ClassDetailsActivity and a BaseActivity for the casts to succeed.
     */
    private void showAllFaceCourseDialog() {
        List<ClassesInfoBean> classesInfo = mClassDetailBean.getFace_course().getClasses_info();
        //刷新选中item
        mFaceCourseDialogSelectPosition = mClassDetailBean.getFace_course().getSelectedPosition();
        int size = classesInfo.size();
        for (int i = 0; i < size; i++) {
            if (i == mClassDetailBean.getFace_course().getSelectedPosition()) {
                classesInfo.get(i).setSelected(1);
            } else {
                classesInfo.get(i).setSelected(0);
            }
        }

        CustomDialogFragment.Builder.getInstance()
                .setResId(R.layout.fragment_all_face_course)
                .setStyleId(R.style.style_share)
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .setWidth(CommonUtils.getScreenWidth(mContext))
                .setOnRootViewReadyListener(new CustomDialogFragment.Builder.OnRootViewReadyListener() {
                    @Override
                    public void rootView(View rootView, Bundle bundle, DialogFragment dialogFragment) {
                        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rc_face_course_list);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                                false));
                        recyclerView.setHasFixedSize(true);
                        FaceCourseListAdapter adapter = new FaceCourseListAdapter(classesInfo);
                        recyclerView.setAdapter(adapter);
                        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder vh) {
                                int adapterPosition = vh.getAdapterPosition();
                                classesInfo.get(adapterPosition).setSelected(1);
                                classesInfo.get(mFaceCourseDialogSelectPosition).setSelected(0);
                                mFaceCourseDialogSelectPosition = adapterPosition;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        View view = rootView.findViewById(R.id.tv_certain);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes the dialog, stores the choice, then rebinds, so
                                // setSuveryData reads the new selected position.
                                dialogFragment.dismiss();
                                mClassDetailBean.getFace_course().setSelectedPosition(mFaceCourseDialogSelectPosition);
                                notifyDataSetChanged();
                                ((ClassDetailsActivity) mContext).checkIfCanJoin();
                            }
                        });
                    }
                }).show(((BaseActivity) mContext).getSupportFragmentManager());
    }

    /**
     * Holds only the views used by its row type; fields for other types stay null, and the intro
     * type looks up none. AutoUtils.autoSize is applied to the row view whenever a holder is
     * created.
     */
    static class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;
        TextView currentPrice;
        TextView normalPrice;
        TextView discountLabel;
        TextView refundLabel;
        RelativeLayout discountHolder;
        TextView name;
        ImageView avatar;
        TextView praiseCount;
        TextView courseNum;
        TextView studentNum;
        ImageView faceCourseIcon;
        TextView coursePrice;
        View bottomDivider;

        public DetailViewHolder(View view, int type) {
            super(view);
            AutoUtils.autoSize(view);
            switch (type) {
                case TYPE_NAME:
                    title = view.findViewById(R.id.tv_title);
                    description = view.findViewById(R.id.tv_des);
                    break;
                case TYPE_PRICE:
                    currentPrice = view.findViewById(R.id.tv_current_price);
                    normalPrice = view.findViewById(R.id.tv_normal_price);
                    discountLabel = view.findViewById(R.id.tv_youhui);
                    refundLabel = view.findViewById(R.id.tv_tuikuan);
                    discountHolder = view.findViewById(R.id.rl_youhui_holder);
                    break;
                case TYPE_TITLE:
                    title = view.findViewById(R.id.tv_title);
                    break;
                case TYPE_TEACHER:
                    name = view.findViewById(R.id.tv_name);
                    description = view.findViewById(R.id.tv_detail);
                    avatar = view.findViewById(R.id.iv_head);
                    break;
                case TYPE_ORGAINIZE:
                    name = view.findViewById(R.id.tv_name);
                    praiseCount = view.findViewById(R.id.tv_good);
                    courseNum = view.findViewById(R.id.tv_classnum);
                    studentNum = view.findViewById(R.id.tv_student_num);
                    description = view.findViewById(R.id.tv_des);
                    avatar = view.findViewById(R.id.iv_head);
                    break;
                case TYPE_RECOMMEND:
                    faceCourseIcon = view.findViewById(R.id.iv_face_course);
                    avatar = view.findViewById(R.id.iv_head);
                    name = view.findViewById(R.id.tv_name);
                    coursePrice = view.findViewById(R.id.tv_course_price);
                    bottomDivider = view.findViewById(R.id.div_bottom);
                    normalPrice = view.findViewById(R.id.tv_normal_price);
                    // The strike-through flag is set once per recommend holder, so any original
                    // price these rows make visible is always drawn crossed out.
                    normalPrice.getPaint().setFlags(normalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
            }
        }
    }

    /**
     * Forwards the host's pause to the WebView when it exists, also pausing its timers.
     */
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

    }

    /**
     * Mirror of onPause: resumes the WebView and its timers if the WebView exists.
     */
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Tears the WebView down in this order: clears history, loads a blank page, stops loading,
     * detaches its clients, removes it from its parent, destroys it and nulls the field. It must
     * still have a parent here, because getParent is cast and used. Afterwards onPause and
     * onResume do nothing, and a new bind of the intro row would create a fresh WebView.
     */
    public void toFinish() {
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            System.gc();
        }
    }
}
