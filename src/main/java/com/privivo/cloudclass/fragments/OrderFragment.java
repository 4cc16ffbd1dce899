/*
 * Shows one tab of the user's order list, pages it from the server, and runs per-order actions
 * (cancel, delete, cancel refund, refund, pay, comment, re-order). Each network call goes through
 * postLoadData with an action code, and its reply comes back to onLoadDataSucess or
 * onLoadDataError, which switch on that code. Row actions first store the row index in
 * mClickPosition, so the reply or activity result knows which row to update. Paging state
 * (mRequestBean's page number, mLoadingMore, mNoMoreData, mStaleMoreData) is shared by
 * pull-to-refresh, the scroll listener and the reply handlers.
 */
package com.privivo.cloudclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.CertainOrderActivity;
import com.privivo.cloudclass.activities.CommentActivity;
import com.privivo.cloudclass.activities.PayMoneyActivity;
import com.privivo.cloudclass.activities.RefundActivity;
import com.privivo.cloudclass.adapters.OrderListAdapter;
import com.privivo.cloudclass.bean.OrderListBean;
import com.privivo.cloudclass.bean.RequestCancleOrderBean;
import com.privivo.cloudclass.bean.RequestOrderListBean;
import com.privivo.cloudclass.bean.SingUpCourseBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;
import com.privivo.cloudclass.views.refresh.PtrHandler;

import java.util.List;

