package com.privivo.cloudclass.bean;

import java.util.ArrayList;

/**
 * The local search history, newest first, kept as JSON in SpUtils "search_history".
 */
public class SearchHistoryBean {
    private ArrayList<String> historyList;

    public SearchHistoryBean(ArrayList<String> historyList) {
        this.historyList = historyList;
    }

    public ArrayList<String> getHistoryList() {
        return historyList;
    }
}
