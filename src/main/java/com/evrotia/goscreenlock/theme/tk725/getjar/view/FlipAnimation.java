/*
 * Tilts a view about the horizontal axis through its top centre, moving linearly from one angle to
 * another over the animation's time. ControlPanelLayout uses -90 to 0 to flip a panel in and 0 to
 * -90 to flip it out.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	
	Camera camera;
	float fromDegrees;
	float toDegrees;
	float deltaDegrees;
	float pivotX;
	float pivotY;
	
	public FlipAnimation(float fromDegrees, float toDegrees) {
		super();
		
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.deltaDegrees = this.toDegrees - this.fromDegrees;
		
		this.camera = new Camera();
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// Overshooting interpolators can push interpolatedTime past 1, carrying the angle beyond
		// toDegrees.
		final float degrees = this.fromDegrees + this.deltaDegrees * interpolatedTime;
		float rotation = degrees;
		
		// An angle below -90 is moved a further half turn, e.g. -100 becomes -280.
		if (rotation < -90.0F) {
			rotation += -180.0F;
		}

		// rotate around the X axis through the pivot point
		this.camera.save();
		this.camera.rotateX(rotation);
		this.camera.getMatrix(matrix);
		this.camera.restore();
		
		// preTranslate and postTranslate move the pivot to the origin before the rotation and back
		// after it, so the top centre stays fixed.
		matrix.postTranslate(this.pivotX, this.pivotY);
		matrix.preTranslate(-this.pivotX, -this.pivotY);
	}
	
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		// pivot at the top centre of the view
		this.pivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
		this.pivotY = resolveSize(Animation.RELATIVE_TO_SELF, 0.0f, height, parentHeight);
	}
	
	@Override
	public final boolean willChangeBounds() {
		// Only the view's drawn image changes, not its layout bounds.
		return false;
	}
}
