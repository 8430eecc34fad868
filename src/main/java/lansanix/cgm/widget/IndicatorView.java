/*
 * Shows a row of dot images, one per count, with the dot at currentItem using the active drawable
 * and the rest the inactive one. setCount only stores the number, and the row is rebuilt only in
 * setCurrentItem, so call setCount first and then setCurrentItem.
 */
package lansanix.cgm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lansanix.cgm.R;

public class IndicatorView extends LinearLayout {

  private int count = 0;
  private int currentItem = 0;
  private int indicatorMargin = 0;

  public IndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    indicatorMargin = getResources().getDimensionPixelSize(R.dimen.indicatorMargin);
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setCurrentItem(int currentItem) {
    this.currentItem = currentItem;
    updatePagerIndicator();
  }

  public int getCount() {
    return count;
  }

  public int getCurrentItem() {
    return currentItem;
  }

  /**
   * Rebuilds from scratch on each call. A currentItem outside 0..count-1 leaves every dot
   * inactive, and a count of zero leaves the row empty.
   */
  private void updatePagerIndicator() {
    removeAllViews();
    for (int i = 0; i < count; i++) {
      ImageView imageView = new ImageView(getContext());
      imageView.setImageResource(i == getCurrentItem() ? R.drawable.ic_indicator_active : R.drawable.ic_indicator_inactive);
      LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = indicatorMargin;
      imageView.setLayoutParams(layoutParams);
      addView(imageView);
    }
  }
}
