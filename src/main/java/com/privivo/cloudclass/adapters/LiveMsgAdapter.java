/*
 * Holds a running list of live chat messages for a RecyclerView and grows it one message at a
 * time. Each message's state doubles as its view type: 0 uses the left layout, 2 a system layout,
 * and any other value the right layout. The add methods append to the list, report the insert at
 * mCountNum and then raise that counter, which tracks the list size. The string overload of addMsg
 * and addSystemMsg first go through getLiveMegBean, which caps the list at 1000 messages.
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
import com.privivo.cloudclass.bean.LiveMegBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class LiveMsgAdapter extends RecyclerView.Adapter {
    private ArrayList<LiveMegBean> mDataList   = new ArrayList<>();
    /**
     * Kept equal to mDataList.size(): it is raised after every add and lowered in getLiveMegBean
     * when a message is removed.
     */
    private int                    mCountNum   = 0;
    /**
     * Used to check that the activity is alive and to read colours when a user message is bound.
     */
    private Activity               mContext;

    public LiveMsgAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new MsgViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_msg_left, parent, false));
                break;
            // State 2 is a system message. State 0 and the default branch share MsgViewHolder but
            // inflate different layouts.
            case 2:
                viewHolder = new SystemMsgViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_msg_system, parent, false));
                break;
            default:
                viewHolder = new MsgViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_msg_right, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveMegBean liveMegBean = mDataList.get(position);
        switch (getItemViewType(position)) {
            case 2:
                SystemMsgViewHolder systemMsgViewHolder = (SystemMsgViewHolder) holder;
                systemMsgViewHolder.msgText.setText(liveMegBean.getMsg());
                break;
            default:
                MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
                // Binding stops when the activity is gone or destroyed, so the holder keeps
                // whatever it showed before.
                if (mContext == null || mContext.isDestroyed()) {
                    break;
                }
                CommonUtils.recordEvent(liveMegBean.getHeadUrl());
                // State 1 messages fall back to the teacher placeholder image; every other state
                // uses the student placeholder.
                if (liveMegBean.getState() == 1) {
                    ImageLoader.loadUrlImage(liveMegBean.getHeadUrl(), 20, 20, msgViewHolder.headImage,
                            R.drawable.icon_live_teacher_default_img);
                } else {
                    ImageLoader.loadUrlImage(liveMegBean.getHeadUrl(), 20, 20, msgViewHolder.headImage,
                            R.drawable.icon_live_student_default_img);
                }
                // Names over 15 characters are cut to their first 15 and followed by "...", e.g. a
                // 20-character name shows 15 characters and the dots.
                if (liveMegBean.getName().length() > 15) {
                    msgViewHolder.nameText.setText(liveMegBean.getName().substring(0, 15) + "...");
                } else {
                    msgViewHolder.nameText.setText(liveMegBean.getName());
                }
                msgViewHolder.msgText.setText(liveMegBean.getMsg());
                // The anchor's name is drawn in main_color; everyone else's is drawn in
                // assist_two_color.
                if (liveMegBean.isAnchor()) {
                    msgViewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.main_color));
                } else {
                    msgViewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.assist_two_color));
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The state value is returned as is, so it decides which layout onCreateViewHolder
        // inflates.
        return mDataList.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Adds the bean as given; it does not pass through getLiveMegBean, so nothing is removed here.
     * The insert is reported at the old count, which is the new item's index.
     */
    public void addMsg(LiveMegBean megBean) {
        mDataList.add(megBean);
        notifyItemInserted(mCountNum);
        mCountNum++;
    }

    public void addMsg(String name, String headUrl, String msg, boolean isAnchor) {
        // At the cap this returns a bean taken from the front of the list, and every field the
        // message uses is overwritten below.
        LiveMegBean liveMegBean = getLiveMegBean();
        // State 0 selects the left layout.
        liveMegBean.setState(0);
        liveMegBean.setName(name);
        liveMegBean.setHeadUrl(headUrl);
        liveMegBean.setMsg(msg);
        liveMegBean.setAnchor(isAnchor);
        mDataList.add(liveMegBean);
        notifyItemInserted(mCountNum);
        mCountNum++;
    }

    public void addSystemMsg() {
        // Called first so that, at 1000 messages, the oldest one is removed before this one is
        // added.
        getLiveMegBean();
        LiveMegBean liveMegBean = new LiveMegBean();
        // State 2 selects the system layout; no name, head URL or text is set on this bean.
        liveMegBean.setState(2);
        mDataList.add(liveMegBean);
        notifyItemInserted(mCountNum);
        mCountNum++;
    }

    // Once 1000 messages are held, the oldest one is removed and its bean reused
    private LiveMegBean getLiveMegBean() {
        LiveMegBean liveMegBean;
        if (mCountNum >= 1000) {
            liveMegBean = mDataList.remove(0);
            // The removal is reported before the caller's insert, which keeps the adapter's
            // positions in step with the list.
            notifyItemRemoved(0);
            mCountNum--;
        } else {
            liveMegBean = new LiveMegBean();
        }
        return liveMegBean;
    }

    public int getCountNum() {
        // Index of the newest message, e.g. 4 after five adds, or -1 when the list is empty.
        return mCountNum - 1;
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView nameText;
        private TextView msgText;

        public MsgViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            msgText = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }

    static class SystemMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView         msgText;
        private RelativeLayout  systemMsgLayout;

        public SystemMsgViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            systemMsgLayout = (RelativeLayout) itemView.findViewById(R.id.rl_system_msg);
            msgText = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }
}
