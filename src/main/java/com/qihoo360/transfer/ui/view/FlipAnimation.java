/*
 * Rotates a view about its X axis with Android's Camera for 1.5 seconds, and reports each frame's
 * interpolated time to an optional TimeListener. The camera is created in initialize, which the
 * animation framework calls before applyTransformation uses it. Each frame rotates the view and
 * pushes it back in depth, then shifts the matrix so the view turns about the given pivot.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
  private final float pivotX;
  private final float pivotY;

  private final boolean reverse;
  
  private Camera camera;
  private TimeListener listener;

  public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
	  this.pivotX = pivotX;
	  this.pivotY = pivotY;
	  this.reverse = reverse;
	  
	  setDuration(1500L);
  }
  
  public final void setListener(TimeListener l) {
    listener = l;
  }

  @Override
  protected final void applyTransformation(float time, Transformation t) {
    if (listener != null) {
      listener.onTimeChanged(time);
    }
    
    float startDegrees = 0;
    float endDegrees = 0;

    // With reverse the angle runs from 0 to 180, otherwise from 360 to 180. Past the midpoint 180
    // is subtracted, so both cases end at 0. For example, reverse at time 0.75 gives 135 - 180 =
    // -45.
    if (this.reverse) {
      startDegrees = 0;
      endDegrees = 180;
    }
    else if (!this.reverse) {
      startDegrees = 360;
      endDegrees = 180;
    }
    
    float degrees = startDegrees + ((endDegrees - startDegrees) * time);
    if (time > 0.5f) {
      degrees -= 180;
    }

    // Push the view away from the camera towards the middle of the flip
    float depth = (0.5f - Math.abs(time - 0.5f)) * 310;
    
    final Matrix matrix = t.getMatrix();
    camera.save();
    camera.translate(0, 0, depth);
    camera.rotateX(degrees);
    camera.getMatrix(matrix);
    camera.restore();
    // Moving the pivot to the origin before the rotation and back after it makes the view turn
    // about (pivotX, pivotY) instead of its top-left corner.
    matrix.preTranslate(-this.pivotX, -this.pivotY);
    matrix.postTranslate(this.pivotX, this.pivotY);
  }


  @Override
  public final void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    camera = new Camera();
  }
}
