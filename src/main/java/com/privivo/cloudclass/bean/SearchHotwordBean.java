package com.privivo.cloudclass.bean;

import java.util.ArrayList;

/**
 * Answer of search/hotword: data is the list of hot words.
 */
public class SearchHotwordBean {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
