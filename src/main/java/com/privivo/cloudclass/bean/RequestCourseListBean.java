/*
 * Carries the filters for a paged course-list query: page, category ids, price range, listing
 * flags, sort choice and search keyword. Each constructor sets only some fields, and the rest keep
 * their initial values. For example, RequestCourseListBean(2, "1,2") yields page_size 10, page_num
 * 2, type 0, sort 1, sort_type 0, q null and face_teach 0. Getters and setters let a caller adjust
 * the filter between pages, and the Parcelable code carries all thirteen fields between
 * components.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestCourseListBean implements Parcelable {
	/**
	 * Defaults to 10 and is replaced only by the ten-argument constructor, setPage_size or the
	 * Parcel constructor.
	 */
	private int page_size = 10;
	private int page_num;
	private String category_id;//"1,2,3,4,5",  //二级分类id
	private int type = 0;  //课程类型1 文档 2 录播 3  直播
	private int listen = 0;  //系统标签   1直播  2 录播  3 面授  4 专属  5  小班课
	private String start; //最小价格
	private String height; //最大价格
	private int sort = 1;//排序 1 发售时间 2 购买人数 3  课程积分
	private int sort_type = 0;  //排序类型  0 正序  1 倒序
	private String q;//搜索关键字
	private int record = 0;
	private int live = 0;
	/**
	 * Has no initial value, so it is 0 unless the ten-argument constructor, setFace_teach or the
	 * Parcel constructor sets it.
	 */
	private int face_teach;

	/**
	 * Sets ten fields but not q, record or live, which keep null, 0 and 0.
	 */
	public RequestCourseListBean(int page_size, int page_num, String category_id, int type, int listen, String start, String height, int sort, int sort_type,int face_teach) {
		this.page_size = page_size;
		this.page_num = page_num;
		this.category_id = category_id;
		this.type = type;
		this.listen = listen;
		this.start = start;
		this.height = height;
		this.sort = sort;
		this.sort_type = sort_type;
		this.face_teach = face_teach;
	}

	public RequestCourseListBean(int page_num, String category_id) {
		this.page_num = page_num;
		this.category_id = category_id;
	}

	/**
	 * Keyword search within a category; the (String, int) constructor further down covers a
	 * keyword search with category_id left null.
	 */
	public RequestCourseListBean(int page_num, String category_id, String q) {
		this.page_num = page_num;
		this.category_id = category_id;
		this.q = q;
	}


	public int getFace_teach() {
		return face_teach;
	}

	public void setFace_teach(int face_teach) {
		this.face_teach = face_teach;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getListen() {
		return listen;
	}

	public void setListen(int listen) {
		this.listen = listen;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getSort_type() {
		return sort_type;
	}

	public void setSort_type(int sort_type) {
		this.sort_type = sort_type;
	}

	@Override
	public int describeContents() {
		return 0;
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

	/**
	 * Writes q between height and sort rather than in declaration order, and the Parcel
	 * constructor must read in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.page_size);
		dest.writeInt(this.page_num);
		dest.writeString(this.category_id);
		dest.writeInt(this.type);
		dest.writeInt(this.listen);
		dest.writeString(this.start);
		dest.writeString(this.height);
		dest.writeString(this.q);
		dest.writeInt(this.sort);
		dest.writeInt(this.sort_type);
		dest.writeInt(this.record);
		dest.writeInt(this.live);
		dest.writeInt(this.face_teach);
	}

	/**
	 * Reads in the same order writeToParcel writes. If the two fall out of step, an int is read
	 * where a string was written, and every later field is misaligned.
	 */
	protected RequestCourseListBean(Parcel in) {
		this.page_size = in.readInt();
		this.page_num = in.readInt();
		this.category_id = in.readString();
		this.type = in.readInt();
		this.listen = in.readInt();
		this.start = in.readString();
		this.height = in.readString();
		this.q = in.readString();
		this.sort = in.readInt();
		this.sort_type = in.readInt();
		this.record = in.readInt();
		this.live = in.readInt();
		this.face_teach = in.readInt();
	}

	public static final Creator<RequestCourseListBean> CREATOR = new Creator<RequestCourseListBean>() {
		@Override
		public RequestCourseListBean createFromParcel(Parcel source) {
			return new RequestCourseListBean(source);
		}

		@Override
		public RequestCourseListBean[] newArray(int size) {
			return new RequestCourseListBean[size];
		}
	};

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * The (String, int) parameter order tells this apart from the (int, String) constructor;
	 * category_id stays null here.
	 */
	public RequestCourseListBean(String q, int page_num) {
		this.page_num = page_num;
		this.q = q;
	}

}
