/*
 * Gathers the data for binding a phone to a social login. The constructor takes the social account
 * fields, and phone, captcha and verify are filled later through setters. It is a Parcelable, so
 * the partly filled request can be passed between Android components and rebuilt by CREATOR.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestBindPhoneBean implements Parcelable {
	private String openid;
	private String unionid;
	private int type;
	private String nick_name;
	private String headurl;
	private String phone;
	private String captcha;

	/**
	 * verify is declared apart from the other fields, but it is written last and read last.
	 */
	private  String verify;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves phone, captcha and verify null until their setters are called.
	 */
	public RequestBindPhoneBean(String openid, String unionid, int type, String nick_name, String headurl) {
		this.openid = openid;
		this.unionid = unionid;
		this.type = type;
		this.nick_name = nick_name;
		this.headurl = headurl;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	/**
	 * Write order is phone, openid, captcha, unionid, type, nick_name, headurl, verify. The Parcel
	 * constructor reads back in the same order, so change both together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phone);
		dest.writeString(this.openid);
		dest.writeString(this.captcha);
		dest.writeString(this.unionid);
		dest.writeInt(this.type);
		dest.writeString(this.nick_name);
		dest.writeString(this.headurl);
		dest.writeString(this.verify);
	}

	/**
	 * Mirrors writeToParcel field for field, and a string written as null reads back as null. If
	 * openid and captcha were read in swapped order, the captcha would land in openid.
	 */
	protected RequestBindPhoneBean(Parcel in) {
		this.phone = in.readString();
		this.openid = in.readString();
		this.captcha = in.readString();
		this.unionid = in.readString();
		this.type = in.readInt();
		this.nick_name = in.readString();
		this.headurl = in.readString();
		this.verify = in.readString();
	}

	public static final Creator<RequestBindPhoneBean> CREATOR = new Creator<RequestBindPhoneBean>() {
		@Override
		public RequestBindPhoneBean createFromParcel(Parcel source) {
			return new RequestBindPhoneBean(source);
		}

		@Override
		public RequestBindPhoneBean[] newArray(int size) {
			return new RequestBindPhoneBean[size];
		}
	};
}
