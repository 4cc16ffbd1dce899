/*
 * Renders a fragment's order list as a RecyclerView with three row kinds: order rows, a trailing
 * load-more footer, and a single empty row when the list holds no orders. notifyDataChanged
 * replaces the data, addMoreData appends a page, and notifyPositonDataChanged edits or removes one
 * entry after the fragment finishes an action. Binding picks each order's status text and which of
 * the two action buttons show from its balance status, order type and refund, learn and comment
 * flags. The two click handlers repeat that same branching to send each tap to a fragment method,
 * a confirm dialog or another activity, so the bind and click branches have to be changed
 * together.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CommentActivity;
import com.privivo.cloudclass.activities.RefundDetailActivity;
import com.privivo.cloudclass.bean.OrderListBean;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.fragments.OrderFragment;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

    /**
     * Taken from the isMoreData argument of notifyDataChanged or addMoreData. When true, the
     * footer hides its spinner image and shows the bottom text.
     */
    private boolean mNoMoreData = false;
    /**
     * Stays null until the first notifyDataChanged. While it is null, getItemCount returns 0, so
     * nothing is bound.
     */
    private List<OrderListBean.DataBean.ListBean> mDatalist;
    private OrderFragment mFragment;
    /**
     * Given by the creator and read only in notifyPositonDataChanged. For types 0, 4 and 6 it
     * decides whether an entry is updated in place, removed, or left unchanged.
     */
    private int mWitch;

    public OrderListAdapter(OrderFragment fragment, int witch) {
        mFragment = fragment;
        mWitch = witch;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder holder = null;
        // View types come from getItemViewType: 1 is the footer, 2 is the empty row, and anything
        // else is an order row. Each holder looks up only the views of its own layout.
        switch (viewType) {
            case 1:
                holder = new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_more, parent, false), viewType);
                break;
            case 2:
                holder = new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_nocourse, parent, false), viewType);
                break;
            default:
                holder = new OrderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order, parent, false), viewType);
                break;
        }

        return holder;
    }

    /**
     * Holder fields that the current view type did not look up are null, so each case below
     * touches only the views its own layout provides.
     */
    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                if (mNoMoreData) {
                    holder.loadMoreImage.setVisibility(View.GONE);
                    holder.loadingText.setText(R.string.loading_bottom);
                } else {
                    holder.loadMoreImage.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(R.string.loading);
                }
                break;
            case 2:
                holder.descriptionText.setText(R.string.order_no_order);
                break;
            default:
                // Order rows occupy positions 0 to size-1, so position indexes mDatalist directly.
                // The footer at index size is type 1 and never reaches this branch.
                final OrderListBean.DataBean.ListBean bean = mDatalist.get(position);

                // 跳转至课程详情
                holder.holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClassDetailsActivity.startClassDetailsActivity(mFragment.getActivity(), bean
                                .getCourse_id());
                    }
                });

                // 加载图片
                ImageLoader.loadImage(bean.getCourse_img(), 100, 66, holder.courseImage);

                holder.descriptionText.setText(bean.getCourse_name());
                holder.orderTimeText.setText(bean.getAdd_time());
                // The localized prefix is concatenated with the raw order id, and the same id is
                // later passed to RefundDetailActivity.
                holder.orderNumText.setText(mFragment.getResources().getString(R.string
                        .order_order_num) + bean.getOrder_id());

                // 判断课程付费类型，类型 3 显示美元符号
                switch (bean.getPay_type()) {
                    case 3:
                        holder.priceText.setText(mFragment.getResources().getString(R.string
                                .order_order_all_money) + "$" + bean.getReal_price());
                        break;
                    // Any pay type other than 3, including unexpected values, gets the yuan sign.
                    default:
                        holder.priceText.setText(mFragment.getResources().getString(R.string
                                .order_order_all_money) + "￥" + bean.getReal_price());
                        break;
                }


                // Holders are recycled, so both buttons are hidden first and each status case
                // re-shows only the buttons it uses. For example, a view last bound to a status 1
                // order would otherwise keep a visible dealOne when rebound to a status 6 order.
                holder.dealOneText.setVisibility(View.GONE);
                holder.dealTwoText.setVisibility(View.GONE);

                // Both listeners are replaced on every bind and capture this bind's bean and
                // position. A recycled view therefore never acts on the order it showed before.
                holder.dealOneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDealOneClicked(bean, position);
                    }
                });

                holder.dealTwoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDealTwoClicked(bean, position);
                    }
                });

                // 检查是否是面授课程
                switch (bean.getOrder_type()) {
                    // Order type 2 also changes which status-3 buttons appear below, and how
                    // onDealTwoClicked handles them.
                    case 2:
                        holder.faceImage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.faceImage.setVisibility(View.GONE);
                        break;
                }

                // 根据订单状态设置状态文字和操作按钮
                switch (bean.getBalance_status()) {
                    // Status 1 shows both buttons. In the click handlers, dealOne opens a confirm
                    // dialog that calls cancleOrder, and dealTwo calls payMoney.
                    case 1:
                        holder.orderStatusText.setText(R.string.order_order_waiting_pay);
                        holder.orderStatusText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealOneText.setVisibility(View.VISIBLE);
                        holder.dealOneText.setText(R.string.order_order_cancle_order);
                        holder.dealTwoText.setVisibility(View.VISIBLE);
                        holder.dealTwoText.setText(R.string.order_order_go_pay);
                        holder.dealTwoText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setBackgroundResource(R.drawable.bg_unpay);
                        break;
                    // Status 2 shows both buttons. dealOne confirms and then calls deleteOrder;
                    // dealTwo calls commitOrder.
                    case 2:
                        holder.orderStatusText.setText(R.string.order_order_closed);
                        holder.orderStatusText.setTextColor(Color.parseColor("#797979"));
                        holder.dealOneText.setVisibility(View.VISIBLE);
                        holder.dealOneText.setText(R.string.order_order_delete);
                        holder.dealTwoText.setVisibility(View.VISIBLE);
                        holder.dealTwoText.setText(R.string.order_order_buy_again);
                        holder.dealTwoText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setBackgroundResource(R.drawable.bg_unpay);
                        break;
                    case 3:
                        holder.orderStatusText.setText(R.string.order_order_sucess);
                        holder.orderStatusText.setTextColor(Color.parseColor("#797979"));
                        // onDealTwoClicked tests this same condition. Traced: is_learn true gives
                        // the comment button, or the see-comment text once is_comment is true.
                        // is_learn false with order type 2 and is_refund 0 also gives the comment
                        // button. With order type 2 and is_refund 1 it gives refund on dealTwo.
                        // Any other order type with is_refund 1 gives start-learn on dealTwo plus
                        // refund on dealOne.
                        if (bean.isIs_learn() || (bean.getOrder_type() == 2 && bean
                                .getIs_refund() == 0)) {
                            holder.dealTwoText.setVisibility(View.VISIBLE);
                            holder.dealTwoText.setTextColor(Color.parseColor("#268FFF"));
                            holder.dealTwoText.setBackgroundResource(R.drawable
                                    .bg_filter_selected);
                            if (bean.isIs_comment())
                                holder.dealTwoText.setText(R.string.order_order_see_praise);
                            else
                                holder.dealTwoText.setText(R.string.order_order_to_praise);
                        } else {
                            switch (bean.getOrder_type()) {
                                case 2:
                                    holder.dealTwoText.setVisibility(View.VISIBLE);
                                    holder.dealTwoText.setTextColor(Color.parseColor("#797979"));
                                    holder.dealTwoText.setBackgroundResource(R.drawable
                                            .bg_filter_unselected);
                                    holder.dealTwoText.setText(R.string.order_order_apply_refund);
                                    break;
                                default:
                                    holder.dealTwoText.setVisibility(View.VISIBLE);
                                    holder.dealTwoText.setTextColor(Color.parseColor("#268FFF"));
                                    holder.dealTwoText.setBackgroundResource(R.drawable
                                            .bg_filter_selected);
                                    holder.dealTwoText.setText(R.string.order_order_start_learn);
                                    // dealOne becomes visible only here within status 3.
                                    // onDealOneClicked repeats the is_refund == 1 check before
                                    // calling startRefund.
                                    if (bean.getIs_refund() == 1) {
                                        holder.dealOneText.setVisibility(View.VISIBLE);
                                        holder.dealOneText.setText(R.string.order_order_apply_refund);
                                    }
                                    break;
                            }

                        }
                        break;
                    // Status 4 shows both buttons. dealOne confirms and then calls
                    // cancleExitOrder; dealTwo opens RefundDetailActivity.
                    case 4:
                        holder.orderStatusText.setText(R.string.order_order_certain_refund);
                        holder.orderStatusText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealOneText.setVisibility(View.VISIBLE);
                        holder.dealTwoText.setVisibility(View.VISIBLE);
                        holder.dealOneText.setText(R.string.order_order_cancle_refund);
                        holder.dealTwoText.setText(R.string.order_order_see_refund);
                        holder.dealTwoText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setBackgroundResource(R.drawable.bg_unpay);
                        break;
                    // Statuses 5 and 6 show only dealTwo, and onDealTwoClicked sends it to the
                    // refund detail screen. dealOneClicked ignores these statuses.
                    case 5:
                        holder.orderStatusText.setText(R.string.order_order_deal_refund);
                        holder.orderStatusText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setVisibility(View.VISIBLE);
                        holder.dealTwoText.setText(R.string.order_order_see_refund);
                        holder.dealTwoText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setBackgroundResource(R.drawable.bg_unpay);
                        break;
                    case 6:
                        holder.orderStatusText.setText(R.string.order_order_complete_refund);
                        holder.orderStatusText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setVisibility(View.VISIBLE);
                        holder.dealTwoText.setText(R.string.order_order_see_refund);
                        holder.dealTwoText.setTextColor(Color.parseColor("#FF1818"));
                        holder.dealTwoText.setBackgroundResource(R.drawable.bg_unpay);
                        break;
                    // Any other status gets empty status text, and both buttons stay hidden from
                    // the reset above.
                    default:
                        holder.orderStatusText.setText("");
                        break;
                }
                break;
        }
    }

    /**
     * Branches on the same fields as binding, so a tap runs the action matching the label dealTwo
     * was given. A status outside 1 to 6 does nothing.
     */
    private void onDealTwoClicked(OrderListBean.DataBean.ListBean bean, int position) {

        switch (bean.getBalance_status()) {
            case 1:
                // 去支付
                mFragment.payMoney(bean, position);
                break;
            case 2:
                // 重新购买
                mFragment.commitOrder(bean, position);
                break;
            case 3:
                if (bean.isIs_learn() || (bean.getOrder_type() == 2 && bean
                        .getIs_refund() == 0)) {
                    // 去评论 or 查看评论
                    if (bean.isIs_comment()){
                        CommentActivity.startCommentActivity(mFragment,bean.getCourse_id());
                    }else {
                        mFragment.startComment(bean, position);
                    }
                } else {
                    switch (bean.getOrder_type()) {
                        case 2:
                            // 申请退款
                            mFragment.startRefund(bean, position);
                            break;
                        // Any order type other than 2 opens class details for a result, passing 52
                        // as the request code.
                        default:
                            // 开始学习
                            ClassDetailsActivity.startClassDetailsActivityForResult(mFragment,bean
                                    .getCourse_id(), 52);
                            break;
                    }

                }
                break;
            // All three refund statuses open the same refund detail screen, keyed by the order id.
            case 4:
            case 5:
            case 6:
                //看退款
                RefundDetailActivity.startRefundDetailActivity(mFragment,bean.getOrder_id());
                break;
        }
    }

    /**
     * Statuses 1, 2 and 4 first show a NormalDialogFragment and call the fragment only from its
     * positive-click listener. Status 3 calls startRefund directly when is_refund is 1. Any other
     * status does nothing, which matches binding, where dealOne stays hidden for them.
     */
    private void onDealOneClicked(final OrderListBean.DataBean.ListBean bean, final int position) {
        switch (bean.getBalance_status()) {
            case 1:
                //提示是否取消订单  ：取消订单
                NormalDialogFragment instance = NormalDialogFragment.getInstance(mFragment.getString
                                (R.string
                                        .order_order_cancle_order), mFragment.getString(R.string
                        .order_dialog_certain_cancle_order));
                instance.show(mFragment.getChildFragmentManager(), "");
                instance.setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        mFragment.cancleOrder(bean, position);
                    }
                });
                break;
            case 2:
                //提示是否删除订单 ：删除订单
                NormalDialogFragment deleteOrder = NormalDialogFragment.getInstance(mFragment
                                .getString(R.string.order_order_delete), mFragment.getString(R.string
                                .order_dialog_certain_delete_order));
                deleteOrder.show(mFragment.getChildFragmentManager(), "");
                deleteOrder.setOnPositiveClickListener(new NormalDialogFragment
                        .PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        mFragment.deleteOrder(bean, position);
                    }
                });
                break;
            case 3:
                // 申请退款
                if (bean.getIs_refund() == 1) {
                    mFragment.startRefund(bean, position);
                }
                break;
            case 4:
                //提示是否取消退款 :取消退款
                NormalDialogFragment cancleExitOrder = NormalDialogFragment.getInstance
                        (mFragment.getString(R.string.order_order_cancle_refund), mFragment
                                .getString(R.string.order_dialog_certain_cancle_refund));
                cancleExitOrder.show(mFragment.getChildFragmentManager(), "");
                cancleExitOrder.setOnPositiveClickListener(new NormalDialogFragment
                        .PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        mFragment.cancleExitOrder(bean, position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and an empty list gives 1, the empty row. n orders give n+1
        // rows, the extra one being the footer; for example, 3 orders give 4 rows with the footer
        // at position 3.
        return mDatalist == null ? 0 : (mDatalist.size() == 0 ? 1 : mDatalist.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Kept in step with getItemCount. With 3 orders, positions 0 to 2 return 0 and position 3
        // returns 1. An empty list returns 2 for its only position. A null list falls back to the
        // base type, 0, though no rows exist then.
        return mDatalist == null ? super.getItemViewType(position) : (mDatalist.size() == 0 ? 2 :
                (position == mDatalist.size() ? 1 : 0));
    }

    /**
     * 改变显示数据源，显示全部
     *
     * @param isMoreData 是否已没有更多数据
     */
    public void notifyDataChanged(List<OrderListBean.DataBean.ListBean> dataList, boolean
            isMoreData) {
        // After the first call the same list object is cleared and reused, so a reference obtained
        // from getDatalist keeps seeing the current contents. The caller's list is copied in, not
        // kept.
        if (mDatalist == null) {
            mDatalist = new ArrayList<>();
        } else {
            mDatalist.clear();
        }

        // A null dataList leaves an empty list, which displays the empty row rather than the
        // footer.
        if (dataList != null) {
            mDatalist.addAll(dataList);
        }

        mNoMoreData = isMoreData;

        notifyDataSetChanged();
    }

    /**
     * 加载分页时添加数据
     *
     * @param isMoreData 是否已没有更多数据
     */
    public void addMoreData(List<OrderListBean.DataBean.ListBean> dataList, boolean isMoreData) {
        // Expects mDatalist to have been created by an earlier notifyDataChanged. New orders go
        // after the existing ones, so the footer moves to the new end.
        if (dataList != null) {
            mDatalist.addAll(dataList);
        }

        mNoMoreData = isMoreData;

        notifyDataSetChanged();
    }

    /**
     * 按操作类型更新指定 position 的数据源并刷新列表
     *
     * @param type     操作类型
     * @param position 位置
     */
    public void notifyPositonDataChanged(int type, int position) {
        // position must be an order index from 0 to size-1. Every branch that changes data
        // refreshes the whole list with notifyDataSetChanged, which rebinds the positions captured
        // by the click listeners.
        switch (type) {
            // Type 0 sets status 2 only when mWitch is 0. For any other mWitch it just refreshes.
            case 0:
                switch (mWitch) {
                    case 0:
                        mDatalist.get(position).setBalance_status(2);
                        break;
                }
                notifyDataSetChanged();
                break;
            case 1:
                //删除订单
                mDatalist.remove(position);
                notifyDataSetChanged();
                break;
            // Types 2 and 3 set status 3 and status 4 respectively, whatever mWitch holds.
            case 2:
                mDatalist.get(position).setBalance_status(3);
                notifyDataSetChanged();
                break;
            case 3:
                mDatalist.get(position).setBalance_status(4);
                notifyDataSetChanged();
                break;
            // With mWitch 0, the order returns to status 3 with is_refund set to 1. For order
            // types other than 2 and not yet learned, that binds start-learn plus a refund button.
            // With mWitch 1 or 3 the row is removed. Other values only refresh.
            case 4:
                switch (mWitch) {
                    case 0:
                        OrderListBean.DataBean.ListBean evaluteBean = mDatalist.get(position);
                        evaluteBean.setBalance_status(3);
                        evaluteBean.setIs_refund(1);
                        break;
                    case 1:
                    case 3:
                        mDatalist.remove(position);
                        break;
                }

                notifyDataSetChanged();
                break;
            case 5:
                //标记为已评价
                mDatalist.get(position).setIs_comment(true);
                notifyDataSetChanged();
                break;
            // Type 6 refreshes only when it changes something: mWitch 0 sets status 1, and mWitch
            // 3 removes the row. Any other value leaves both the data and the display untouched.
            case 6:
                switch (mWitch) {
                    case 0:
                        mDatalist.get(position).setBalance_status(1);
                        notifyDataSetChanged();
                        break;
                    case 3:
                        mDatalist.remove(position);
                        notifyDataSetChanged();
                        break;
                }

                break;
        }
    }

    /**
     * Returns the live backing list, not a copy, or null before the first notifyDataChanged. Edits
     * made through it appear only after a notify call.
     */
    public List<OrderListBean.DataBean.ListBean> getDatalist() {
        return mDatalist;
    }

    /**
     * Each holder looks up only the views of the layout that matches its type, and the other
     * fields stay null.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderTimeText;
        TextView orderNumText;
        TextView orderStatusText;
        TextView descriptionText;
        TextView priceText;
        TextView dealOneText;
        TextView dealTwoText;
        ImageView courseImage;
        FrameLayout holder;
        ImageView faceImage;
        ImageView loadMoreImage;
        TextView loadingText;

        public OrderViewHolder(View itemView, int type) {
            super(itemView);
            // The whole inflated row is passed through AutoUtils sizing before its child views are
            // looked up.
            AutoUtils.autoSize(itemView);
            switch (type) {
                case 1:
                    loadMoreImage = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
                case 2:
                    descriptionText = (TextView) itemView.findViewById(R.id.tv_data);
                    break;
                default:
                    orderTimeText = (TextView) itemView.findViewById(R.id.tv_order_time);
                    orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
                    orderStatusText = (TextView) itemView.findViewById(R.id.tv_order_status);
                    descriptionText = (TextView) itemView.findViewById(R.id.tv_des);
                    priceText = (TextView) itemView.findViewById(R.id.tv_price);
                    dealOneText = (TextView) itemView.findViewById(R.id.tv_deal_one);
                    dealTwoText = (TextView) itemView.findViewById(R.id.tv_deal_two);
                    courseImage = (ImageView) itemView.findViewById(R.id.iv_image);
                    faceImage = (ImageView) itemView.findViewById(R.id.iv_face_course);
                    holder = (FrameLayout) itemView.findViewById(R.id.fl_holder);
            }

        }
    }

}
