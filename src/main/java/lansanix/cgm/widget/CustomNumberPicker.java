package lansanix.cgm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A NumberPicker whose wheel shows a chosen number of rows. The platform picker always draws
 * three, so this one draws the rows itself around the current value; touch, fling and value
 * handling stay the platform's.
 */
public class CustomNumberPicker extends NumberPicker {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectorWheelItemCount = 3;

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * An odd count keeps the current value in the middle row.
     */
    public void setSelectorWheelItemCount(int count) {
        selectorWheelItemCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picker's own input field (its only child) gives the text size and colour.
        TextView input = (TextView) getChildAt(0);
        paint.setTextSize(input.getTextSize());
        paint.setColor(input.getCurrentTextColor());
        float rowHeight = getHeight() / (float) selectorWheelItemCount;
        float baselineOffset = -(paint.ascent() + paint.descent()) / 2;
        String[] labels = getDisplayedValues();
        int middle = selectorWheelItemCount / 2;
        int range = getMaxValue() - getMinValue() + 1;
        for (int row = 0; row < selectorWheelItemCount; row++) {
            int value = getValue() + row - middle;
            if (getWrapSelectorWheel()) {
                value = getMinValue() + ((value - getMinValue()) % range + range) % range;
            } else if (value < getMinValue() || value > getMaxValue()) {
                continue;
            }
            String text = labels != null ? labels[value - getMinValue()] : String.valueOf(value);
            // Rows fade with their distance from the middle one.
            paint.setAlpha(255 - 160 * Math.abs(row - middle) / Math.max(1, middle));
            canvas.drawText(text, getWidth() / 2f, rowHeight * row + rowHeight / 2 + baselineOffset, paint);
        }
    }
}
