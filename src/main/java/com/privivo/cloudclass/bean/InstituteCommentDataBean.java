/*
 * Holds a parsed comments answer, with the page's rows in data.list as CommentListBean items, read
 * through getData().getList().
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of an institute's comments.
 */
public class InstituteCommentDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommentListBean> list;

        public List<CommentListBean> getList() {
            return list;
        }
    }
}
