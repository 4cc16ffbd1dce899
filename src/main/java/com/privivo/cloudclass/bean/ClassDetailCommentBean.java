/*
 * The comment rows sit one level down, under data.comment_list, and nothing else of the answer is
 * kept.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of a course's comments.
 */
public class ClassDetailCommentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommentListBean> comment_list;

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }
    }
}
