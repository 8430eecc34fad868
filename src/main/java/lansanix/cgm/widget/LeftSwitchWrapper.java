/*
 * When a SwitchCompat is added as a child, moves its label into a separate full-size TextView and
 * makes the whole frame clickable, so a tap anywhere toggles the switch. The hierarchy listener
 * set in init does all the work, so it handles children added after construction, such as those
 * inflated from XML.
 */
package lansanix.cgm.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lansanix.cgm.R;

public class LeftSwitchWrapper extends FrameLayout {

  public LeftSwitchWrapper(Context context) {
    this(context, null);
  }

  public LeftSwitchWrapper(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LeftSwitchWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
      @Override public void onChildViewAdded(final View parent, final View child) {
        if (child instanceof SwitchCompat) {
          TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_switch_text, (ViewGroup) parent, false);
          textView.setText(((SwitchCompat) child).getText());
          ((SwitchCompat) child).setText(null);
          textView.setPadding(getResources().getDimensionPixelSize(R.dimen.switchTextPadding), 0, 0, 0);
          FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          layoutParams.gravity = Gravity.CENTER_VERTICAL;
          textView.setGravity(Gravity.CENTER_VERTICAL);
          // Adding the TextView calls onChildViewAdded again, but it is not a SwitchCompat, so
          // that pass does nothing.
          addView(textView, layoutParams);
          setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
              child.performClick();
            }
          });
          // The switch no longer takes clicks itself, so each tap goes through the frame's
          // listener to performClick once. bringToFront keeps the switch drawn above the full-size
          // text.
          child.setClickable(false);
          child.bringToFront();
        }
      }

      @Override public void onChildViewRemoved(View parent, View child) {
      }
    });
  }

}
