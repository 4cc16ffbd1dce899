/*
 * Shows the list of users in a live room. The owner hands in a fresh list through updateData,
 * which refills the list the adapter already holds, and then calls updateShow or onShowed to
 * redraw; updateData alone changes nothing on screen. The RecyclerView is built in code, and each
 * row marks managers with a rounded accent badge.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.LiveRoomUserNumBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveOnLineGusetFragment extends BaseFragment {
    /**
     * The same list instance lasts the fragment's lifetime, because the adapter keeps a reference
     * to it; updateData therefore changes it in place and never replaces it.
     */
    private List<LiveRoomUserNumBean.LiveUserInfo> liveUserInfos = new ArrayList<>();
    private RecyclerView recyclerView;

    public static LiveOnLineGusetFragment getInstance() {
        return new LiveOnLineGusetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top margin of 5 units, scaled to screen height.
        params.topMargin = AutoUtils.getPercentHeightSize(5);
        recyclerView.setLayoutParams(params);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyAdapter myAdapter = new MyAdapter(liveUserInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * list must not be null; its items are copied in, so later changes to the caller's list reach
     * the adapter only when updateData runs again.
     */
    public void updateData(List<LiveRoomUserNumBean.LiveUserInfo> list) {
        liveUserInfos.clear();
        liveUserInfos.addAll(list);

    }

    public void updateShow() {
        // Before onCreateView there is no RecyclerView, so the call does nothing; the data still
        // shows once onViewCreated attaches the adapter.
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onShowed() {
        updateShow();
    }

    //adapter
    public static class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<LiveRoomUserNumBean.LiveUserInfo> userInfoList;

        public MyAdapter(List<LiveRoomUserNumBean.LiveUserInfo> userInfoList) {
            this.userInfoList = userInfoList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_userinfo, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(userInfoList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return userInfoList == null ? 0 : userInfoList.size();
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView userHead;
        private TextView niceName;
        private TextView teacherMark;
        private GradientDrawable teacherMrakBg;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            userHead = (CircleImageView) itemView.findViewById(R.id.iv_userHear);
            niceName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            teacherMark = (TextView) itemView.findViewById(R.id.tv_flag);
            // teacherMrakBg is an instance field, so it is always null at this point and each
            // holder builds its own badge drawable.
            if (teacherMrakBg == null) {
                teacherMrakBg = new GradientDrawable();
                teacherMrakBg.setSize(AutoUtils.getPercentWidthSize(32), AutoUtils.getPercentHeightSize(14));
                teacherMrakBg.setColor(itemView.getResources().getColor(R.color.colorAccent));
                teacherMrakBg.setCornerRadius(AutoUtils.getPercentWidthSize(2));
            }
        }

        public void bindData(LiveRoomUserNumBean.LiveUserInfo userInfo) {
            niceName.setText(userInfo.getNick_name());

            // The avatar loads at 36 by 36, with the default head image as placeholder.
            ImageLoader.loadUrlImage(userInfo.getAvatar_url(), 36, 36, userHead, R.drawable.icon_head_default);

            // is_manager values 1 and 2 both show the badge; any other value hides it and clears
            // the background, which matters because holders are reused across rows.
            if (userInfo.getIs_manager() == 1 || userInfo.getIs_manager() == 2) {
                teacherMark.setVisibility(View.VISIBLE);
                teacherMark.setBackground(teacherMrakBg);
            } else {
                teacherMark.setVisibility(View.GONE);
                teacherMark.setBackground(null);
            }

        }
    }
}
