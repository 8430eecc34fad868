/*
 * Hosts three wheel pickers inflated from a layout (hour 01 to 12, minute 00 to 59, and AM/PM) and
 * writes the chosen time into one shared Calendar. That Calendar is passed to the
 * OnDateChangeListener after each user scroll. afterViews fills and styles the wheels and attaches
 * onWheelChange to all three, and setSelectedDate moves the wheels and the Calendar to a given
 * instant. getCalendar returns that same Calendar object, so later changes show through it. The
 * static helpers reach private NumberPicker fields by reflection to hide dividers and recolor
 * text.
 */
package lansanix.cgm.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import lansanix.cgm.R;
import lansanix.cgm.utils.ViewUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends FrameLayout {

  private static final int YEAR_RANGE = 1;
  private static final java.text.SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd");
  private static final java.text.SimpleDateFormat dateYearFormat = new SimpleDateFormat("MMM dd yyyy");
  CustomWheelView hourPicker, minutePicker, ampmPicker;
  int startDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
  int startYear = Calendar.getInstance().get(Calendar.YEAR);
  /**
   * Shared result; afterViews zeroes its seconds and milliseconds, and the wheel listener updates
   * only year, minute and hour of day, leaving the rest of the date as it was.
   */
  Calendar calendar = Calendar.getInstance();
  private OnDateChangeListener onDateChangeListener;
  private NumberPicker.OnValueChangeListener onValueChange = new NumberPicker.OnValueChangeListener() {
    @Override public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
      int hour = hourPicker.getSelectedIndex() + 1;
      if (ampmPicker.getSelectedIndex() == 1 && hour < 12) {
        hour += 12;
      } else if (ampmPicker.getSelectedIndex() == 0 && hour == 12) {
        hour = 0;
      }

      calendar.set(Calendar.YEAR, startYear);
      calendar.set(Calendar.MINUTE, minutePicker.getSelectedIndex());
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      if (onDateChangeListener != null) {
        onDateChangeListener.onDateChange(calendar);
      }
    }
  };
  private CustomWheelView.OnWheelViewListener onWheelChange = new CustomWheelView.OnWheelViewListener() {
    @Override public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
      // Programmatic selections are ignored; only scrolls by the user update the Calendar and
      // reach the listener.
      if (isUserScroll) {
        // The hour wheel lists "01".."12", so index plus one is the shown hour; PM adds 12 except
        // at 12, and 12 AM becomes 0. Example: index 2 with PM gives 15, and index 11 with AM
        // gives 0.
        int hour = hourPicker.getSelectedIndex() + 1;
        if (ampmPicker.getSelectedIndex() == 1 && hour < 12) {
          hour += 12;
        } else if (ampmPicker.getSelectedIndex() == 0 && hour == 12) {
          hour = 0;
        }

        calendar.set(Calendar.YEAR, startYear);
        calendar.set(Calendar.MINUTE, minutePicker.getSelectedIndex());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        if (onDateChangeListener != null) {
          onDateChangeListener.onDateChange(calendar);
        }
      }
    }
  };

  public DateTimePicker(Context context) {
    super(context);
    afterViews();
  }

  public DateTimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    afterViews();
  }

  public Calendar getCalendar() {
    return calendar;
  }

  public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
    this.onDateChangeListener = onDateChangeListener;
  }

  /**
   * Returns the zero-padded strings from min to max inclusive, max - min + 1 of them; for 0 and 59
   * that is "00" through "59".
   */
  private String[] getIntValues(int min, int max) {
    String[] values = new String[max - min + 1];
    for (int i = min, pos = 0; i <= max; i++, pos++) {
      values[pos] = intToString(i);
    }
    return values;
  }

  /**
   * Pads values below 10 with one leading zero so they match the wheel items, e.g. 7 becomes "07"
   * and 12 stays "12".
   */
  private String intToString(int val) {
    return val < 10 ? "0" + val : "" + val;
  }

  public void setSelectedDate(Date date) {
    if (date != null) {
      Calendar now = Calendar.getInstance();
      now.setTime(date);
      Calendar startDate = Calendar.getInstance();
      startDate.add(Calendar.YEAR, -YEAR_RANGE);
      Calendar endDate = Calendar.getInstance();
      endDate.add(Calendar.YEAR, YEAR_RANGE);

      // Calendar.HOUR reports 12 o'clock as 0, so it is mapped to 12 to match the "12" wheel item.
      hourPicker.setSelectedItem(intToString(now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR)));
      minutePicker.setSelectedItem(intToString(now.get(Calendar.MINUTE)));
      ampmPicker.setSelectedItem(now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
      // setTime replaces the whole instant, including the seconds and milliseconds that afterViews
      // zeroed.
      calendar.setTime(now.getTime());
    }
  }

  @SuppressWarnings("deprecation") void afterViews() {
    // The layout must contain CustomWheelViews with ids hourPicker, minutePicker and ampmPicker;
    // the casts below rely on that.
    inflate(getContext(), R.layout.widget_datetimepicker, this);

    hourPicker = (CustomWheelView) findViewById(R.id.hourPicker);
    minutePicker = (CustomWheelView) findViewById(R.id.minutePicker);
    ampmPicker = (CustomWheelView) findViewById(R.id.ampmPicker);

    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.SECOND, 0);

    Calendar now = Calendar.getInstance();
    Calendar startDate = Calendar.getInstance();
    startDate.add(Calendar.YEAR, -YEAR_RANGE);

    Calendar endDate = Calendar.getInstance();
    endDate.add(Calendar.YEAR, YEAR_RANGE);

    // Both values come from a date YEAR_RANGE (one) year before now.
    startYear = startDate.get(Calendar.YEAR);
    startDay = startDate.get(Calendar.DAY_OF_YEAR);

    // Items are set first, then the current time is selected by its padded text; e.g. 3:07 PM
    // selects "03", "07" and "PM".
    hourPicker.setItems(new ArrayList<>(Arrays.asList(getIntValues(1, 12))));
    hourPicker.setSelectedItem(intToString(now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR)));
    minutePicker.setItems(new ArrayList<>(Arrays.asList(getIntValues(0, 59))));
    minutePicker.setSelectedItem(intToString(now.get(Calendar.MINUTE)));
    ampmPicker.setItems(new ArrayList<>(Arrays.asList(new String[]{"AM", "PM"})));
    ampmPicker.setSelectedItem(now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

    // All three wheels share one listener that reads every wheel's current index, so a scroll on
    // any of them recomputes the full time.
    minutePicker.setOnWheelViewListener(onWheelChange);
    hourPicker.setOnWheelViewListener(onWheelChange);
    ampmPicker.setOnWheelViewListener(onWheelChange);

    setUpWheelView(hourPicker);
    setUpWheelView(minutePicker);
    setUpWheelView(ampmPicker);
  }

  private void setUpWheelView(final CustomWheelView picker) {
    picker.setLineColor(Color.TRANSPARENT);
    picker.setTextColor(getResources().getColor(R.color.textTurnedOffColorTransparent),
        getResources().getColor(R.color.colorAccent));
    picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.pickerTextSize));
    picker.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            ViewUtils.removeOnGlobalLayoutListener(picker, this);
          }
        });
  }

  /**
   * Builds daysCount labels for consecutive days starting one year before today. The first pass
   * adds zero days, so index 0 is that date, and each later pass steps one day. Today gets the
   * todayDay string, other days of the current year use "EEE MMM dd", and days in another year use
   * "MMM dd yyyy".
   */
  private String[] getDateDisplayedValues(int daysCount) {
    String[] dates = new String[daysCount];
    Calendar today = Calendar.getInstance();
    Calendar now = Calendar.getInstance();
    now.add(Calendar.YEAR, -YEAR_RANGE);
    for (int i = 0; i < daysCount; i++) {
      now.add(Calendar.DAY_OF_YEAR, (i == 0 ? 0 : 1));
      if (today.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
        if (today.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
          dates[i] = getResources().getString(R.string.todayDay);
        } else {
          dates[i] = dateFormat.format(now.getTime());
        }
      } else {
        dates[i] = dateYearFormat.format(now.getTime());
      }
    }
    return dates;
  }

  /**
   * Searches NumberPicker's declared fields for the private "mSelectionDivider" and replaces its
   * drawable with a transparent one. If no such field exists nothing changes, and a failed
   * assignment is only printed; the loop stops at the first match.
   */
  public static void setDividerColor(NumberPicker picker) {
    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
    for (Field pf : pickerFields) {
      if (pf.getName().equals("mSelectionDivider")) {
        pf.setAccessible(true);
        try {
          @SuppressWarnings("deprecation") ColorDrawable colorDrawable =
              new ColorDrawable(picker.getResources()
                  .getColor(android.R.color.transparent));
          pf.set(picker, colorDrawable);
        } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }

  /**
   * Recolors the paint read from the private "mSelectorWheelPaint" field and the EditText child.
   * Returns true once the first EditText child is recolored, and false when there is no EditText
   * child or every attempt throws.
   */
  public static boolean setNumberPickerTextColor(NumberPicker numberPicker) {
    final int count = numberPicker.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = numberPicker.getChildAt(i);
      if (child instanceof EditText) {
        try {
          // getDeclaredField looks only at the runtime class, so on a NumberPicker subclass the
          // lookup throws and the loop moves on to the next child.
          Field selectorWheelPaintField = numberPicker.getClass()
              .getDeclaredField("mSelectorWheelPaint");
          selectorWheelPaintField.setAccessible(true);
          ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(
              numberPicker.getResources().getColor(R.color.textTurnedOffColor));
          ((EditText) child).setTextColor(
              numberPicker.getResources().getColor(R.color.textTurnedOffColor));
          numberPicker.invalidate();
          return true;
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ignored) {
        }
      }
    }
    return false;
  }

  /**
   * Casts without checks: the first child and its first child must be LinearLayouts. Every
   * NumberPicker directly inside the inner one has its divider hidden.
   */
  public static void setDividerColor(DatePicker datePicker) {
    LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
    LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
    for (int i = 0; i < llSecond.getChildCount(); i++) {
      if (llSecond.getChildAt(i) instanceof NumberPicker) {
        NumberPicker picker = (NumberPicker) llSecond.getChildAt(i);
        setDividerColor(picker);
      }
    }
  }

  /**
   * Same walk as the DatePicker version: first child, its first child, then each NumberPicker in
   * that.
   */
  public static void setDividerColor(TimePicker timePicker) {
    LinearLayout llFirst = (LinearLayout) timePicker.getChildAt(0);
    LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
    for (int i = 0; i < llSecond.getChildCount(); i++) {
      if (llSecond.getChildAt(i) instanceof NumberPicker) {
        NumberPicker picker = (NumberPicker) llSecond.getChildAt(i);
        setDividerColor(picker);
      }
    }
  }

  /**
   * Receives the shared Calendar itself, not a copy, after every user scroll.
   */
  public interface OnDateChangeListener {
    void onDateChange(Calendar calendar);
  }
}
