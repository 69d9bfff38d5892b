package com.fenlevo.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns from one view to the other about the Y axis over 700 ms. The visible view is swapped
 * halfway through.
 */
public class FlipAnimation extends Animation {
    private View          fromView;
    private View          toView;
    private float         pivotX;
    private float         pivotY;
    private boolean       reverse = true;
    private Camera        camera;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(700);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division: a 101 px wide view pivots at 50.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // This reduces to interpolatedTime * 180, so 0.25 gives 45 degrees and 1.0 gives 180.
        float degrees = (float) (interpolatedTime * Math.PI * 180.0 / Math.PI);

        // From the midpoint on, the angle is shifted back by 180 so the incoming view starts
        // edge-on. For example, 0.75 gives 135 - 180 = -45, reaching 0 at the end. Visibility is
        // set again on every later frame.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        // reverse is always true here, so the turn is mirrored.
        final float rotateDeg = reverse ? -degrees : degrees;

        final Matrix matrix = transformation.getMatrix();

        camera.save();
        camera.rotateY(rotateDeg);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the rotation axis from the view's left edge to its centre.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
