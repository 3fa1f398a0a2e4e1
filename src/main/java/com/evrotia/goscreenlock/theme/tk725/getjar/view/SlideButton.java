/*
 * One selectable row: a thumb at the left, a label icon to its right, and a press icon hidden in
 * the same spot. Pressing the thumb posts a delayed message to LongPressHandler, which arms
 * dragging after 500 ms; moves then slide the thumb right by up to buttonSize. On release the
 * thumb springs back and the label reappears. A full slide also selects the button: it plays a
 * sound, clears the group, marks its own thumb, sets the root background and saves the index as
 * the style.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;

final class SlideButton extends FrameLayout implements View.OnTouchListener {
	Paint paint = new Paint();

	private Handler longPressHandler;

	/**
	 * Row in the group's resIds and the what of long-press messages, so removeMessages cancels
	 * only this button's press.
	 */
	int index = 0;

	/**
	 * Read from DisplayScale.scale at construction; scale 1.5 gives (int) 130.5 = 130 px, both
	 * thumb size and maximum slide.
	 */
	private int buttonSize = (int) (87 * DisplayScale.scale);

	ImageView iconView;

	ImageView pressIcon;
	
	private ImageView thumbView;

	private FrameLayout.LayoutParams thumbParams;

	boolean dragging = false;

	private Animation showAnim;
	Animation hideAnim;

	/**
	 * rawX is updated on every thumb event, and downX is copied from it when the long press fires.
	 */
	int rawX;
	int downX;
	private int slideOffset;
	final ButtonGroup group;
	
	
	public SlideButton(ButtonGroup buttonGroup, Context context, int i) {
		super(context);
		
		longPressHandler = new LongPressHandler(this);
		thumbParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		group = buttonGroup;
		index = i;
		paint.setAntiAlias(true);
		paint.setColor(0xff0CACFF);
		
		iconView = new ImageView(getContext());
		iconView.setImageResource(buttonGroup.resIds[i][2]);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int)(66 * DisplayScale.scale), (int)(46 * DisplayScale.scale), Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The label starts 20 scaled pixels past the thumb; the press icon below starts 35 past
		// it.
		p.leftMargin = buttonSize + (int) (20 * DisplayScale.scale);
		addView(iconView, p);
		
		pressIcon = new PressIconView(this, getContext(), buttonGroup);
		int pressIconSize = (int) (30 * DisplayScale.scale);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(pressIconSize, pressIconSize, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		param.leftMargin = buttonSize + (int) (35 * DisplayScale.scale);
		addView(pressIcon, param);
		pressIcon.setVisibility(View.GONE);
		
		thumbView = new ImageView(getContext());
		thumbView.setOnTouchListener(this);
		
		thumbView.setImageResource(buttonGroup.resIds[i][0]);
		addView(thumbView, thumbParams);

		
		// Both animations pivot at the horizontal centre and 5% down from the top.
		showAnim = new ScaleAnimation(0f, 1, 0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.05f);
		showAnim.setDuration(150);
		showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		hideAnim = new ScaleAnimation(1, 0f, 1, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.05f);
		hideAnim.setDuration(150);
		hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		hideAnim.setAnimationListener(new HideAnimationListener(this, buttonGroup));
	}
	
	public final void updateImage(boolean selected) {
		thumbView.setImageResource(group.resIds[index][selected ? 1 : 0]);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v == thumbView) {
			rawX = (int) event.getRawX();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Every new press clears the drag state, so a slide from an earlier gesture
					// cannot select.
					dragging = false;
					slideOffset = 0;
					longPressHandler.sendEmptyMessageDelayed(index, 500);
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					// The offset is clamped to buttonSize, so only a full slide selects: with
					// buttonSize 130, 130 selects and 129 does not. Cancel is treated like
					// release.
					if (slideOffset >= buttonSize) {
						onSelected();
					}
					if (dragging) {
						setThumbMargin(0);
						// The margin is reset first and the animation moves the thumb from the old
						// offset back to 0, so it appears to slide home.
						TranslateAnimation tAnim = new TranslateAnimation(slideOffset, 0f, 0f, 0f);
						tAnim.setDuration(300);
						tAnim.setInterpolator(ButtonGroup.interpolator);
						if(thumbView != null) {
							thumbView.startAnimation(tAnim);
						}
					}
					if (iconView != null) {
						try {
							iconView.setVisibility(View.VISIBLE);
							iconView.startAnimation(showAnim);
						} catch (Exception e) {}
					}
					if (pressIcon != null) {
						try {
							pressIcon.setVisibility(View.GONE);
						} catch (Exception e) {}
					}
					// Releasing before 500 ms removes the pending message, so no drag is armed.
					longPressHandler.removeMessages(index);
					dragging = false;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (dragging) {
						slideOffset = rawX - downX;
						// Example: downX 100 and rawX 300 give 200, which is clamped to 130; rawX
						// 80 gives 0.
						slideOffset = slideOffset < 0 ? 0 : slideOffset > buttonSize ?  buttonSize : slideOffset;
						setThumbMargin(slideOffset);
					}
					break;
				}
			}
		}
		// Consumes every event so that moves and the release keep arriving at this listener.
		return true;
	}

	private void setThumbMargin(int margin) {
		thumbParams.leftMargin = margin;
		if(thumbView != null) {
			try {
				thumbView.setLayoutParams(thumbParams);
				thumbView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void onSelected() {
		SoundPlayer.getInstance(getContext()).playSound();
		group.resetButtons();
		updateImage(true);
		((RootView)getParent().getParent().getParent().getParent()).updateBG(index);
		// Static value that ButtonGroup.onStart reads to reselect this button.
		ControlPanelLayout.savedStyle = index;
	}
}
