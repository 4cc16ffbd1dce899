/*
 * Shows a bottom-anchored dialog with three wheels for year, month and day, and reports the chosen
 * date to a listener when the confirm view is tapped. Callers build it through
 * DateTimePickerBuilder, whose values travel in the arguments Bundle and are read back in
 * onCreate. onViewCreated fills the year and month wheels and then the day wheel, whose length
 * depends on the selected year and month; onValueChange updates the selected fields and rebuilds
 * the day wheel whenever year or month moves. Wheel values are zero-based indexes, while the
 * selected fields and the callback use one-based months and days.
 */
package com.privivo.cloudclass.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.privivo.cloudclass.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateTimePickerDialogFragment extends DialogFragment
        implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Wheels whose values are indexes into their displayed strings, not the dates themselves.
     */
    private NumberPicker mTimePickerYear;
    private NumberPicker mTimePickerMonth;
    private NumberPicker mTimePickerDay;

    private int mYearStart;
    private int mYearEnd;
    private int mMonthStart;
    private int mMonthEnd;
    private int mDayStart;
    private int mDayEnd;
    /**
     * Current choice, kept as a real year, a month from 1 to 12 and a day from 1; onValueChange
     * converts wheel indexes into these.
     */
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;


    /**
     * Bundle keys shared by getInstance and onCreate; each put must use the same key as its get.
     */
    private static final String START_YEAR = "start_year";
    private static final String END_YEAR = "end_year";
    private static final String START_MONTH = "start_month";
    private static final String END_MONTH = "end_month";
    private static final String START_DAY = "start_day";
    private static final String END_DAY = "end_day";
    private static final String SELECTED_YEAR = "selected_year";
    private static final String SELECTED_MONTH = "selected_month";
    private static final String SELECTED_DAY = "selected_day";


    /**
     * Plain field, not part of the arguments, so a fragment recreated by the system has no
     * listener until setOnCertainClickListener is called again.
     */
    private OnCertainClickListener mOnCertainClickListener;

    /**
     * Private, so instances come from DateTimePickerBuilder.build; all nine values go into the
     * arguments Bundle, which the framework keeps across recreation.
     */
    private static DateTimePickerDialogFragment getInstance(int yearStart, int yearEnd,
                                    int monthStart, int monthEnd,
                                    int dayStart, int dayEnd,
                                    int selectedYear, int selectedMonth, int selectedDay) {
        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(START_YEAR, yearStart);
        bundle.putInt(START_MONTH, monthStart);
        bundle.putInt(START_DAY, dayStart);

        bundle.putInt(END_YEAR, yearEnd);
        bundle.putInt(END_MONTH, monthEnd);
        bundle.putInt(END_DAY, dayEnd);

        bundle.putInt(SELECTED_YEAR, selectedYear);
        bundle.putInt(SELECTED_MONTH, selectedMonth);
        bundle.putInt(SELECTED_DAY, selectedDay);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.refund_reason);

        // A key that was never put reads as 0, which is also what the builder holds for any value
        // not set.
        Bundle arguments = getArguments();
        mYearStart = arguments.getInt(START_YEAR);
        mMonthStart = arguments.getInt(START_MONTH);
        mDayStart = arguments.getInt(START_DAY);

        mYearEnd = arguments.getInt(END_YEAR);
        mMonthEnd = arguments.getInt(END_MONTH);
        mDayEnd = arguments.getInt(END_DAY);

        mSelectedYear = arguments.getInt(SELECTED_YEAR);
        mSelectedMonth = arguments.getInt(SELECTED_MONTH);
        mSelectedDay = arguments.getInt(SELECTED_DAY);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_time_picker, container, false);
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTimePickerYear = (NumberPicker) view.findViewById(R.id.num_picker_year);
        mTimePickerMonth = (NumberPicker) view.findViewById(R.id.num_picker_month);
        mTimePickerDay = (NumberPicker) view.findViewById(R.id.num_picker_day);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_certain).setOnClickListener(this);

        // Only the day wheel's divider is hidden here; the year and month wheels do it in their
        // own init methods, so initDayNumPicker can rerun without repeating the reflection.
        setNumberPickerDividerColor(mTimePickerDay);


        // initDayNumPicker reads mSelectedYear and mSelectedMonth directly rather than the other
        // wheels, so it does not depend on the two calls before it.
        initYearNumPicker();
        initMonthNumPicker();
        initDayNumPicker();

    }

    private void initDayNumPicker() {
        // Builds labels "1" up to the month length, where index i stands for day i + 1; February
        // 2023 gives 28 labels at indexes 0 to 27.
        int dayOfMonth = getDayOfMonth(mSelectedYear, mSelectedMonth);
        String[] dys = new String[dayOfMonth];
        for (int i = 0; i < dys.length; i ++) {
            dys[i] = String.valueOf(i + 1);
        }
        // Clearing first lets the maximum change while no old label array is attached, so a
        // shorter or longer array never sits against a mismatched range.
        mTimePickerDay.setDisplayedValues(null);//必须先置空
        mTimePickerDay.setMaxValue(dys.length - 1);//设置最大值
        mTimePickerDay.setDisplayedValues(dys);//设置内容

        mTimePickerDay.setMaxValue(dayOfMonth - 1);//设置最大值
        mTimePickerDay.setMinValue(0);//设置最小值
        // Keeps the day inside a shorter month: day 31 with February 2023 becomes 28, index 27.
        // Only the upper bound is checked.
        if (mSelectedDay > dayOfMonth) {
            mSelectedDay = dayOfMonth;
        }
        mTimePickerDay.setValue(mSelectedDay - 1);
        mTimePickerDay.setOnValueChangedListener(this);
        mTimePickerDay.setWrapSelectorWheel(false);//如果为true 滑动到头会回弹到尾部;
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        mTimePickerDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }

    private void initMonthNumPicker() {
        setNumberPickerDividerColor(mTimePickerMonth);
        // Labels "1" to "12" sit at indexes 0 to 11, so the one-based month 3 is index 2.
        String[] mons = new String[12];
        for (int i = 0; i < mons.length; i++) {
            mons[i] = String.valueOf(i + 1);
        }
        mTimePickerMonth.setDisplayedValues(mons);
        mTimePickerMonth.setMaxValue(mons.length - 1);//设置最大值
        mTimePickerMonth.setMinValue(0);//设置最小值
        mTimePickerMonth.setValue(mSelectedMonth - 1);
        //添加值改变监听器
        mTimePickerMonth.setOnValueChangedListener(this);
        //设置是否循环滚动
        mTimePickerMonth.setWrapSelectorWheel(false);//如果为true 滑动到头会回弹到尾部;
        mTimePickerMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }

    private void initYearNumPicker() {
        setNumberPickerDividerColor(mTimePickerYear);
        // One label per year from mYearStart to mYearEnd inclusive: 2015 to 2020 gives 6 labels,
        // and 2018 sits at index 3. mSelectedYear must lie in that range for the index to be
        // valid.
        String[] years = new String[mYearEnd - mYearStart + 1];
        for (int i = mYearStart; i <= mYearEnd; i++) {
            years[i - mYearStart] = String.valueOf(i);
        }
        mTimePickerYear.setDisplayedValues(years);

        mTimePickerYear.setMaxValue(years.length - 1);//设置最大值
        mTimePickerYear.setMinValue(0);//设置最小值
        mTimePickerYear.setValue(mSelectedYear - mYearStart);

        //添加值改变监听器
        mTimePickerYear.setOnValueChangedListener(this);
        //设置是否循环滚动
        mTimePickerYear.setWrapSelectorWheel(false);//如果为true 滑动到头会回弹到尾部;
        mTimePickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the dialog window across the screen and pins it to the bottom edge.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        // Back and outside taps close the dialog without calling the listener, the same as the
        // cancel view.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Replaces NumberPicker's private mSelectionDivider drawable with a transparent one through
     * reflection, hiding the lines around the selected row. The loop stops at the first field with
     * that name; if none matches nothing changes, and a failed set is only printed.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        NumberPicker picker = numberPicker;
        //获取NumberPicker对象的所有成员变量
        Field[] fileds = NumberPicker.class.getDeclaredFields();
        for (Field field : fileds) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    //设置分割线的图片
                    field.set(picker, new ColorDrawable(Color.TRANSPARENT));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Each case converts an index back to a date part: year index 3 with start 2015 gives
        // 2018, and month index 1 gives 2. Year and month changes rebuild the day wheel because
        // the month length may differ.
        switch (picker.getId()) {
            case R.id.num_picker_year:
                mSelectedYear = mYearStart + newVal;
                initDayNumPicker();
                break;
            case R.id.num_picker_month:
                mSelectedMonth = newVal + 1;
                initDayNumPicker();
                break;
            case R.id.num_picker_day:
                mSelectedDay = newVal + 1;
                break;
            default:
                break;
        }

    }

    /**
     * Returns the length of a one-based month. Calendar months are zero-based, so the one-based
     * value selects the following month and day 0 rolls back to that month's last day: 2024 and 2
     * give 29, and month 12 rolls into January of the next year, giving 31.
     */
    public int getDayOfMonth(int year,int month){
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 0);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        return dayOfMonth;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view reports the date; every click then closes the dialog, and
        // dismissAllowingStateLoss does not throw if the host has already saved its state.
        switch (v.getId()) {
            case R.id.tv_certain:
                if (mOnCertainClickListener != null) {
                    mOnCertainClickListener.onCertainClick(mSelectedYear, mSelectedMonth, mSelectedDay);
                }
                break;
        }
        dismissAllowingStateLoss();
    }

    public void setOnCertainClickListener(OnCertainClickListener onEditorListener) {
        mOnCertainClickListener = onEditorListener;
    }

    public interface OnCertainClickListener {
        void onCertainClick(int year, int month, int day);
    }

    /**
     * Collects the three date triples, with anything not set left at 0; build passes them in
     * getInstance's order of years, then months, then days.
     */
    public static class DateTimePickerBuilder {
        private int startYear, endYear, startMonth, endMonth, startDay, endDay, selectedYear, selectedMonth, selectedDay;

        public static DateTimePickerBuilder create() {
            return new DateTimePickerBuilder();
        }

        public DateTimePickerBuilder setStart(int year, int month, int day) {
            this.startYear = year;
            this.startMonth = month;
            this.startDay = day;
            return this;
        }

        public DateTimePickerBuilder setEnd(int year, int month, int day) {
            this.endYear = year;
            this.endMonth = month;
            this.endDay = day;
            return this;
        }

        public DateTimePickerBuilder setSelected(int year, int month, int day) {
            this.selectedYear = year;
            this.selectedMonth = month;
            this.selectedDay = day;
            return this;
        }

        public DateTimePickerDialogFragment build() {
            return DateTimePickerDialogFragment.getInstance(startYear, endYear, startMonth, endMonth, startDay, endDay, selectedYear, selectedMonth, selectedDay);
        }
    }

    /**
     * Uses an empty tag.
     */
    public void show(FragmentManager manager){
        this.show(manager, "");
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Calling show on an instance that is already added does nothing; commitAllowingStateLoss
        // lets the commit run even after the host has saved its state.
        if(!isAdded()){
            manager.beginTransaction().add(this,tag).commitAllowingStateLoss();
        }
    }
}
