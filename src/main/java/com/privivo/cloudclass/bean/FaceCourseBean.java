/*
 * Holds a face-to-face course's intro, enrollment count, class list and a selected position, and
 * moves them between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the four fields in the same order, and CREATOR is how Android rebuilds an instance
 * from a Parcel.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:面授班的课程角色
 */

public class FaceCourseBean implements Parcelable {

    /**
     * intro : 可以提升孩子的一些能力，适合孩子的一些情况(视频)。。。。。。
     * enroll : 158
     * classes_info : [{"classes_id":1,"classes_name":"周日上午班","price":29900,"capacity":48,"time_desc":"周日上午7楼"},{"classes_id":2,"classes_name":"周日晚上班","price":29900,"capacity":52,"time_desc":"周日晚上8楼"}]
     */

    private String intro;//简介
    private int enroll;//报班人数
    private int SelectedPosition;//当前选中的位置
    /**
     * May be null when set through the setter; after a Parcel round trip it is never null, because
     * the Parcel constructor always allocates a list.
     */
    private List<ClassesInfoBean> classes_info;//班级下面的日期子条目

    public int getSelectedPosition() {
        return SelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        SelectedPosition = selectedPosition;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getEnroll() {
        return enroll;
    }

    public void setEnroll(int enroll) {
        this.enroll = enroll;
    }

    public List<ClassesInfoBean> getClasses_info() {
        return classes_info;
    }

    public void setClasses_info(List<ClassesInfoBean> classes_info) {
        this.classes_info = classes_info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.intro);
        dest.writeInt(this.enroll);
        // Each element must be a type Parcel.writeList can write; a null list is written as a
        // marker and read back as an empty list.
        dest.writeList(this.classes_info);
        dest.writeInt(this.SelectedPosition);
    }

    public FaceCourseBean() {
    }

    protected FaceCourseBean(Parcel in) {
        this.intro = in.readString();
        this.enroll = in.readInt();
        // The list is created before readList because readList only appends into an existing list;
        // the class loader lets it rebuild ClassesInfoBean elements.
        this.classes_info = new ArrayList<ClassesInfoBean>();
        in.readList(this.classes_info, ClassesInfoBean.class.getClassLoader());
        this.SelectedPosition = in.readInt();
    }

    public static final Creator<FaceCourseBean> CREATOR = new Creator<FaceCourseBean>() {
        @Override
        public FaceCourseBean createFromParcel(Parcel source) {
            return new FaceCourseBean(source);
        }

        @Override
        public FaceCourseBean[] newArray(int size) {
            return new FaceCourseBean[size];
        }
    };
}
