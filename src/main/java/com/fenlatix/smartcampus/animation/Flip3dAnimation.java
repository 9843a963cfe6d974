/*
 * Turns a view about its Y axis from fromDegrees to toDegrees around the point (centerX, centerY),
 * while moving it along the Z axis by up to depth. initialize creates the Camera, and
 * applyTransformation uses it on each frame, so initialize must run before the first frame.
 */
package com.fenlatix.smartcampus.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation {
	private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private Camera camera;
    private final float depth;
    private final boolean reverse;

    /**
     * @param fromDegrees
     *            开始转的角度
     * @param toDegrees
     *            结束时所在的角度
     * @param centerX
     *            旋转中心的X坐标
     * @param centerY
     *            旋转中心的Y坐标
     * @param depth
     *            Z轴方向的最大位移
     * @param reverse
     *            为true时Z轴位移随时间增大，否则随时间减小
     */
    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX,
            float centerY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here instead of in the constructor, so it exists only once the
        // animation has been initialized.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45 degrees.
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * interpolatedTime);

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // With reverse set, the Z offset grows from 0 to depth; otherwise it shrinks from depth to
        // 0. With depth 300, both give 150 at the halfway point.
        if (reverse) {
            camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
        } else {
            camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        // save and restore keep each frame's translate and rotation from adding onto the camera's
        // state.
        camera.restore();

        // The camera rotates about the origin, so these calls move the pivot to (centerX, centerY)
        // before rotating and move it back afterwards.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
