/*
 * Holds the profile answer and moves it between screens as a Parcel. The outer bean writes its
 * DataBean as a nested Parcelable. DataBean writes its twelve fields, eleven strings and one int,
 * in a fixed order that its Parcel constructor reads back in the same order. Each getter returns
 * the stored value unchanged; nothing here checks or converts it.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's profile from center/getUserInfo. It travels to the edit screen as a Parcelable.
 */
public class UserAccountBean implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String avatar_url;
        private String nick_name;
        private String short_desc;
        private String county;
        private String province;
        private String city;
        private String phone;
        private String email;
        //行业id，数字字符串
        private String industry;
        private String industry_name;
        private int sex;//1 男 2 女
        private String birthday;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getShort_desc() {
            return short_desc;
        }

        public String getCounty() {
            return county;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getIndustry() {
            return industry;
        }

        public String getIndustry_name() {
            return industry_name;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These writes must stay in step with the reads in the Parcel constructor below.
            // Moving email above phone here alone, for example, would swap the two values when the
            // edit screen reads the bean.
            dest.writeString(this.avatar_url);
            dest.writeString(this.nick_name);
            dest.writeString(this.short_desc);
            dest.writeString(this.county);
            dest.writeString(this.province);
            dest.writeString(this.city);
            dest.writeString(this.phone);
            dest.writeString(this.email);
            dest.writeString(this.industry);
            dest.writeString(this.industry_name);
            // sex is the only int and is written between two strings. The constructor reads it
            // with readInt at the same position, and any mismatch there would also misread
            // birthday.
            dest.writeInt(this.sex);
            dest.writeString(this.birthday);
        }

        protected DataBean(Parcel in) {
            this.avatar_url = in.readString();
            this.nick_name = in.readString();
            this.short_desc = in.readString();
            this.county = in.readString();
            this.province = in.readString();
            this.city = in.readString();
            this.phone = in.readString();
            this.email = in.readString();
            this.industry = in.readString();
            this.industry_name = in.readString();
            this.sex = in.readInt();
            this.birthday = in.readString();
        }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the fields and writes a null data as null.
        // The reader therefore gets null back rather than an empty DataBean.
        dest.writeParcelable(this.data, flags);
    }

    protected UserAccountBean(Parcel in) {
        // DataBean's class loader is passed so readParcelable can find the class named in the
        // Parcel and call its CREATOR.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserAccountBean> CREATOR = new Parcelable.Creator<UserAccountBean>() {
        @Override
        public UserAccountBean createFromParcel(Parcel source) {
            return new UserAccountBean(source);
        }

        @Override
        public UserAccountBean[] newArray(int size) {
            return new UserAccountBean[size];
        }
    };
}
