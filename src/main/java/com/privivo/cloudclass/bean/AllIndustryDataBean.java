package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * The industry list; list sits at the top level of the answer, not under data.
 */
public class AllIndustryDataBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
