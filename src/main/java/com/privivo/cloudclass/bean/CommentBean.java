/*
 * Holds counts of good, middling and poor comments together with a praise string, and carries them
 * through an Android Parcel. writeToParcel writes three ints and then the String, and the Parcel
 * constructor behind CREATOR reads them in that order.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable {

    //好评数
    private int good_comment_num;
    //中评数
    private int in_comment_num;
    //差评数
    private int low_comment_num;
    private String praise;

    /**
     * Assigns the four values as given without checks, so negative counts or a null praise are
     * stored as is.
     */
    public CommentBean(int good_comment_num,  int in_comment_num, int low_comment_num, String praise) {
        this.good_comment_num = good_comment_num;
        this.in_comment_num = in_comment_num;
        this.low_comment_num = low_comment_num;
        this.praise = praise;
    }

    public int getGood_comment_num() {
        return good_comment_num;
    }

    public void setGood_comment_num(int good_comment_num) {
        this.good_comment_num = good_comment_num;
    }

    public int getIn_comment_num() {
        return in_comment_num;
    }

    public void setIn_comment_num(int in_comment_num) {
        this.in_comment_num = in_comment_num;
    }

    public int getLow_comment_num() {
        return low_comment_num;
    }

    public void setLow_comment_num(int low_comment_num) {
        this.low_comment_num = low_comment_num;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Any field added here must also be read in the Parcel constructor at the same position, or
     * later values are read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(good_comment_num);
        dest.writeInt(in_comment_num);
        dest.writeInt(low_comment_num);
        dest.writeString(praise);
    }

    /**
     * Leaves all three counts at 0 and praise at null; a null praise survives a parcel round trip
     * as null.
     */
    public CommentBean() { }

    protected CommentBean(Parcel in) {
        good_comment_num = in.readInt();
        in_comment_num = in.readInt();
        low_comment_num = in.readInt();
        praise = in.readString();
    }

    /**
     * Used by Android to rebuild beans from a Parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
