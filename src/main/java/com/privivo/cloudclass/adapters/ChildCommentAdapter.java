/*
 * Lists comments followed by a footer row, or shows a single placeholder row when the list is
 * empty. getItemCount and getItemViewType map positions together: indexes below the list size are
 * comment rows, and the one past the end is the loading footer, whose text and icon follow
 * mNoMoreData. addMoreData appends a page and refreshes every row so that footer is rebound. Each
 * comment row fills star icons from a rating, an optional institute answer and, for some list
 * types, a clickable course name that opens class details.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.bean.CommentListBean;
import com.privivo.cloudclass.fragments.CommentFragment;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChildCommentAdapter extends RecyclerView.Adapter<ChildCommentAdapter.CommentViewHolder> {
    /**
     * View type codes returned by getItemViewType; any other value gets the comment layout.
     */
    private static final int LOADING_MORE = 1;
    private static final int ITEM_COMMENT = 2;
    private static final int NO_COMMENT = 3;

    private Activity mContext;
    /**
     * The caller's list is kept, not copied, so addMoreData appends to the caller's list as well.
     */
    private List<CommentListBean> mCommentList;
    /**
     * True once no further pages exist; the footer then hides its icon and shows the end-of-list
     * text.
     */
    private boolean mNoMoreData;
    /**
     * Decides whether the course name is shown: values 1 and 2 show it, and other values leave
     * that view as inflated.
     */
    private int mType;

    public ChildCommentAdapter(Activity activity, int type, List<CommentListBean> commentList, boolean noMoreData) {
        mContext = activity;
        mCommentList = commentList;
        mNoMoreData = noMoreData;
        mType = type;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = null;
        switch (viewType) {
            case LOADING_MORE: {
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_more, parent, false);
                holder = new CommentViewHolder(v, viewType);
            }
            break;
            case NO_COMMENT: {
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_nocomment, parent, false);
                holder = new CommentViewHolder(v, viewType);
            }
            break;
            case ITEM_COMMENT:
            default: {
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
                holder = new CommentViewHolder(v, viewType);
            }
            break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case LOADING_MORE: {
                if (mNoMoreData) {
                    holder.loadMoreIcon.setVisibility(View.GONE);
                    holder.loadingText.setText(R.string.loading_bottom);
                } else {
                    holder.loadMoreIcon.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(R.string.loading);
                }
            }
            break;
            // The placeholder layout has no bound content, so its holder looks up no views.
            case NO_COMMENT:
                break;
            case ITEM_COMMENT:
            default: {
                final CommentListBean comment = mCommentList.get(position);
                ImageLoader.loadImageWithError(comment.getAvatar_url(), 40, 40, holder.avatar, R.drawable.icon_head_default);
                holder.commentText.setText(comment.getText_content());
                holder.nickName.setText(comment.getNick_name());
                holder.dateText.setText(comment.getDate());
                // All five stars start as good so a recycled row's earlier rating does not linger.
                holder.starOne.setImageBitmap(CommentFragment.sGoodStar);
                holder.starTwo.setImageBitmap(CommentFragment.sGoodStar);
                holder.starThree.setImageBitmap(CommentFragment.sGoodStar);
                holder.starFour.setImageBitmap(CommentFragment.sGoodStar);
                holder.starFive.setImageBitmap(CommentFragment.sGoodStar);

                // The cases fall through, so a rating N turns stars N+1 to five bad. A rating of 3
                // runs cases 3 and 4 and leaves three good stars. A rating of 0 makes all five
                // bad, and 5 or any value outside 0 to 4 leaves all five good.
                switch (comment.getStar()) {
                    case 0:
                        holder.starOne.setImageBitmap(CommentFragment.sBadStar);
                    case 1:
                        holder.starTwo.setImageBitmap(CommentFragment.sBadStar);
                    case 2:
                        holder.starThree.setImageBitmap(CommentFragment.sBadStar);
                    case 3:
                        holder.starFour.setImageBitmap(CommentFragment.sBadStar);
                    case 4:
                        holder.starFive.setImageBitmap(CommentFragment.sBadStar);
                }

                CommentListBean.AnswerBean answer = comment.getAnswer();
                // An answer id of -1 counts as no answer, the same as a null answer, and hides the
                // answer block.
                if (answer != null
                        && answer.getAnswer_id() != -1) {
                    holder.answerHolder.setVisibility(View.VISIBLE);
                    String instituteName = answer.getIns_show_name();
                    String instituteShow = instituteName + ":";
                    holder.answerInstitute.setText(instituteShow);
                    StringBuilder answerContent = new StringBuilder();
                    // The answer text is led by one wide space character per character of the
                    // label; a four-character name plus the colon gives five spaces.
                    int answerCount = instituteShow.length();
                    for (int i = 0; i < answerCount; i++) {
                        answerContent.append("　");
                    }
                    answerContent.append(answer.getText());
                    holder.answerContent.setText(answerContent);
                    holder.answerTime.setText(answer.getCreated_at());
                } else {
                    holder.answerHolder.setVisibility(View.GONE);
                }

                switch (mType) {
                    case 1:
                    case 2: {
                        holder.courseName.setVisibility(View.VISIBLE);
                        holder.courseName.setText(comment.getCourse_name());
                        // A new listener capturing this row's comment is set on every bind, so a
                        // recycled view opens the course of the comment it now shows.
                        holder.courseName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClassDetailsActivity.startClassDetailsActivity(mContext, comment.getCourse_id());
                            }
                        });
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows and an empty one gives one placeholder row; otherwise there is
        // one extra row for the footer, so 3 comments yield 4 rows with the footer at position 3.
        return mCommentList == null ? 0 : (mCommentList.size() == 0 ? 1 : (mCommentList.size() + 1));
    }

    @Override
    public int getItemViewType(int position) {
        // Never reached for a null list, since the count is then 0. An empty list maps every
        // position to NO_COMMENT; otherwise position equal to the size is the footer.
        return mCommentList.size() == 0 ? NO_COMMENT : (
                position < mCommentList.size() ? ITEM_COMMENT : LOADING_MORE
        );
    }

    /**
     * Uses a full refresh rather than a range insert, so the footer, whose position shifts, is
     * rebound with the new mNoMoreData.
     */
    public void addMoreData(List<CommentListBean> datas, boolean noMoreData) {
        mCommentList.addAll(datas);
        mNoMoreData = noMoreData;
        notifyDataSetChanged();
    }

    /**
     * Only the fields for its view type are looked up and the rest stay null, so binding must use
     * the same type the holder was created with.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickName;
        TextView dateText;
        TextView commentText;
        ImageView starOne;
        ImageView starTwo;
        ImageView starThree;
        ImageView starFour;
        ImageView starFive;
        TextView courseName;
        //回答
        RelativeLayout answerHolder;
        TextView answerInstitute;
        TextView answerContent;
        TextView answerTime;

        ImageView loadMoreIcon;
        TextView loadingText;

        public CommentViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch (viewType) {
                case LOADING_MORE: {
                    loadMoreIcon = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                }
                break;
                case NO_COMMENT: {

                }
                break;
                case ITEM_COMMENT:
                default: {
                    nickName = (TextView) itemView.findViewById(R.id.tv_name);
                    dateText = (TextView) itemView.findViewById(R.id.tv_comment_date);
                    commentText = (TextView) itemView.findViewById(R.id.tv_comment);
                    avatar = (ImageView) itemView.findViewById(R.id.iv_head);
                    starOne = (ImageView) itemView.findViewById(R.id.iv_star_one);
                    starTwo = (ImageView) itemView.findViewById(R.id.iv_star_two);
                    starThree = (ImageView) itemView.findViewById(R.id.iv_star_three);
                    starFour = (ImageView) itemView.findViewById(R.id.iv_star_four);
                    starFive = (ImageView) itemView.findViewById(R.id.iv_star_five);
                    courseName = (TextView) itemView.findViewById(R.id.tv_course_name);

                    answerHolder = (RelativeLayout) itemView.findViewById(R.id.rl_answer_holder);
                    answerInstitute = (TextView) itemView.findViewById(R.id.tv_answer_institute);
                    answerContent = (TextView) itemView.findViewById(R.id.tv_answer_content);
                    answerTime = (TextView) itemView.findViewById(R.id.tv_answer_time);
                }
                break;
            }
        }
    }
}
