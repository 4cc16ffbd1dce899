/*
 * Holds the filter and paging values of the user's course list request and carries them through a
 * Parcel. The fields are written and read back as seven ints in one fixed order, so a saved bean
 * comes back with the same values.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of center/course, the user's own courses. Kept in the saved state as a Parcelable.
 */
public class RequestCourseBean implements Parcelable {
    private int page_num;
    private int type;//0 全部 1 免费 2 付费
    /**
     * Starts at 1 for a bean made with the empty constructor. The Parcel constructor replaces it
     * with whatever was written, so a restored bean keeps the sort it had.
     */
    private int sort = 1;//1 学习状态 2 加入时间
    private int listen;
    private int record;
    private int live;
    private int face_teach;

    /**
     * Leaves page_num, type and the four remaining ints at 0, and sort at 1.
     */
    public RequestCourseBean() {
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getListen() {
        return listen;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getFace_teach() {
        return face_teach;
    }

    public void setFace_teach(int face_teach) {
        this.face_teach = face_teach;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly, because a Parcel
        // returns values by position. Swapping two writes would, for example, hand type's value to
        // sort on restore.
        dest.writeInt(this.page_num);
        dest.writeInt(this.type);
        dest.writeInt(this.sort);
        dest.writeInt(this.listen);
        dest.writeInt(this.record);
        dest.writeInt(this.live);
        dest.writeInt(this.face_teach);
    }

    protected RequestCourseBean(Parcel in) {
        this.page_num = in.readInt();
        this.type = in.readInt();
        this.sort = in.readInt();
        this.listen = in.readInt();
        this.record = in.readInt();
        this.live = in.readInt();
        this.face_teach = in.readInt();
    }

    public static final Creator<RequestCourseBean> CREATOR = new Creator<RequestCourseBean>() {
        @Override
        public RequestCourseBean createFromParcel(Parcel source) {
            return new RequestCourseBean(source);
        }

        @Override
        public RequestCourseBean[] newArray(int size) {
            return new RequestCourseBean[size];
        }
    };
}
