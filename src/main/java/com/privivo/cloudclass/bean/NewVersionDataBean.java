/*
 * Holds the result of the update check. Only the inner DataBean is Parcelable, because only data
 * goes into the Bundle; the outer wrapper stays a plain holder. The two int flags are read
 * alongside msg and apk_url by whoever shows the dialog.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of universal/version. data is handed to the update dialogs in a Bundle.
 */
public class NewVersionDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private int is_alert;//1 提示更新
        private int is_must;//1 强制更新
        private String msg;
        private String apk_url;

        public int getIs_alert() {
            return is_alert;
        }

        public int getIs_must() {
            return is_must;
        }

        public String getMsg() {
            return msg;
        }

        public String getApk_url() {
            return apk_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the two flags, then the two strings; the Parcel constructor reads in this same
         * order, so a new field must be added at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.is_alert);
            dest.writeInt(this.is_must);
            dest.writeString(this.msg);
            dest.writeString(this.apk_url);
        }

        /**
         * The only constructor declared, so any instance built in code comes through CREATOR from
         * a Parcel.
         */
        protected DataBean(Parcel in) {
            this.is_alert = in.readInt();
            this.is_must = in.readInt();
            this.msg = in.readString();
            this.apk_url = in.readString();
        }

        /**
         * Lets Bundle.getParcelable rebuild DataBean; newArray serves typed array reads.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
