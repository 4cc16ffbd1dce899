/*
 * Shows an array of category titles as selectable text rows and reports which index the user taps.
 * The adapter keeps the selected index in curSelcetPos, which starts at 0 so the first title is
 * highlighted. A holder's click calls notife to move that highlight and redraw every row, then
 * passes the holder's bound position to the CategoryChoiceListener.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.zhy.autolayout.utils.AutoUtils;

public class CateGoryChoiceAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the list has no rows.
     */
    private String[] titles = null;
    private CategoryChoiceListener cateGoryChoicedListener;
    private int curSelcetPos = 0;

    public CateGoryChoiceAdapter(String[] titles, CategoryChoiceListener cateGoryChoicedListener) {
        this.titles = titles;
        this.cateGoryChoicedListener = cateGoryChoicedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are plain TextViews built in code rather than inflated, 40 pixels high, with fixed
        // side and bottom margins.
        TextView view = new TextView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                40);
        params.bottomMargin = 10;
        params.leftMargin = 5;
        params.rightMargin = 5;
        view.setLayoutParams(params);
        return new MyViewHolder(view, cateGoryChoicedListener, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The selected row gets the login background and white text; every other row gets the
        // search background and grey text, so recycled views are always repainted.
        if(curSelcetPos== position){
            ((MyViewHolder)holder).button.setBackgroundResource(R.drawable.bg_login);
            ((MyViewHolder)holder).button.setTextColor(Color.parseColor("#ffffff"));
        }else{
            ((MyViewHolder)holder).button.setBackgroundResource(R.drawable.bg_index_search);
            ((MyViewHolder)holder).button.setTextColor(Color.parseColor("#666666"));
        }
        ((MyViewHolder) holder).bind(titles[position], position);
    }

    public void notife(int position){
        // Negative positions are ignored, which covers a click on a holder not yet bound (postion
        // still -1). A valid position repaints the whole list so the old highlight clears.
        if(position>=0){
            this.curSelcetPos=position;
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.length;
    }

    public static final class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView button;
        private CategoryChoiceListener cateGoryChoicedListener;
        /**
         * Stays -1 until bind runs; both notife and the click handler skip that value.
         */
        private int postion = -1;

        public MyViewHolder(final View itemView, CategoryChoiceListener cateGoryChoicedListener,final CateGoryChoiceAdapter adapter) {
            super(itemView);
            AutoUtils.auto(itemView);
            this.cateGoryChoicedListener = cateGoryChoicedListener;
            this.button = (TextView) itemView;
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // curSelcetPos is updated before the listener runs, so the listener already
                    // sees the new selection stored in the adapter.
                    adapter.notife(postion);
                    if (postion >= 0 && MyViewHolder.this.cateGoryChoicedListener != null) {
                        MyViewHolder.this.cateGoryChoicedListener.onCategoryChosen(postion);
                    }
                }
            });
        }

        public void bind(String title, int postion) {
            this.postion = postion;
            button.setText(title);
        }
    }

    public interface CategoryChoiceListener {
        public void onCategoryChosen(int postion);
    }
}
