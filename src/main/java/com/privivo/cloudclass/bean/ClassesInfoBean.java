/*
 * Holds one class listing: an id, a city, deadline and start/end time strings, a student count, a
 * numeric deadline, a status, an enrolled count and a selection flag. It can be passed between
 * Android components inside a Parcel. writeToParcel flattens the ten fields in a fixed order, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Setters let callers change any field after either constructor has run.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassesInfoBean implements Parcelable{

    private int class_id;

    private String city;
    /**
     * deadline is a String while deadline_time is an int; both are stored and parcelled
     * separately, and nothing here derives one from the other.
     */
    private String deadline;
    private String start_time;
    private String end_time;
    private int students_no;

    private int deadline_time;
    private int status;
    //报名成功
    private int enroll_count;

    //是否选中
    private int selected;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }



    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStudents_no() {
        return students_no;
    }

    public void setStudents_no(int students_no) {
        this.students_no = students_no;
    }


    public int getDeadline_time() {
        return deadline_time;
    }

    public void setDeadline_time(int deadline_time) {
        this.deadline_time = deadline_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnroll_count() {
        return enroll_count;
    }

    public void setEnroll_count(int enroll_count) {
        this.enroll_count = enroll_count;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * selected is an int rather than a boolean, so it is parcelled with writeInt and any int
     * value, not just 0 or 1, round-trips unchanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The wire layout is one int, four Strings, then five ints. Changing the order here without
     * changing the Parcel constructor shifts every later read. A null String is written as a null
     * marker and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(class_id);
        dest.writeString(city);
        dest.writeString(deadline);
        dest.writeString(start_time);
        dest.writeString(end_time);

        dest.writeInt(students_no);
        dest.writeInt(deadline_time);
        dest.writeInt(status);
        dest.writeInt(enroll_count);
        dest.writeInt(selected);

    }

    /**
     * Leaves every int at 0 and every String at null until the setters fill them.
     */
    public ClassesInfoBean(){ }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; it is protected, so other code
     * rebuilds instances through CREATOR.
     */
    protected ClassesInfoBean(Parcel in) {

        class_id = in.readInt();
        city = in.readString();
        deadline = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        students_no = in.readInt();
        deadline_time = in.readInt();
        status = in.readInt();
        enroll_count = in.readInt();
        selected = in.readInt();

    }

    /**
     * Android finds this public static field by name when unparcelling; newArray only allocates an
     * array whose elements are all null.
     */
    public static final Parcelable.Creator<ClassesInfoBean> CREATOR = new Parcelable.Creator<ClassesInfoBean>() {
        public ClassesInfoBean createFromParcel(Parcel in) {
            return new ClassesInfoBean(in);
        }

        public ClassesInfoBean[] newArray(int size) {
            return new ClassesInfoBean[size];
        }
    };
}
