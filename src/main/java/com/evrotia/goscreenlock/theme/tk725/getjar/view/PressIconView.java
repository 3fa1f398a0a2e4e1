package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * The marker shown during a long press: a filled circle in the button's paint.
 */
final class PressIconView extends ImageView {
	final SlideButton button;

	PressIconView(SlideButton button, Context context, ButtonGroup group) {
		super(context);
		this.button = button;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				button.paint);
	}
}
