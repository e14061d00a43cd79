/*
 * Animates a view turning about its horizontal axis around a fixed point while it moves along the
 * z axis, as a standard Android view animation. initialize creates the Camera that
 * applyTransformation uses on every frame, so initialize has to run before the first frame.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		final float fromDegrees = this.fromDegrees;
		// Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = transformation.getMatrix();

		// save and restore around the changes keep the camera's own state the same from one frame
		// to the next.
		camera.save();

		// With reverse the view moves from z 0 out to depth; otherwise it starts at depth and
		// comes back to 0, e.g. depth 300 at time 0.25 gives 225.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.rotateX(degrees);

		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin first and back afterwards makes the turn happen around
		// (centerX, centerY) rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
