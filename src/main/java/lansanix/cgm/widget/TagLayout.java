/*
 * setItems inflates one binding per blanket, and the tag views are then laid out in lines the way
 * text wraps. onMeasure and onLayout walk the children with the same break rule, so the sizes
 * measured in one pass match the positions set in the other; a change to the rule must be made in
 * both. GONE children take no space in either pass.
 */
package lansanix.cgm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.databinding.ItemTagBinding;
import lansanix.cgm.model.BedroomBlanket;

import java.util.List;

/**
 * Shows one item_tag per blanket, placed left to right and wrapped onto a new line when the next
 * one would not fit. Children's margins are kept.
 */
public class TagLayout extends ViewGroup {

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tags; null leaves none.
     */
    public void setItems(List<BedroomBlanket> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BedroomBlanket item : items) {
            // Inflated with this view as parent but not attached, so the root's layout attributes
            // become MarginLayoutParams through generateLayoutParams. addView then attaches it.
            ItemTagBinding binding = ItemTagBinding.inflate(inflater, this, false);
            binding.setItem(item);
            addView(binding.getRoot());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every tag stays on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is passed as 0, so each tag may be as wide as the whole inner width.
            // Whether it wraps is decided afterwards from its measured size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a tag wider than the line alone on its own line instead of
            // leaving an empty line first. Example: with maxWidth 300 and tags 120 wide including
            // margins, x goes 120, then 240, then 360 > 300, so the third tag starts a new line at
            // y equal to the first line's height.
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += childWidth;
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The height is all finished lines plus the open one. The width is the widest line. Both
        // get the padding added before resolveSize applies the parent's limits.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Repeats the line breaking of onMeasure with the measured sizes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins shift the drawn box but are counted in x and lineHeight, so neighbouring
            // tags keep the gap.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // ViewGroup converts children carrying other params through
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in the measure and
        // layout passes hold.
        return p instanceof MarginLayoutParams;
    }
}
