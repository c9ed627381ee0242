/*
 * Keeps two yyyy-MM-dd strings, start and end, and drives one DatePicker for both; the selectStart
 * flag tells the picker's change listener which string to write. The constructor turns the bounds
 * into milliseconds, clamps the default date between them, puts it in both strings, builds the
 * view and then calls recoverButtonState. That call moves the picker onto the start date and fills
 * the tab labels, so it must come after buildView has set the view fields. Tab taps go through
 * selectTab and picker changes go through updateTabs. 确定 compares the two strings, then dismisses
 * the dialog before handing both dates to the listener.
 */
package com.raltenia.core.utils.doubleDate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenia.core.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择时间段: two tabs, 开始时间 and 结束时间, over one date picker that edits the date of the
 * selected tab. Dates can be picked from earliest to latest (yyyy-MM-dd); both start on the default
 * date. 确定 hands the two dates on as yyyy-MM-dd and closes the dialog, unless the start is after the
 * end.
 */
public class DoubleTimeSelectDialog extends Dialog {

    /**
     * The selected colour marks the active tab and the 确定 button; the normal colour marks the
     * other tab and 取消.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#ff1e88e5");
    private static final int COLOR_NORMAL = Color.parseColor("#ff666666");

    /**
     * 选择完成
     */
    public interface OnDateSelectFinished {
        /**
         * Only called from confirm, once startDate is not after endDate as text; both are in
         * yyyy-MM-dd form.
         */
        void onSelectFinished(String startTime, String endTime);
    }

    /**
     * Shared by parse and by the formatting of the seed date; it uses the default time zone, so a
     * parsed date is local midnight.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Written by the picker listener for whichever tab is active, shown by updateTabs and compared
     * by confirm.
     */
    private String startDate;
    private String endDate;
    private boolean selectStart = true;

    private TextView startTab;
    private TextView endTab;
    private DatePicker datePicker;

    private OnDateSelectFinished onDateSelectFinished;

    /**
     * @param earliest    the first date that can be picked, yyyy-MM-dd
     * @param latest      the last date that can be picked, yyyy-MM-dd
     * @param defaultDate the date both ends start on, kept within earliest and latest
     */
    public DoubleTimeSelectDialog(Context context, String earliest, String latest, String defaultDate) {
        super(context);
        // A null or unparseable earliest falls back to 0 (the epoch), and an unparseable latest
        // falls back to the current time.
        long min = parse(earliest, 0);
        long max = parse(latest, System.currentTimeMillis());
        // An inverted range collapses to the single day at min, so setMinDate and setMaxDate
        // always get min <= max.
        if (max < min) {
            max = min;
        }
        long def = parse(defaultDate, max);
        // Clamps into [min, max]: with bounds 2020-01-01 and 2020-12-31, a default of 2021-03-05
        // becomes 2020-12-31; a null default already fell back to max.
        def = Math.max(min, Math.min(max, def));
        startDate = format.format(new Date(def));
        endDate = startDate;

        // Must be requested before setContentView, which adds the content; Android rejects a
        // feature request made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context, min, max));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Without this call the tab labels stay empty, because buildView creates them with blank
        // text.
        recoverButtonState();
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }

    /**
     * Back to the start tab: it is marked selected and the picker shows the start date.
     */
    public void recoverButtonState() {
        selectTab(true);
    }

    /**
     * Builds the layout in code, stacked top to bottom: title, a row of two tabs, the picker, then
     * a row with 取消 and 确定. It stores the tabs and the picker in fields for selectTab and
     * updateTabs.
     */
    private View buildView(Context context, long min, long max) {
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels; at density 2 this gives 24 px, and the tabs use half of it vertically.
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = newText(context, "选择时间段", 16, Color.parseColor("#ff333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        startTab = newText(context, "", 14, COLOR_NORMAL);
        endTab = newText(context, "", 14, COLOR_NORMAL);
        for (TextView tab : new TextView[]{startTab, endTab}) {
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            // Width 0 with weight 1 gives each tab half the row; the buttons below use the same
            // split.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        startTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        endTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        // The constructor guarantees min <= max before these two calls.
        datePicker.setMinDate(min);
        datePicker.setMaxDate(max);
        Calendar calendar = Calendar.getInstance();
        // startDate was formatted from a clamped time, so it parses; the max fallback only covers
        // a failed parse.
        calendar.setTimeInMillis(parse(startDate, max));
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, hence the +1: year 2024, month 0, day 5
                        // gives "2024-01-05", the same form the format field produces.
                        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        if (selectStart) {
                            startDate = date;
                        } else {
                            endDate = date;
                        }
                        // Relabels both tabs on every change, so the active tab always shows the
                        // date the picker holds.
                        updateTabs();
                    }
                });
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(datePicker, pickerParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = newText(context, "取消", 15, COLOR_NORMAL);
        TextView confirm = newText(context, "确定", 15, COLOR_SELECTED);
        for (TextView button : new TextView[]{cancel, confirm}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void confirm() {
        // yyyy-MM-dd sorts as text in date order.
        if (startDate.compareTo(endDate) > 0) {
            // Returns without dismissing, so the user can correct either date while both stay as
            // picked.
            Tools.toast("开始时间不能大于结束时间");
            return;
        }
        // With no listener set, 确定 only closes the dialog.
        dismiss();
        if (onDateSelectFinished != null) {
            onDateSelectFinished.onSelectFinished(startDate, endDate);
        }
    }

    /**
     * The flag is set before updateDate because moving the picker fires onDateChanged when the
     * date differs, and that write must land on the newly selected end. If the flag were set
     * afterwards, switching to the end tab would copy the end date into startDate.
     */
    private void selectTab(boolean start) {
        selectStart = start;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parse(start ? startDate : endDate, System.currentTimeMillis()));
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Called directly as well, since updateDate fires no change when both ends hold the same
        // date, and the colours must still switch.
        updateTabs();
    }

    private void updateTabs() {
        startTab.setText("开始时间\n" + startDate);
        endTab.setText("结束时间\n" + endDate);
        startTab.setTextColor(selectStart ? COLOR_SELECTED : COLOR_NORMAL);
        endTab.setTextColor(selectStart ? COLOR_NORMAL : COLOR_SELECTED);
    }

    /**
     * A null or unparseable string gives the fallback. SimpleDateFormat is lenient by default, so
     * an out-of-range field such as month 13 rolls over into the next year instead of failing.
     */
    private long parse(String date, long fallback) {
        if (date == null) {
            return fallback;
        }
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    /**
     * The size is in sp, so it follows the user's font scale.
     */
    private static TextView newText(Context context, String text, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }
}
