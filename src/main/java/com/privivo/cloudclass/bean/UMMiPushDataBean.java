/*
 * Models a push payload as three nested Parcelables: the outer bean holds an ExtraBean, which
 * holds a ParamBean with the value and pushType strings. Writing goes from outer to inner, with
 * each level calling writeParcelable on its child and passing the flags down. Reading mirrors
 * this, with each level asking readParcelable for its child using that child's class loader. Each
 * class needs its public static CREATOR, because readParcelable finds the child's Creator through
 * the class name written into the Parcel.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UMMiPushDataBean implements Parcelable {

    /**
     * Null until setExtra or the Parcel constructor assigns it.
     */
    private ExtraBean extra;

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public static class ExtraBean implements Parcelable {


        public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
            @Override
            public ExtraBean createFromParcel(Parcel source) {
                return new ExtraBean(source);
            }

            @Override
            public ExtraBean[] newArray(int size) {
                return new ExtraBean[size];
            }
        };

        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public void setParam(ParamBean param) {
            this.param = param;
        }

        public static class ParamBean implements Parcelable {

            public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
                @Override
                public ParamBean createFromParcel(Parcel source) {
                    return new ParamBean(source);
                }

                @Override
                public ParamBean[] newArray(int size) {
                    return new ParamBean[size];
                }
            };

            private String value;
            private String pushType;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getPushType() {
                return pushType;
            }

            public void setPushType(String pushType) {
                this.pushType = pushType;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes value, then pushType; the Parcel constructor below reads them in this
                // order.
                dest.writeString(this.value);
                dest.writeString(this.pushType);
            }

            public ParamBean() {
            }

            protected ParamBean(Parcel in) {
                this.value = in.readString();
                this.pushType = in.readString();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the class name of param and then its fields; a null param is written as a
            // null marker and read back as null.
            dest.writeParcelable(this.param, flags);
        }

        public ExtraBean() {
        }

        protected ExtraBean(Parcel in) {
            // ParamBean's class loader is needed so readParcelable can load the class named in the
            // Parcel and find its CREATOR.
            this.param = in.readParcelable(ParamBean.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Follows the same pattern as ExtraBean: a null extra comes back null, so getExtra() can
        // return null after a round trip.
        dest.writeParcelable(this.extra, flags);
    }

    public UMMiPushDataBean() {
    }

    protected UMMiPushDataBean(Parcel in) {
        this.extra = in.readParcelable(ExtraBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<UMMiPushDataBean> CREATOR = new Parcelable.Creator<UMMiPushDataBean>() {
        @Override
        public UMMiPushDataBean createFromParcel(Parcel source) {
            return new UMMiPushDataBean(source);
        }

        @Override
        public UMMiPushDataBean[] newArray(int size) {
            return new UMMiPushDataBean[size];
        }
    };
}
