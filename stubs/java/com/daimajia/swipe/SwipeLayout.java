// Stand-in for the swipe-to-reveal row layout com.daimajia.swipe.SwipeLayout (not served).
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row whose last child (the surface) can be dragged sideways to show its first child (the view
 * behind, e.g. a delete button). The surface moves away from the side the view behind sits on, at
 * most by that view's width; released past half of it the row opens, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private boolean open;
    /** Left edge of the surface where layout puts it, i.e. when closed. */
    private int closedLeft;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBehindView() {
        return getChildAt(0);
    }

    private int getOpenLeft() {
        View behind = getBehindView();
        boolean behindOnRight = behind.getLeft() + behind.getWidth() / 2 > getWidth() / 2;
        return behindOnRight ? closedLeft - behind.getWidth() : closedLeft + behind.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout puts the surface back in place; an open row stays open.
        View surface = getSurfaceView();
        closedLeft = surface.getLeft();
        if (open) {
            surface.offsetLeftAndRight(getOpenLeft() - closedLeft);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Keep a scrolling parent from taking over the sideways drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getBehindView().getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int openLeft = getOpenLeft();
            return Math.max(Math.min(closedLeft, openLeft), Math.min(Math.max(closedLeft, openLeft), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            open = Math.abs(releasedChild.getLeft() - closedLeft) > getBehindView().getWidth() / 2;
            dragHelper.settleCapturedViewAt(open ? getOpenLeft() : closedLeft, releasedChild.getTop());
            invalidate();
        }
    }
}
