package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of a teacher's comments, with the comment counts of the teacher.
 */
public class TeacherDetailCommentDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CommentBean comment;
        private List<CommentListBean> list;

        public CommentBean getComment() {
            return comment;
        }

        public List<CommentListBean> getList() {
            return list;
        }
    }
}
