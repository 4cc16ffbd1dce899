/*
 * Shows a course catalogue, passed in as a parcelable list of group and child rows, in a
 * RecyclerView, and expands or collapses groups on tap. A tap on a child plays video, asks for
 * login or signup, or requests live-room entry through postLoadData. The choice depends on the
 * trial flag, the login key, the host activity's sign state, the item type and the live status.
 * The tapped child is kept in bean while the request runs, and its ids are added to the reply
 * before the live activity starts. refreshClassLiveState lets the host update one item's live
 * status; the host must be a ClassDetailsActivity.
 */
package com.privivo.cloudclass.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.adapters.CatalogAdapter;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.bean.EnterExitRoomDataBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestEnterExitLiveRoomBean;
import com.privivo.cloudclass.interfaces.ItemViewType;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.privivo.cloudclass.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class CatalogFragment extends BaseFragment {

    private static final String COURSE_CATELOG = "data";
    /**
     * 加入直播间
     */
    private static final int GET_ENTER_ROOM_DATA = 2;

    /**
     * Flat list in which group headers and their children are interleaved; indexes follow adapter
     * positions.
     */
    private ArrayList<ItemViewType> mDatas = new ArrayList<>();

    private RecyclerView mRcCatalog;

    /**
     * Child that sent the last live-room request, read when the reply arrives; a second tap before
     * the reply overwrites it.
     */
    private ClassDetailBean.DataBean.CourseCatelogBean.ChildBean bean;

    /**
     * Stores the list in the arguments so that it survives recreation; onCreate reads it back.
     */
    public static BaseFragment getInstance(ArrayList<ItemViewType> courseCatelog) {
        CatalogFragment List = new CatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(COURSE_CATELOG, courseCatelog);
        List.setArguments(bundle);
        return List;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = getArguments().getParcelableArrayList(COURSE_CATELOG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_common, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRcCatalog = (RecyclerView) view.findViewById(R.id.rc_common);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up here because mRcCatalog is assigned in onViewCreated and the adapter needs the
        // activity.
        mRcCatalog.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcCatalog.setHasFixedSize(true);
        final CatalogAdapter adapter = new CatalogAdapter(getActivity(), mDatas);
        mRcCatalog.setAdapter(adapter);
        mRcCatalog.setItemAnimator(new DefaultItemAnimator());
        // 菜单列表项点击事件
        mRcCatalog.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcCatalog) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                ItemViewType view = mDatas.get(vh.getAdapterPosition());
                if (view instanceof ClassDetailBean.DataBean.CourseCatelogBean) {
                    ClassDetailBean.DataBean.CourseCatelogBean parentBean = (ClassDetailBean.DataBean.CourseCatelogBean) view;
                    // isOpen is toggled between 0 and 1, and the adapter is told to open or close
                    // the group at that position.
                    if (parentBean.getIsOpen() == 0) {
                        parentBean.setIsOpen(1);
                        adapter.openGroup(vh.getAdapterPosition(), vh);
                    } else {
                        parentBean.setIsOpen(0);
                        adapter.closeGroup(vh.getAdapterPosition(), vh);
                    }
                } else {
                    // Any row that is not a group is cast to a child.
                    ClassDetailBean.DataBean.CourseCatelogBean.ChildBean childBean = (ClassDetailBean.DataBean.CourseCatelogBean.ChildBean) view;
                    ClassDetailsActivity activity = (ClassDetailsActivity) getActivity();
                    // 试听
                    if (childBean.isListen() == 1) {
                        activity.getVideoPath(childBean.getParent_id(), childBean.getId());
                    } else if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                        // With sign state 0 a signup-ended toast is shown, with 2 the lesson
                        // opens, and any other value starts signup.
                        switch (activity.getSignState()) {
                            case 0:
                                CommonUtils.showToast(activity, getString(R.string.class_detail_signup_end));
                                break;
                            case 2:
                                // Item type 2 is a live lesson; every other type plays video
                                // directly, even though default comes first.
                                switch (childBean.getItemType()) {
                                    default:
                                        activity.getVideoPath(childBean.getParent_id(), childBean.getId());
                                        break;
                                    case 2:
                                        // Live status 4 is what refreshClassLiveState stores for
                                        // server status 2: a replay plays if media_id > 0,
                                        // otherwise a toast is shown.
                                        if (4 == childBean.getLive_status()) {
                                            if (childBean.getMedia_id() > 0) {
                                                activity.getVideoPath(childBean.getParent_id(), childBean.getId());
                                            } else {
                                                CommonUtils.showToast(getActivity(), getString(R.string.class_catalog_toast_live_finish));
                                            }
                                        } else {
                                            // The child is saved before the request so the reply
                                            // can be matched to it; the request body carries
                                            // course id, section id and 1.
                                            bean = childBean;
                                            postLoadData(GET_ENTER_ROOM_DATA, "http://api.edu.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(childBean.getCourse_id(), childBean.getId(), 1)), true);
                                        }
                                        break;
                                }
                                break;
                            default:
                                activity.signUpCourse();
                                break;
                        }
                    } else {
                        // Not logged in: opens login with request code 3.
                        LoginActivity.startLoginActivityForResult(activity, 3);
                    }
                }
            }
        });

    }

    /**
     * Finds the first child row with this id and maps live_status 0→0, 1→1, 2→4; any other value
     * leaves it unchanged and skips the refresh. For example, (15, 2) sets status 4 on item 15, so
     * the next tap on it takes the replay branch.
     */
    public void refreshClassLiveState(int itemId, int live_status) {
        if (null != mDatas) {
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                // Only rows of type 2 are cast to ChildBean and compared by id.
                if (mDatas.get(i).getItemType() == 2) {
                    ClassDetailBean.DataBean.CourseCatelogBean.ChildBean childBean = (ClassDetailBean.DataBean.CourseCatelogBean.ChildBean) mDatas.get(i);
                    if (childBean.getId() == itemId) {
                        switch (live_status) {
                            case 0:
                                childBean.setLive_status(0);
                                break;
                            case 1:
                                childBean.setLive_status(1);
                                break;
                            case 2:
                                childBean.setLive_status(4);
                                break;
                            default:
                                return;
                        }
                        // Relies on mRcCatalog, so it must run after onViewCreated.
                        mRcCatalog.getAdapter().notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onLoadDataSucess(int type, String str) {
        // Calls super first so the base class still handles the version-check reply.
        super.onLoadDataSucess(type, str);
        switch (type) {
            case GET_ENTER_ROOM_DATA:
                EnterExitRoomDataBean bean = CommonUtils.getGson().fromJson(str, EnterExitRoomDataBean.class);
                ClassDetailsActivity activity = (ClassDetailsActivity) getActivity();
                // Course and section ids come from the tapped child saved in bean.
                bean.getData().getLive_srv().setCourseId(this.bean.getCourse_id());
                bean.getData().getLive_srv().setSectionId(this.bean.getId());
                activity.startLiveActivity(bean.getData().getLive_srv());
                break;

        }
    }

    @Override
    protected void onLoadDataError(int type, String response) {
        super.onLoadDataError(type, response);
        switch (type) {
            case GET_ENTER_ROOM_DATA:
                if (!TextUtils.isEmpty(response)) {
                    ErrorDataBean errorDataBean = CommonUtils.getGson().fromJson(response, ErrorDataBean.class);
                    if (errorDataBean.getStatus() == 3006) {
                        CommonUtils.showToast(getActivity(), errorDataBean.getMsg());
                    } else if (errorDataBean.getStatus() == 3013) {
                        CommonUtils.showToast(getActivity(), errorDataBean.getMsg());
                    } else {
                        CommonUtils.showToast(getActivity(), getString(R.string.video_play_no_net));
                    }
                }
                break;

        }
    }
}