/**
 * 订单列表界面
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Action codes passed to postLoadData and echoed back to the reply handlers, mixed with
     * request codes for the activities started for a result; the values must stay distinct because
     * they share one number space.
     */
    private static final int GET_MORE_DATA = 1;

    public static final int REQEUST_REFUND = 5;

    private static final int GET_ORDER_LIST = 0;

    private static final int CANCLE_ORDER = 2;

    private static final int DELETE_ORDER = 3;

    private static final int CANCLE_REFRUND = 4;

    private static final int REQUEST_PAY = 6;

    private static final int REQUEST_COMMENT = 7;

    private static final int COMMIT_ORDER = 8;

    private static final int REQUEST_CERTAIN_ORDER = 9;

    /**
     * Bundle key under which the tab id is kept, both in the arguments and in saved state.
     */
    private static final String WITCH = "witch";

    private RecyclerView mRcOrderList;

    private PtrFrameLayout mFlRefreshLayout;

    private OrderListAdapter mOrderListAdapter;

    /**
     * Index of the row whose action is pending, or -1 when none is; reply handlers ignore row
     * updates while it is -1.
     */
    private int mClickPosition = -1;

    /**
     * True while a next-page request is in flight, so the scroll listener does not send a second
     * one.
     */
    private boolean mLoadingMore = false;

    /**
     * Set once a page comes back with fewer than 10 items; stops further load-more requests until
     * a full first page arrives again.
     */
    private boolean mNoMoreData = false;

    /**
     * Number of in-flight load-more replies to discard because a refresh started after they were
     * sent.
     */
    private int mStaleMoreData = 0;

    /**
     * Request body reused for every list call; it carries the status filter and the current page
     * number.
     */
    private RequestOrderListBean mRequestBean;

    /**
     * Tab ids read from the WITCH argument; loadData maps each one to the status code sent to the
     * server.
     */
    private static final int PAGE_ALL = 0, PAGE_NEED_PAY = 1, PAGE_SUCESS = 2, PAGE_CLOSE = 3;

    private ImageView mIvLoading;

    private TextView mTvLoadingError;

    /**
     * Holds the spinner and error text shown until the first list load succeeds; after that it is
     * nulled, and code tests it for null to tell the first load from later ones.
     */
    private FrameLayout mFlLoadingHolder;

    private int mWitch;

    /**
     * Puts the tab id into the arguments so it survives recreation through the framework's
     * argument restore.
     */
    public static OrderFragment getInstance(int witch) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(WITCH, witch);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the tab id is read from saved state, which onSaveInstanceState writes.
        if (savedInstanceState == null) {
            mWitch = getArguments().getInt(WITCH);
        } else {
            mWitch = savedInstanceState.getInt(WITCH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFlRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        // The header is inflated without a parent because the refresh layout takes it as its own
        // header view.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_header, null);
        ImageLoader.loadPlaceholder((ImageView) header.findViewById(R.id.refresh_image));
        mFlRefreshLayout.setHeaderView(header);
        mRcOrderList = (RecyclerView) view.findViewById(R.id.rc_commons);
        mRcOrderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false));
        mRcOrderList.addOnScrollListener(mOnRecycleViewScrollListener);
        // The adapter gets the fragment so its rows can call the public action methods below, and
        // gets the tab id.
        mOrderListAdapter = new OrderListAdapter(this, mWitch);
        mRcOrderList.setAdapter(mOrderListAdapter);
        mFlRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the list cannot scroll further up, that is,
                // when it is at the top.
                return !mRcOrderList.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request body is still null if no load has run yet on this tab, so it is
                // built here with the same tab-to-status mapping as loadData.
                if (mRequestBean == null) {
                    switch (mWitch) {
                        case PAGE_ALL:
                            mRequestBean = new RequestOrderListBean(0);
                            break;
                        case PAGE_NEED_PAY:
                            mRequestBean = new RequestOrderListBean(1);
                            break;
                        case PAGE_SUCESS:
                            mRequestBean = new RequestOrderListBean(3);
                            break;
                        case PAGE_CLOSE:
                            mRequestBean = new RequestOrderListBean(2);
                            break;
                        default:
                            mRequestBean = new RequestOrderListBean(0);
                            break;
                    }
                }
                // This clears any load-more state so scrolling can request pages again after the
                // refresh. A load-more response still in flight is counted so it is dropped.
                if (mLoadingMore) {
                    mStaleMoreData++;
                }
                mLoadingMore = false;
                // A refresh always restarts from page 1; the scroll listener then increments from
                // there.
                mRequestBean.setPage_num(1);
                postLoadData(GET_ORDER_LIST, "https://api.school.example/api/v2.0/center/order",
                        CommonUtils.getGson().toJson(mRequestBean), false);
            }
        });
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ImageLoader.loadPlaceholder(mIvLoading);
        mTvLoadingError = (TextView) view.findViewById(R.id.tv_load_error);
        mFlLoadingHolder = (FrameLayout) view.findViewById(R.id.fl_loading);

        setOnClickListener(this, new int[]{R.id.tv_load_error});

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start only the all-orders tab loads at once; other tabs stay empty until
        // loadData or refreshData is called. After a restore every tab reloads.
        if (savedInstanceState == null) {
            switch (mWitch) {
                case PAGE_ALL:
                    loadData();
                    break;
            }
        } else {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(WITCH, mWitch);
    }

    /**
     * Builds a new request body at page 1; the status code is not the tab index, since PAGE_SUCESS
     * (2) sends 3 and PAGE_CLOSE (3) sends 2.
     */
    public void loadData() {
        switch (mWitch) {
            case PAGE_ALL:
                mRequestBean = new RequestOrderListBean(0);
                break;
            case PAGE_NEED_PAY:
                mRequestBean = new RequestOrderListBean(1);
                break;
            case PAGE_SUCESS:
                mRequestBean = new RequestOrderListBean(3);
                break;
            case PAGE_CLOSE:
                mRequestBean = new RequestOrderListBean(2);
                break;
            default:
                mRequestBean = new RequestOrderListBean(0);
                break;
        }
        postLoadData(GET_ORDER_LIST, "https://api.school.example/api/v2.0/center/order",
                CommonUtils.getGson().toJson(mRequestBean), false);
    }

    /**
     * Replies are dispatched on the action code given to postLoadData; list replies replace or
     * extend the adapter data, and action replies update the single row at mClickPosition.
     */
    @Override
    protected void onLoadDataSucess(int action, String response) {
        super.onLoadDataSucess(action, response);
        switch (action) {
            case GET_ORDER_LIST:
                // On the first successful load the loading overlay is hidden for good, and its
                // views are dropped.
                if (mFlLoadingHolder != null) {
                    mFlLoadingHolder.setVisibility(View.GONE);
                    mFlLoadingHolder = null;
                    mIvLoading = null;
                    mTvLoadingError = null;
                }

                mFlRefreshLayout.refreshComplete();
                List<OrderListBean.DataBean.ListBean> list = CommonUtils.getGson().fromJson
                        (response, OrderListBean.class).getData().getList();
                // A page of fewer than 10 items is taken as the last one; for example, 7 items
                // sets the flag, and the scroll listener stops asking for more.
                mNoMoreData = (list == null || list.size() < 10) ? true : false;
                mOrderListAdapter.notifyDataChanged(list, mNoMoreData);
                mClickPosition = -1;
                break;
            case GET_MORE_DATA:
                // A reply counted as stale by onRefreshBegin is dropped without touching the list;
                // for example, a page-3 request in flight when a refresh starts sets the count to
                // 1, and its reply only brings it back to 0.
                if (mStaleMoreData > 0) {
                    mStaleMoreData--;
                    break;
                }
                list = CommonUtils.getGson().fromJson(response, OrderListBean.class).getData()
                        .getList();
                // The flag is only ever set here, never cleared, so a full page cannot undo an end
                // reached earlier; only a fresh list load resets it.
                if (list == null || list.size() < 10) {
                    mNoMoreData = true;
                }
                mLoadingMore = false;
                mOrderListAdapter.addMoreData(list, mNoMoreData);
                break;
            case CANCLE_ORDER:
                // The row change depends on the tab: on the unpaid tab the cancelled order is
                // removed, and elsewhere the adapter is asked to update that row in place.
                if (-1 != mClickPosition) {
                    switch (mWitch) {
                        case PAGE_NEED_PAY:
                            mOrderListAdapter.getDatalist().remove(mClickPosition);
                            mOrderListAdapter.notifyDataSetChanged();
                            break;
                        default:
                            // The first argument is an update code the adapter interprets; each
                            // action here passes its own code with the row index.
                            mOrderListAdapter.notifyPositonDataChanged(0, mClickPosition);
                            break;
                    }
                    mClickPosition = -1;
                    CommonUtils.showToast(getActivity(), getString(R.string
                            .order_toast_cancle_sucess));
                }
                break;
            case DELETE_ORDER:
                if (-1 != mClickPosition) {
                    mOrderListAdapter.notifyPositonDataChanged(1, mClickPosition);
                    mClickPosition = -1;
                    CommonUtils.showToast(getActivity(), getString(R.string
                            .order_toast_delete_sucess));
                }
                break;
            case CANCLE_REFRUND:
                if (-1 != mClickPosition) {
                    mOrderListAdapter.notifyPositonDataChanged(2,
                            mClickPosition);
                    mClickPosition = -1;
                    CommonUtils.showToast(getActivity(), getString(R.string
                            .order_toast_cancle_quit_sucess));
                }
                break;
            case COMMIT_ORDER:
                SingUpCourseBean bean = CommonUtils.getGson().fromJson(response, SingUpCourseBean.class);
                // The order is only regenerated when the reply's status is 0; any other status
                // leaves the list as it is, with no message.
                if (bean.getData().getStatus() == 0) {
                    //status为0代表生成数据成功
                    switch (mWitch) {
                        case PAGE_CLOSE:
                            // On the closed tab the old row is removed from the list and its bean
                            // is sent straight to payment.
                            OrderListBean.DataBean.ListBean closedBean = (OrderListBean.DataBean.ListBean)
                                    mOrderListAdapter.getDatalist().remove(mClickPosition);
                            mOrderListAdapter.notifyDataSetChanged();
                            payMoney(closedBean, mClickPosition);
                            mClickPosition = -1;
                            break;
                        default:
                            // On other tabs the row keeps its place; it takes the new order id and
                            // balance status 1 before payment opens.
                            mOrderListAdapter.getDatalist().get(mClickPosition).setOrder_id(bean.getData().getOrder_id());
                            mOrderListAdapter.getDatalist().get(mClickPosition).setBalance_status(1);
                            mOrderListAdapter.notifyDataSetChanged();
                            payMoney(mOrderListAdapter.getDatalist().get(mClickPosition),
                                    mClickPosition);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onLoadDataError(int action, String response) {
        switch (action) {
            case GET_ORDER_LIST:
                // The error text replaces the spinner only while the first load is pending and the
                // adapter still has no data; after that, a failed refresh just ends the refresh
                // animation.
                if (mFlLoadingHolder != null && mOrderListAdapter.getDatalist() == null) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadingError.setVisibility(View.VISIBLE);
                }
                mFlRefreshLayout.refreshComplete();
                break;
            case GET_MORE_DATA:
                // A stale load-more failure is dropped like a stale success, so it does not roll
                // back the page number of the request that replaced it.
                if (mStaleMoreData > 0) {
                    mStaleMoreData--;
                    break;
                }
                mLoadingMore = false;
                // The page was advanced before sending, so it is rolled back; for example, page 2
                // becomes 3 on scroll, returns to 2 on failure, and the next scroll asks for 3
                // again.
                mRequestBean.setPage_num(mRequestBean.getPage_num() - 1);
                break;
            case CANCLE_ORDER:
                CommonUtils.showToast(getActivity(), getString(R.string.order_toast_cancle_fail));
                mClickPosition = -1;
                break;
            case DELETE_ORDER:
                mClickPosition = -1;
                break;
            case CANCLE_REFRUND:
                CommonUtils.showToast(getContext(), getString(R.string.order_toast_cancle_quit_fail));
                mClickPosition = -1;
                break;
            case COMMIT_ORDER:
                CommonUtils.showToast(getContext(), getString(R.string.order_toast_order_fail));
                break;
        }
    }

    /**
     * The cancel, delete and cancel-refund requests send the same body holding only the order id,
     * and differ only in action code and endpoint.
     */
    public void cancleOrder(OrderListBean.DataBean.ListBean bean, int position) {
        mClickPosition = position;
        postLoadData(CANCLE_ORDER, "https://api.school.example/api/v2.0/center/cancelorder",
                CommonUtils.getGson().toJson(new RequestCancleOrderBean(bean.getOrder_id())),
                true);
    }

    public void deleteOrder(OrderListBean.DataBean.ListBean bean, int position) {
        mClickPosition = position;
        postLoadData(DELETE_ORDER, "https://api.school.example/api/v2.0/center/deleteorder",
                CommonUtils.getGson().toJson(new RequestCancleOrderBean(bean.getOrder_id())),
                true);
    }

    public void cancleExitOrder(OrderListBean.DataBean.ListBean bean, int position) {
        mClickPosition = position;
        postLoadData(CANCLE_REFRUND, "https://api.school.example/api/v2.0/center/cancelrefund",
                CommonUtils.getGson().toJson(new RequestCancleOrderBean(bean.getOrder_id())),
                true);
    }

    public void startRefund(OrderListBean.DataBean.ListBean bean, int position) {
        mClickPosition = position;
        String sign;
        // Pay type 3 is shown in dollars and any other in yuan; for example, a real price of 99
        // with pay type 3 is passed as "$99".
        switch (bean.getPay_type()) {
            case 3:
                sign = "$" + bean.getReal_price();
                break;
            default:
                sign = "￥" + bean.getReal_price();
        }
        RefundActivity.startRefundActivityForResult(this, bean.getOrder_id(), sign,
                REQEUST_REFUND);
    }

    /**
     * Order type 2 opens the confirm screen with the class id, name and phone in mode 2; every
     * other type passes only the course id in mode 1.
     */
    public void commitOrder(OrderListBean.DataBean.ListBean bean, int position) {
        switch (bean.getOrder_type()) {
            case 2:
                CertainOrderActivity.startCertainOrderActivityForResult(this, bean.getCourse_id(),
                        bean.getClasses_id(), bean.getClasses_name()
                        , bean.getClasses_phone()
                        , REQUEST_CERTAIN_ORDER, 2);
                break;
            default:
                CertainOrderActivity.startCertainOrderActivityForResult(this, bean.getCourse_id(), REQUEST_CERTAIN_ORDER, 1);
                break;
        }
    }

    /**
     * Starts payment for the row, with the currency chosen the same way as in startRefund; a
     * successful result is applied to that row by refreshPaySucess.
     */
    public void payMoney(OrderListBean.DataBean.ListBean bean, int position) {
        mClickPosition = position;
        String sign;
        switch (bean.getPay_type()) {
            case 3:
                sign = "$";
                break;
            default:
                sign = "￥";
                break;
        }
        PayMoneyActivity.startPayMoneyActivityForResult(this, bean.getCourse_name(), sign +
                bean.getReal_price(), bean.getOrder_id(), REQUEST_PAY);
    }

    public void startComment(OrderListBean.DataBean.ListBean bean, int position) {
        mClickPosition = position;
        CommentActivity.startCommentActivityForResult(this, bean.getCourse_id(), REQUEST_COMMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than OK, such as a cancelled screen, change nothing and keep
        // mClickPosition as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQEUST_REFUND:
                if (-1 != mClickPosition && mOrderListAdapter != null) {
                    mOrderListAdapter.notifyPositonDataChanged(3,
                            mClickPosition);
                    mClickPosition = -1;
                }
                break;
            case REQUEST_PAY:
                refreshPaySucess();
                break;
            case REQUEST_COMMENT:
                if (-1 != mClickPosition && mOrderListAdapter != null) {
                    mOrderListAdapter.notifyPositonDataChanged(5, mClickPosition);
                    mClickPosition = -1;
                }
                break;
            case REQUEST_CERTAIN_ORDER:
            // Both this request code and 52 lead to a reload of the list rather than a single-row
            // update.
            case 52:
                refreshData();
                break;
        }
    }

    /**
     * Public so payment success can also be applied from outside this fragment's activity results;
     * it does nothing unless a row is pending.
     */
    public void refreshPaySucess() {
        if (-1 != mClickPosition && mOrderListAdapter != null) {
            mOrderListAdapter.notifyPositonDataChanged(4,
                    mClickPosition);
            mClickPosition = -1;
        }
    }

    public void refreshData() {
        // With no data yet, the loading overlay is shown again and a full first load runs;
        // otherwise the refresh layout is asked to refresh by itself.
        if (mOrderListAdapter != null && (mOrderListAdapter.getDatalist() == null)) {
            mIvLoading.setVisibility(View.VISIBLE);
            mTvLoadingError.setVisibility(View.GONE);
            loadData();
        } else {
            if (mFlRefreshLayout != null) {
                mFlRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Requests the next page when the list stops scrolling with its last item visible; onScrolled
     * tracks the last visible position, and onScrollStateChanged acts on it.
     */
    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView
            .OnScrollListener() {
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The last item is visible when its position plus one equals the item count; for
            // example, with 11 items the last visible position must be 10.
            if (mOrderListAdapter != null && (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    ((lastVisiblePosition + 1) == mOrderListAdapter.getItemCount()))) {
                // Load-more is skipped while another page is loading, after the end was reached,
                // or during a refresh, which would reset the page anyway.
                if (!mLoadingMore && !mNoMoreData && !mFlRefreshLayout.isRefreshing()) {
                    mLoadingMore = true;
                    // The page is advanced before the request, and onLoadDataError rolls it back
                    // if the request fails.
                    mRequestBean.setPage_num(mRequestBean.getPage_num() + 1);
                    postLoadData(GET_MORE_DATA, "https://api.school.example/api/v2.0/center/order",
                            CommonUtils.getGson().toJson(mRequestBean), false);
                }
            }

        }
    };

    /**
     * Retries the first load with the request body built by loadData, swapping the error text back
     * to the spinner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_error:
                mTvLoadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                postLoadData(GET_ORDER_LIST, "https://api.school.example/api/v2.0/center/order",
                        CommonUtils.getGson().toJson(mRequestBean), false);
                break;
        }
    }
}
