/*
 * Shows the details of one class in a vertical list that ClassDetailAdaper builds from a
 * ClassDetailBean and a course type passed in the arguments. Row taps are resolved by view type
 * into opening a teacher, an institute or another course. The tap listener is attached in
 * onViewCreated, the adapter is created later in onActivityCreated, and pause, resume and finish
 * events are forwarded to the adapter once it exists.
 */
package com.privivo.cloudclass.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.InstituteDetailActivity;
import com.privivo.cloudclass.activities.PersonInstituteDetailActivity;
import com.privivo.cloudclass.activities.TeacherDetailActivity;
import com.privivo.cloudclass.adapters.ClassDetailAdaper;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;

import java.util.List;

public class ClassDetailFragment extends BaseFragment {
    /**
     * Argument keys for the parcelled class data and the course type.
     */
    private static final String CLASS_DATA = "data";
    private static final String COURSE_TYPE = "type";

    private RecyclerView mRcDetails;
    private ClassDetailAdaper mClassDetailAdaper;

    /**
     * Stores the bean as a Parcelable so it can be rebuilt from the arguments when the fragment is
     * re-created.
     */
    public static BaseFragment getInstance(ClassDetailBean data, int courseType) {
        ClassDetailFragment classDetailFragment = new ClassDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CLASS_DATA, data);
        bundle.putInt(COURSE_TYPE, courseType);
        classDetailFragment.setArguments(bundle);
        return classDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_common, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRcDetails = (RecyclerView) view.findViewById(R.id.rc_common);
        // The listener reads mClassDetailAdaper at tap time, by which point onActivityCreated has
        // set it.
        mRcDetails.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcDetails) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Adapter position of the tapped row, used both for its view type and to index
                // into the data.
                int position = holder.getAdapterPosition();
                // The row's view type picks the action: a teacher, the institute or a recommended
                // course opens. Taps on any other type are ignored.
                switch (mClassDetailAdaper.getItemViewType(position)) {
                    case ClassDetailAdaper.TYPE_TEACHER:
                        List<ClassDetailBean.DataBean.TeacherBean> teacherBeanList =  mClassDetailAdaper.getClassDetailBean()
                                .getData().getTeacher();
                        // the teacher list starts at adapter position 4
                        ClassDetailBean.DataBean.TeacherBean teacherBean = teacherBeanList.get(position - 4);
                        TeacherDetailActivity.startActivity(getActivity(), teacherBean.getId());
                        break;
                    case ClassDetailAdaper.TYPE_ORGAINIZE:
                        // Institutes whose form type is "person" open the person institute screen;
                        // every other form type opens the general institute screen, both with the
                        // class's institute id.
                        switch (mClassDetailAdaper.getClassDetailBean().getData().getInstitute().getForm_type()) {
                            case "person":
                                PersonInstituteDetailActivity.startActivity(getActivity(), mClassDetailAdaper.getClassDetailBean().getData().getInstitute_id());
                                break;
                            default:
                                InstituteDetailActivity.startActivity(getActivity(), mClassDetailAdaper.getClassDetailBean().getData().getInstitute_id());
                                break;
                        }
                        break;
                    case ClassDetailAdaper.TYPE_RECOMMEND:
                        // The adapter maps the row position to its recommended course, whose
                        // course id opens a new class details screen.
                        ClassDetailsActivity.startClassDetailsActivity(getActivity(),
                                mClassDetailAdaper.getRecommentData(position).getCourse_id());
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ClassDetailBean data = getArguments().getParcelable(CLASS_DATA);
        // The layout manager and adapter are set here, once the view exists; the same bean and
        // course type from the arguments go to the adapter.
        mRcDetails.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcDetails.setHasFixedSize(true);
        mClassDetailAdaper = new ClassDetailAdaper(getActivity(), data, getArguments().getInt(COURSE_TYPE));
        mRcDetails.setAdapter(mClassDetailAdaper);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null until onActivityCreated has run, hence this check and the same ones
        // below.
        if (mClassDetailAdaper != null) {
            mClassDetailAdaper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mClassDetailAdaper != null) {
            mClassDetailAdaper.onResume();
        }
    }

    @Override
    public void toFinish() {
        super.toFinish();
        if (mClassDetailAdaper != null) {
            mClassDetailAdaper.toFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
