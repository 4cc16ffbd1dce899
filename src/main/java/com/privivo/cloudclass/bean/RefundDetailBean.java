/*
 * Holds one refund's details together with the table of reason names. To show the reason text,
 * find the entry in the top-level list whose id equals data.refund_reason. For example, if
 * data.refund_reason is 2, the entry with id 2 supplies the name.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of center/refundinfo. The reason names sit in the top-level refund_reason list; the
 * order's own reason is the id data.refund_reason.
 */
public class RefundDetailBean {
    private DataBean data;
    /**
     * Shares its name with DataBean's refund_reason field, but this one is the name table, not an
     * id.
     */
    private List<RefundReasonBean> refund_reason;

    public DataBean getData() {
        return data;
    }

    public List<RefundReasonBean> getRefund_reason() {
        return refund_reason;
    }

    public static class DataBean {
        private String refund_no;
        private String refund_starttime;//yyyy-MM-dd HH:mm:ss
        private String real_price;
        private int refund_reason;
        private String refund_detail;
        private int refund_status;//1..4
        private String refund_lastStatetime;

        public String getRefund_no() {
            return refund_no;
        }

        public String getRefund_starttime() {
            return refund_starttime;
        }

        public String getReal_price() {
            return real_price;
        }

        public int getRefund_reason() {
            return refund_reason;
        }

        public String getRefund_detail() {
            return refund_detail;
        }

        public int getRefund_status() {
            return refund_status;
        }

        public String getRefund_lastStatetime() {
            return refund_lastStatetime;
        }
    }

    /**
     * A nested class, separate from the top-level RefundReasonBean even though both carry id and
     * name, so check which one an import brings in.
     */
    public static class RefundReasonBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
