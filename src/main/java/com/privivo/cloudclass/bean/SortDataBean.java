/*
 * Models a three-level category tree read from JSON so that levels two and three can be shown in
 * one mixed list. ListBean is the top level and keeps a local selection flag. ChildBeanX and
 * ChildBean report item types 0 and 1 through getItemType, which lets an adapter pick a title or
 * child layout for each row. Only the two lower levels can be written to a Parcel: each writes its
 * own fields, and ChildBeanX nests its children as a typed list.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;

import com.privivo.cloudclass.interfaces.ItemViewType;

import java.util.List;

/**
 * The category tree of course/category, three levels deep: list (top level, not under data), each
 * entry's _child, and their _child. Level two and three rows share one list on the sort screen,
 * told apart by getItemType (0 title, 1 child).
 */
public class SortDataBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int category_id;
        private String name;
        private List<ChildBeanX> _child;
        //左侧菜单是否选中，仅本地使用
        private int selected;

        public int getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public List<ChildBeanX> get_child() {
            return _child;
        }

        /**
         * Returns the flag as an int, not a boolean, and gives back whatever value the screen
         * stored.
         */
        public int isSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public static class ChildBeanX implements ItemViewType {
            private int category_id;
            private String name;
            private List<ChildBean> _child;

            public int getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public List<ChildBean> get_child() {
                return _child;
            }

            @Override
            public int getItemType() {
                // Type 0 marks a second-level entry, shown as a title above its ChildBean rows,
                // which return 1.
                return 0;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes the id, the name, then the child list, and the Parcel constructor must
                // read them back in that same order.
                dest.writeInt(this.category_id);
                dest.writeString(this.name);
                // writeTypedList writes a marker for a null list, and createTypedArrayList then
                // returns null. An entry with no children therefore comes back with _child null
                // rather than empty.
                dest.writeTypedList(this._child);
            }

            protected ChildBeanX(Parcel in) {
                this.category_id = in.readInt();
                this.name = in.readString();
                // Rebuilds each child through ChildBean.CREATOR, so this read depends on that
                // field staying public and static.
                this._child = in.createTypedArrayList(ChildBean.CREATOR);
            }

            public static final Creator<ChildBeanX> CREATOR = new Creator<ChildBeanX>() {
                @Override
                public ChildBeanX createFromParcel(Parcel source) {
                    return new ChildBeanX(source);
                }

                @Override
                public ChildBeanX[] newArray(int size) {
                    return new ChildBeanX[size];
                }
            };

            public static class ChildBean implements ItemViewType {
                private int category_id;
                private String name;

                public int getCategory_id() {
                    return category_id;
                }

                public String getName() {
                    return name;
                }

                @Override
                public int getItemType() {
                    // Type 1 marks a third-level row, listed under the type-0 title of its parent.
                    return 1;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Only the id and name are written, since ChildBean holds no children of its
                    // own.
                    dest.writeInt(this.category_id);
                    dest.writeString(this.name);
                }

                protected ChildBean(Parcel in) {
                    this.category_id = in.readInt();
                    this.name = in.readString();
                }

                public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
                    @Override
                    public ChildBean createFromParcel(Parcel source) {
                        return new ChildBean(source);
                    }

                    @Override
                    public ChildBean[] newArray(int size) {
                        return new ChildBean[size];
                    }
                };
            }
        }
    }
}
