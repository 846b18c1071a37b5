/*
 * An image view that keeps its image's proportions by deriving its height from the measured width
 * and the drawable's intrinsic size.
 */
package com.example.colorbook.util;

import android.content.Context;
import android.util.AttributeSet;

public class AspectRatioImageView extends androidx.appcompat.widget.AppCompatImageView {
  public AspectRatioImageView(Context context) {
    super(context);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Without an image of known size there is no ratio to keep, so the view measures as usual.
    if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // The height spec is ignored. Integer division truncates, so width 1080 with a 400x300 image
    // gives 1080*300/400 = 810.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width,
        width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
  }
}
