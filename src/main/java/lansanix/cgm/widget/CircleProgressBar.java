/*
 * Draws a ring of eight 45-degree arcs and spins it with a loaded rotate animation.
 * startRotateAnimation switches the arcs to the eight-color palette and starts rotating, while
 * stopRotateAnimation clears the animation and repaints every arc in the accent color. Colors and
 * the stroke width are resolved once in init, and onDraw only reads them plus the animation flag.
 */
package lansanix.cgm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lansanix.cgm.R;

import cn.qqtheme.framework.util.CompatUtils;

public class CircleProgressBar extends View {

  private static final int[] COLORS = new int[]{
      R.color.progressColor0, R.color.progressColor1,  R.color.progressColor2, R.color.progressColor3,
      R.color.progressColor4, R.color.progressColor5, R.color.progressColor6, R.color.progressColor7,
  };

  /**
   * Stroke width in pixels; onDraw also subtracts it from the ring diameter so the stroke, drawn
   * centered on the arc path, stays inside the view.
   */
  int margin;
  RectF rectF = new RectF();
  Paint paint = new Paint();
  private boolean animation = false;
  private int[] colors = new int[COLORS.length];
  private int accentColor;

  public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public CircleProgressBar(Context context) {
    this(context, null);
  }

  public CircleProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  private void init() {
    for (int i = 0; i < COLORS.length; i++) {
      colors[i] = CompatUtils.getColor(getContext(), COLORS[i]);
    }
    accentColor = CompatUtils.getColor(getContext(), R.color.colorAccent);
    margin = getResources().getDimensionPixelSize(R.dimen.circleStrokeWidth);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(margin);
    paint.setAntiAlias(true);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Example: a 200x100 view with margin 10 gives width 90, top 5 and left 55, which is a
    // centered square.
    int width = Math.min(getWidth(), getHeight()) - margin;
    int top = (getHeight() - width) / 2;
    int left = (getWidth() - width) / 2;
    rectF.set(left, top, left + width, top + width);

    for (int i = 0; i < COLORS.length; i++) {
      if (animation) {
        paint.setColor(colors[i]);
      } else {
        paint.setColor(accentColor);
      }
      // Arc i starts at i*45 degrees; the 45.1 sweep overlaps the next arc by 0.1 degree so
      // neighboring segments meet without a seam.
      canvas.drawArc(rectF, i * 45, 45.1f, false, paint);
    }
  }


  public void startRotateAnimation() {
    animation = true;
    invalidate();
    Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.circle_rotate);
    startAnimation(rotation);
  }

  public void stopRotateAnimation() {
    clearAnimation();
    animation = false;
    invalidate();
  }

}
