/*
 * Checks a drawn path on the same grid of 3 by 4 points and either accepts it, reports an error,
 * or passes it to the parent. onTouchEvent builds the path in selected, with sound and optional
 * vibration for each point. On release the path is compared with ControlPanelLayout.pathCodes when
 * ControlPanelLayout.gestureEnabled is set. A mismatch calls showTips(true), which shows the error
 * tip and posts resetTask to restore the normal tip later. dispatchDraw renders the lines and the
 * turned point bitmaps from selected and rotations.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.SystemState;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeRecycler;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;

import java.util.ArrayList;

/**
 * 主题解锁层
 */
public final class GestureUnlockView extends FrameLayout implements LifecycleListener {
	private MarqueeTextView tipsView;
	private Bitmap pointBitmap;
	private Paint linePaint;
	private Point currentPoint;

	/**
	 * Initialisers run in textual order, so these sizes must precede gapX, gapY and pointGrid. At
	 * scale 1 the centres fall at x = 150 to 517 and y = 80, 185, 290.
	 */
	private int viewWidth = (int) (667f * DisplayScale.scale);
	private int viewHeight = (int) (370f * DisplayScale.scale);
	private float marginX = 150f * DisplayScale.scale;
	private float marginY = 80f * DisplayScale.scale;
	private float gapX = (viewWidth - marginX * 2) / 3;
	private float gapY = (viewHeight - marginY * 2) / 2;
	private float touchX;
	private float touchY;
	/**
	 * Indexed [row][column]; a Point in selected stores the row in x and the column in y.
	 */
	private PointF[][] pointGrid = {
			{ new PointF(marginX + gapX * 0f, marginY + gapY * 0f), new PointF(marginX + gapX * 1f, marginY + gapY * 0f), new PointF(marginX + gapX * 2f, marginY + gapY * 0f), new PointF(marginX + gapX * 3f, marginY + gapY * 0f) },
			{ new PointF(marginX + gapX * 0f, marginY + gapY * 1f), new PointF(marginX + gapX * 1f, marginY + gapY * 1f), new PointF(marginX + gapX * 2f, marginY + gapY * 1f), new PointF(marginX + gapX * 3f, marginY + gapY * 1f) },
			{ new PointF(marginX + gapX * 0f, marginY + gapY * 2f), new PointF(marginX + gapX * 1f, marginY + gapY * 2f), new PointF(marginX + gapX * 2f, marginY + gapY * 2f), new PointF(marginX + gapX * 3f, marginY + gapY * 2f) }
	};
	private float[][] rotations = new float[3][4];
	private ArrayList<Point> selected = new ArrayList<Point>();
	/**
	 * Half the smaller gap, 52.5 at scale 1, so at most one point can be hit by any touch.
	 */
	private float hitRadius;
	/**
	 * One shared instance, so that removeCallbacks in showTips can cancel a reset that is still
	 * pending.
	 */
	private Runnable resetTask = new ResetTipsTask(this);

