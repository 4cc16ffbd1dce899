package com.privivo.cloudclass.bean;

/**
 * Body of center/order and center/coupon. status 0 all, 1 waiting, 2 closed, 3 paid. Paging starts
 * at page 1 and callers only ever add one to it.
 */
public class RequestOrderListBean {
    private int status;
    private int page_num = 1;

    public RequestOrderListBean(int status) {
        this.status = status;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }
}
