/*
 * Picker dialog built on five DatePickerView wheels. The bounds are parsed into [year, month, day,
 * hour, minute] arrays. Choosing on a wheel writes that field into values and refreshes every
 * later wheel, since their allowed ranges depend on the earlier choices. The wheels hold no items
 * until show(), which clamps and parses the starting time and refreshes all five, so show must
 * come before any scrolling.
 */
package com.rallera.app.deepfishing.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.rallera.app.deepfishing.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 时间选择对话框：年、月、日、时、分五个滚轮，只能选 begin 到 end 之间的时间，
 * 选中后以 "yyyy-MM-dd HH:mm" 回调。不显示精确时间时只有年月日三个滚轮。
 */
public class CustomDatePicker implements View.OnClickListener {

    public interface DateSelectListener {
        void onDateSelected(String time);
    }

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private final Dialog dialog;
    private final DateSelectListener listener;
    private final DatePickerView[] wheels;
    private final String beginTime;
    private final String endTime;
    /**
     * The bounds in wheel order: year, month 1–12, day, hour 0–23, minute.
     */
    private final int[] begin;
    private final int[] end;
    /**
     * The current selection, in the same order as wheels; show() replaces it and the wheel
     * listeners edit it in place.
     */
    private int[] values;

    public CustomDatePicker(Context context, DateSelectListener listener, String beginTime, String endTime) {
        this.listener = listener;
        this.beginTime = beginTime;
        this.endTime = endTime;
        begin = parse(beginTime);
        end = parse(endTime);
        // A copy, so edits to values never change the begin bound.
        values = begin.clone();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_picker);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_select).setOnClickListener(this);
        int[] ids = {R.id.year_pv, R.id.month_pv, R.id.day_pv, R.id.hour_pv, R.id.minute_pv};
        wheels = new DatePickerView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Captured by the listener so each wheel writes its own slot.
            final int index = i;
            wheels[i] = (DatePickerView) dialog.findViewById(ids[i]);
            wheels[i].setOnSelectListener(new DatePickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    // Items are zero-padded, and parseInt("05") gives 5, so the text maps back to
                    // the field value.
                    values[index] = Integer.parseInt(text);
                    // Only later wheels can change range; for example, picking another month may
                    // shorten the day range.
                    refresh(index + 1);
                }
            });
        }
    }

    private static int[] parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A time that doesn't match PATTERN ends as an IllegalArgumentException carrying the
            // bad text, both here and in show().
            calendar.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
        // Calendar months start at 0, so one is added to match the 1–12 values the wheels show.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /** 第 index 个滚轮不在 begin 或 end 那一段时的最大值 */
    private int maxOf(int index) {
        if (index == 2) {
            Calendar calendar = Calendar.getInstance();
            // Day 1 keeps the calendar from rolling over: if today is the 31st, setting February
            // would otherwise move the date into March. For 2024-02 this returns 29.
            calendar.set(values[0], values[1] - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Entries 0 and 2 are never read: the year wheel is always bounded by begin and end, and
        // the day case returned above.
        return new int[]{0, 12, 0, 23, 59}[index];
    }

    /** 从第 from 个滚轮起，按前面已选的值重新算出可选范围 */
    private void refresh(int from) {
        for (int i = from; i < wheels.length; i++) {
            // A wheel is bounded by begin only while every earlier wheel equals begin's value, and
            // the same holds for end. Example: with begin 2024-03-15 10:30 and 2024-03 selected,
            // days run from 15 to the month's maximum; selecting April instead lets days start at
            // 1.
            boolean atBegin = true;
            boolean atEnd = true;
            for (int j = 0; j < i; j++) {
                atBegin &= values[j] == begin[j];
                atEnd &= values[j] == end[j];
            }
            // Without a bound, months and days start at 1, and hours and minutes at 0.
            int min = atBegin ? begin[i] : (i == 1 || i == 2 ? 1 : 0);
            int max = atEnd ? end[i] : maxOf(i);
            // Clamps a value that fell outside the new range; for example, day 31 becomes 30 after
            // switching to April.
            values[i] = Math.max(min, Math.min(max, values[i]));
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                // Years are written plainly and the other fields with two digits, matching the
                // format of the result.
                items.add(i == 0 ? String.valueOf(v) : String.format(Locale.CHINA, "%02d", v));
            }
            wheels[i].setData(items);
            // The wheel index is the offset from min; for example, minute 30 with min 15 selects
            // item 15.
            wheels[i].setSelected(values[i] - min);
            wheels[i].setCanScroll(items.size() > 1);
        }
    }

    /**
     * Only hides the hour and minute wheels; their values still appear in the callback's HH:mm.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        wheels[3].setVisibility(visibility);
        wheels[4].setVisibility(visibility);
    }

    public void setScrollLoop(boolean loop) {
        for (DatePickerView wheel : wheels) {
            wheel.setIsLoop(loop);
        }
    }

    /** time 为 "yyyy-MM-dd HH:mm"，滚轮先停在这个时间上，超出范围时停在 begin 或 end 上 */
    public void show(String time) {
        // Plain string comparison orders times correctly only because the pattern is fixed-width
        // and zero-padded; a time written without padding would compare wrongly.
        if (time.compareTo(beginTime) < 0) {
            time = beginTime;
        } else if (time.compareTo(endTime) > 0) {
            time = endTime;
        }
        values = parse(time);
        refresh(0);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_select) {
            // Built from values in the same layout as PATTERN, so the result can be passed back to
            // show().
            listener.onDateSelected(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d",
                    values[0], values[1], values[2], values[3], values[4]));
        }
        // Both buttons close the dialog; cancel simply skips the callback.
        dialog.dismiss();
    }
}
