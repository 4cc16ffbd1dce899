/*
 * Describes one course: a course id and name, two type codes, an image string, and two pairs of
 * float prices. It is made Parcelable so it can move between Android components. writeToParcel and
 * the Parcel constructor behind CREATOR must agree on field order. Within this class the four
 * prices are assigned only when reading a Parcel; price and cur_price have getters, and en_price
 * and en_cur_price have no accessors at all.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CoursesBean implements Parcelable{

    private int course_type;
    private int course_id;
    private String course_name;

    /**
     * Without setters, a bean built with the no-arg constructor keeps these prices at 0.0f unless
     * they are set from outside this class.
     */
    private float price;
    private float cur_price;

    private float en_price;
    private float en_cur_price;

    private String course_img;
    //课包里面的类型
    private int type;

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public float getPrice() {
        return price;
    }

    public float getCur_price() {
        return cur_price;
    }

    public String getCourse_img() {
        return course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The layout is course_id, course_name, four floats (price, cur_price, en_price,
     * en_cur_price), course_img, type, then course_type. The Parcel constructor must read the same fields in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(course_id);
        dest.writeString(course_name);
        dest.writeFloat(price);
        dest.writeFloat(cur_price);
        dest.writeFloat(en_price);

        dest.writeFloat(en_cur_price);
        dest.writeString(course_img);
        dest.writeInt(type);
        dest.writeInt(course_type);
    }

    public CoursesBean() { }

    /**
     * Each read consumes the next value in write order, so using readInt where writeFloat was used
     * would misalign course_img, type and course_type after it.
     */
    protected CoursesBean(Parcel in) {

        course_id = in.readInt();
        course_name = in.readString();
        price = in.readFloat();
        cur_price = in.readFloat();
        en_price = in.readFloat();

        en_cur_price = in.readFloat();
        course_img = in.readString();
        type = in.readInt();
        course_type = in.readInt();
    }

    /**
     * Android looks up this public static field by name to recreate beans; newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<CoursesBean> CREATOR = new Parcelable.Creator<CoursesBean>() {
        public CoursesBean createFromParcel(Parcel in) {
            return new CoursesBean(in);
        }

        public CoursesBean[] newArray(int size) {
            return new CoursesBean[size];
        }
    };
}