	/**
	 * 构造函数
	 */
	public GestureUnlockView(final Context context) {
		super(context);

		hitRadius = Math.min(gapX / 2, gapY / 2);

		setBackgroundResource(R.drawable.tk725_unlocklayout_bg);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFilterBitmap(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5f * DisplayScale.scale);
		linePaint.setColor(0x4fffffff);

		// Tip line placed at the bottom-right and drawn beneath the grid, because dispatchDraw
		// paints children first.
		tipsView = new MarqueeTextView(getContext());
		tipsView.setGravity(Gravity.CENTER);
		tipsView.setTypeface(ControlPanelLayout.typeface);
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f * DisplayScale.scale);
		tipsView.setSingleLine();
		addView(tipsView, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM|Gravity.RIGHT));
	}

	/**
	 * 显示提示语
	 */
	final void showTips(final boolean isError) {
		// Cancels any pending reset so an earlier error cannot clear a newer tip early.
		removeCallbacks(resetTask);

		if (isError) {
			tipsView.setTextColor(0xfff97f40);
			tipsView.setText(R.string.theme_unlock_wrong_tips);
			// The error tip stays for 3000 ms, then ResetTipsTask calls showTips(false).
			postDelayed(resetTask, 3000);
		} else {
			tipsView.setTextColor(0xff0cacff);
			tipsView.setText(R.string.theme_unlock_tips);
		}
	}

	/**
	 * 绘制十二个手势点
	 */
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);

		// Loaded on the first draw and kept for later draws.
		if (pointBitmap == null) {
			pointBitmap = ThemeRecycler.getInstance().loadBitmap(getResources(), R.drawable.tk725_unlock_point, DisplayScale.scale);
		}

		// Lines at alpha 80, then points drawn opaque on top of them.
		linePaint.setAlpha(80);
		if (!selected.isEmpty()) {
			for (int i=0;i<selected.size()-1;i++) {
				canvas.drawLine(
						pointGrid[selected.get(i).x][selected.get(i).y].x,
						pointGrid[selected.get(i).x][selected.get(i).y].y,
						pointGrid[selected.get(i+1).x][selected.get(i+1).y].x,
						pointGrid[selected.get(i+1).x][selected.get(i+1).y].y,
						linePaint);
			}
			canvas.drawLine(
					pointGrid[selected.get(selected.size()-1).x][selected.get(selected.size()-1).y].x,
					pointGrid[selected.get(selected.size()-1).x][selected.get(selected.size()-1).y].y,
					touchX, touchY,
					linePaint);
		}

		linePaint.setAlpha(255);
		for (int i=0;i<pointGrid.length;i++) {
			for (int j=0; j<pointGrid[i].length; j++) {
				canvas.save();

				canvas.translate(pointGrid[i][j].x, pointGrid[i][j].y);
				canvas.rotate(rotations[i][j]);
				canvas.drawBitmap(pointBitmap,
						-pointBitmap.getWidth()/2,
						-pointBitmap.getHeight()/2,
						linePaint);

				canvas.restore();
			}
		}
	}

	/**
	 * A DOWN that misses every point returns false, so the rest of that gesture is not delivered
	 * here and MOVE always sees a non-empty path.
	 */
	public boolean onTouchEvent(final MotionEvent e) {
		touchX = e.getX(); 
		touchY = e.getY();

		switch (e.getAction()) {

		case MotionEvent.ACTION_DOWN:
			currentPoint = findHitPoint();
			if (currentPoint != null) {
				SoundPlayer.getInstance(getContext()).playSound();
				if (SystemState.hapticEnabled) {
					ThemeStats.vibrate(getContext());
				}
				// DOWN does not clear the path; this relies on the clear done on every UP or
				// CANCEL.
				selected.add(currentPoint);
				updateAngles();
				invalidate();
			} else {
				return false;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Paths of fewer than three points go straight to the error tip.
			boolean result = selected.size() >= 3;
			if (result) {
				// With gestureEnabled set, slot i of pathCodes must equal row*10 + column of the
				// i-th point and every later slot must be negative. Saved 0,1,2,-1,... accepts
				// 0,1,2 but rejects 0,1,2,3. Without the flag the path goes to the parent, which
				// must be a ControlPanelLayout.
				if (ControlPanelLayout.gestureEnabled) {
					result = true;
					// Assumes pathCodes has at least as many entries as the path, which is at
					// most twelve.
					for (int i=0;i<selected.size();i++) {
						if (ControlPanelLayout.pathCodes[i] != selected.get(i).x*10 + selected.get(i).y) {
							result = false;
							break;
						}
					}

					for (int i=selected.size();i<ControlPanelLayout.pathCodes.length;i++) {
						if (ControlPanelLayout.pathCodes[i] >= 0) {
							result = false;
							break;
						}
					}
					// A matching path calls ThemeStats.apply with a null second argument.
					if (result) {
						ThemeStats.apply(getContext(), null);
					} else {
						showTips(true);
					}
				} else {
					((ControlPanelLayout)getParent()).updatePoints(selected);
				}
			} else {
				showTips(true);
			}
			// Runs after every release, whatever the outcome, so the next gesture starts from an
			// empty path.
			selected.clear();
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			currentPoint = findHitPoint();

			// Adds a point only if it neighbours the last one, diagonals included, and is not yet
			// in the path; a skipped point must be crossed explicitly.
			if (currentPoint != null &&
					isAdjacent(currentPoint, selected.get(selected.size()-1)) &&
					indexOf(currentPoint, selected) < 0) {
				SoundPlayer.getInstance(getContext()).playSound();
				if (SystemState.hapticEnabled) {
					ThemeStats.vibrate(getContext());
				}
				selected.add(currentPoint);
			}

			updateAngles();
			invalidate();

			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Unselected points and the last path point face the finger, with rotation 0 when it is
	 * straight below and -90 when it is to the right. Earlier path points face the next point.
	 */
	private void updateAngles() {
		for (int i=0;i<pointGrid.length;i++) {
			for (int j=0;j<pointGrid[i].length;j++) {
				rotations[i][j] = (float) Math.toDegrees(-Math.atan2(touchX - pointGrid[i][j].x, touchY - pointGrid[i][j].y));
			}
		}

		for (int k=0;k<selected.size()-1;k++) {
			rotations[selected.get(k).x][selected.get(k).y] = (float) Math.toDegrees(
					-Math.atan2(
							pointGrid[selected.get(k+1).x][selected.get(k+1).y].x - pointGrid[selected.get(k).x][selected.get(k).y].x,
							pointGrid[selected.get(k+1).x][selected.get(k+1).y].y - pointGrid[selected.get(k).x][selected.get(k).y].y));
		}
	}

	private int indexOf(final Point key, final ArrayList<Point> list) {
		for (int k=0;k<list.size();k++) {
			if (key.equals(list.get(k))) {
				return k;
			}
		}

		return -1;
	}

	private boolean isAdjacent(final Point p1, final Point p2) {
		return Math.abs(p1.x - p2.x) <= 1 && Math.abs(p1.y - p2.y) <= 1;
	}

	private Point findHitPoint() {
		for (int i=0;i<pointGrid.length;i++) {
			for (int j=0;j<pointGrid[i].length;j++) {
				final boolean isHit = FloatMath.sqrt(
						(pointGrid[i][j].x - touchX) * (pointGrid[i][j].x - touchX) +
						(pointGrid[i][j].y - touchY) * (pointGrid[i][j].y - touchY)) < hitRadius;
				if (isHit) {
					return new Point(i,j);
				}
			}
		}

		return null;
	}

	/**
	 * Each resume starts with the normal tip.
	 */
	public void onResume() {
		showTips(false);
	}

	public void onStart(Bundle extras) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onMonitor(final Bundle extras) {
	}

	public void updateWeatherInfos(final Bundle info) {
	}
}
