/*
 * Shows search-history strings as one text row each, backed directly by the list passed to the
 * constructor. The adapter keeps that reference rather than a copy. clearData therefore empties
 * the caller's list too, and any edits the caller makes show up after a notify call.
 */
package com.privivo.cloudclass.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter
        .SearchHotwordViewHolder> {

    private ArrayList<String> mHistoryList;

    public SearchHistoryAdapter(ArrayList<String> historyList) {
        mHistoryList = historyList;
    }

    @Override
    public SearchHotwordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHotwordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_hotword, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHotwordViewHolder holder, int position) {

        holder.hotwordText.setText(mHistoryList.get(position));

    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, because its size is read here with no null
        // check.
        return mHistoryList.size();
    }

    /**
     * 清空历史记录
     */
    public void clearData(){

        mHistoryList.clear();
        notifyDataSetChanged();
    }

    static class SearchHotwordViewHolder extends RecyclerView.ViewHolder {

        TextView hotwordText;

        public SearchHotwordViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            hotwordText = (TextView) itemView.findViewById(R.id.tv_hotword);
        }
    }
}
