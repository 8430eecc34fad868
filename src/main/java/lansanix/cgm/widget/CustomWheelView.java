package lansanix.cgm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items, five rows high. Dragging or flinging turns it; once it comes to
 * rest it snaps to the nearest item, which becomes the selection and is reported to the listener.
 */
public class CustomWheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_SIZE_SP = 20;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private int selectedIndex;
    /**
     * Wheel turn in pixels: item i sits in the middle row when this is i * getItemHeight().
     */
    private float position;
    private int textColor = Color.GRAY;
    private int focusColor = Color.BLACK;
    private int lineColor = Color.LTGRAY;
    private OnWheelViewListener onWheelViewListener;

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                position = Math.max(0, Math.min(position + distanceY, getMaxPosition()));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(0, Math.round(position), 0, (int) -velocityY, 0, 0, 0, getMaxPosition());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        scroller.forceFinished(true);
        selectedIndex = 0;
        position = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Turns the wheel to the item at once; an item that is not on the wheel changes nothing.
     */
    public void setSelectedItem(String item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            scroller.forceFinished(true);
            position = index * getItemHeight();
            select(index, false);
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Colour of the two lines around the middle row.
     */
    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * Normal is for the other rows, focus for the item in the middle row.
     */
    public void setTextColor(int normal, int focus) {
        textColor = normal;
        focusColor = focus;
        invalidate();
    }

    /**
     * In pixels. Rows are twice the text size high.
     */
    public void setTextSize(int size) {
        paint.setTextSize(size);
        position = selectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        return Math.round(paint.getTextSize() * 2);
    }

    private int getMaxPosition() {
        return Math.max(0, items.size() - 1) * getItemHeight();
    }

    private void select(int index, boolean isUserScroll) {
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(isUserScroll, index, items.get(index));
            }
        }
    }

    /**
     * Snaps to the nearest item, then selects it when the wheel stands on it.
     */
    private void settle() {
        int index = Math.round(position / getItemHeight());
        int from = Math.round(position);
        int to = index * getItemHeight();
        if (from != to) {
            scroller.startScroll(0, from, 0, to - from);
            postInvalidateOnAnimation();
        } else {
            select(index, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling settles in computeScroll once it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            position = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        setMeasuredDimension(resolveSize(Math.round(textWidth) + getItemHeight(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Moves the baseline so the text is centred on its row.
        float baselineOffset = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - position;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? focusColor : textColor);
            canvas.drawText(items.get(i), centerX, y + baselineOffset, paint);
        }
        paint.setColor(lineColor);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    public interface OnWheelViewListener {
        /**
         * isUserScroll is false when the selection was made through setSelectedItem.
         */
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }
}
