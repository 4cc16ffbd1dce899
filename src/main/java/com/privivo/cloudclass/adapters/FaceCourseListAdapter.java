/*
 * Lists face-to-face class sessions, one row per ClassesInfoBean, each showing a city with a
 * start-end time range and a selected or unselected icon. The list passed in is stored by
 * reference, so later changes to it appear once the caller notifies the adapter. Each holder looks
 * up its three views once, and binding then only sets the text, the icon and the divider's
 * visibility.
 */
package com.privivo.cloudclass.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ClassesInfoBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FaceCourseListAdapter extends RecyclerView.Adapter<FaceCourseListAdapter.FaceCourseListViewHolder> {

    private List<ClassesInfoBean> mClassesInfo;

    public FaceCourseListAdapter(List<ClassesInfoBean> datas) {
        mClassesInfo = datas;
    }

    @Override
    public FaceCourseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaceCourseListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_course_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FaceCourseListViewHolder holder, int position) {
        ClassesInfoBean classesInfoBean = mClassesInfo.get(position);
        StringBuilder beidu = new StringBuilder();
        // Builds "city(start-end)"; for city "A", start "s" and end "e" the text is "A(s-e)".
        beidu.append(classesInfoBean.getCity()).append("(").append(classesInfoBean.getStart_time()).append("-").append(classesInfoBean.getEnd_time()).append(")");
        holder.timeText.setText(beidu);
        // Only selected == 1 counts as selected, and any other value shows the unselected icon.
        // The bitmap is decoded again on every bind.
        if (classesInfoBean.getSelected() == 1) {
            holder.selectIcon.setImageBitmap(CommonUtils.decodeRawBitmap(holder.timeText.getContext(), R.drawable.icon_pay_selected));
        } else {
            holder.selectIcon.setImageBitmap(CommonUtils.decodeRawBitmap(holder.timeText.getContext(), R.drawable.icon_pay_unselected));
        }

        // The last row hides its divider so no line is drawn below the end of the list.
        if (position == mClassesInfo.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mClassesInfo == null ? 0 : mClassesInfo.size();
    }

    static class FaceCourseListViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView selectIcon;
        View divider;

        public FaceCourseListViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_face_time);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_face_course_select);
            divider = itemView.findViewById(R.id.divide);
        }
    }
}
