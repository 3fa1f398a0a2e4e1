/*
 * Lets the user draw a path across a grid of 3 rows by 4 columns of points, then stores that path
 * through MyBillingProvider's content URI. The constructor reads the stored row once. onTouchEvent
 * builds the ordered path in selected and calls updateAngles, which fills rotations. dispatchDraw
 * then reads selected, rotations and the last touch position to draw the lines and the turned
 * point bitmaps. save() writes the current path, padded to twelve slots, together with the two
 * settings loaded earlier.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.MyBillingProvider;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeRecycler;

import java.util.ArrayList;

/**
 * 手势保存层
 */
public final class GestureRecordView extends android.widget.FrameLayout implements LifecycleListener {
	/**
	 * Static, so it is computed once when the class is initialised, using whatever
	 * DisplayScale.scale holds at that moment.
	 */
	public static int viewWidth = (int) (667f * DisplayScale.scale);
	public static int viewHeight = (int) (370f * DisplayScale.scale);

    /**
     * Kept only so that save() writes back the value read by loadSaved; defaults are used when
     * nothing was stored.
     */
    private int savedStyle = 0;
    private boolean tactileEnabled = true;
    /**
     * One slot per grid point, filled from provider columns 3 to 14.
     */
    private int[] pathCodes = new int[12];

	private Bitmap pointBitmap;
	private Paint linePaint;
	private Point currentPoint;

	/**
	 * Instance initialisers run in textual order, so the margins and gaps must stay above
	 * pointGrid, which is built from them.
	 */
	private float marginX = 150f * DisplayScale.scale;
	private float marginY = 80f * DisplayScale.scale;
	/**
	 * At scale 1 gapX is (667 - 300) / 3 ≈ 122.3 and gapY is (370 - 160) / 2 = 105, so the columns
	 * sit at x = 150, 272.3, 394.7, 517 and the rows at y = 80, 185, 290.
	 */
	private float gapX = (viewWidth - marginX * 2) / 3;
	private float gapY = (viewHeight - marginY * 2) / 2;
	private float touchX;
	private float touchY;
	/**
	 * Screen centres of the points, indexed [row][column].
	 */
	private PointF[][] pointGrid = {
			{ new PointF(marginX + gapX * 0f, marginY + gapY * 0f), new PointF(marginX + gapX * 1f, marginY + gapY * 0f), new PointF(marginX + gapX * 2f, marginY + gapY * 0f), new PointF(marginX + gapX * 3f, marginY + gapY * 0f) },
			{ new PointF(marginX + gapX * 0f, marginY + gapY * 1f), new PointF(marginX + gapX * 1f, marginY + gapY * 1f), new PointF(marginX + gapX * 2f, marginY + gapY * 1f), new PointF(marginX + gapX * 3f, marginY + gapY * 1f) },
			{ new PointF(marginX + gapX * 0f, marginY + gapY * 2f), new PointF(marginX + gapX * 1f, marginY + gapY * 2f), new PointF(marginX + gapX * 2f, marginY + gapY * 2f), new PointF(marginX + gapX * 3f, marginY + gapY * 2f) }
	};
	/**
	 * Rotation in degrees for each point, with the same indexing as pointGrid; updateAngles writes
	 * it and dispatchDraw reads it.
	 */
	private float[][] rotations = new float[3][4];
	/**
	 * The path in drawing order; Point.x holds the row index and Point.y the column index, not
	 * screen coordinates. The checks in onTouchEvent keep each point distinct, so the path holds
	 * at most twelve points.
	 */
	private ArrayList<Point> selected = new ArrayList<Point>();
	private float hitRadius;

	/**
	 * 构造函数
	 */
	public GestureRecordView(final Context context) {
		super(context);

		// Half the smaller gap, 52.5 at scale 1. Centres are at least 2 * hitRadius apart and the
		// test in findHitPoint is strict, so a touch can never hit two points at once.
		hitRadius = Math.min(gapX / 2, gapY / 2);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFilterBitmap(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5f * DisplayScale.scale);
		// The alpha in this colour is overwritten by setAlpha on every draw.
		linePaint.setColor(0x4fffffff);

		loadSaved();
	}

	/**
	 * Reads only the first row. If parsing fails, for example Integer.parseInt on a null string,
	 * the exception is logged and fields already parsed keep their new values while the rest keep
	 * their defaults. The finally block closes the cursor on every path.
	 */
	private void loadSaved() {
		final Cursor cursor = getContext().getContentResolver().query(MyBillingProvider.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					savedStyle = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MyBillingProvider.COLUMNS[0])));
					tactileEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(MyBillingProvider.COLUMNS[1])));
					Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(MyBillingProvider.COLUMNS[2])));

					for (int i=0;i<12;i++) {
						pathCodes[i] = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MyBillingProvider.COLUMNS[3+i])));
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close(); 
			}
		}
	}

	/**
	 * Each point is stored as row * 10 + column, so row 1, column 2 becomes 12. Unused slots up to
	 * twelve get -1, and column 2 records whether any path exists. A path of 0,0 to 0,1 to 1,2
	 * writes 0, 1, 12 and then nine -1 values.
	 */
	public void save() {
		final ContentValues values = new ContentValues();
		values.put(MyBillingProvider.COLUMNS[0], savedStyle);
		values.put(MyBillingProvider.COLUMNS[1], tactileEnabled);
		values.put(MyBillingProvider.COLUMNS[2], !selected.isEmpty());
		for (int i=0;i<selected.size();i++) {
			values.put(MyBillingProvider.COLUMNS[3+i], selected.get(i).x*10 + selected.get(i).y);
		}
		for (int i=selected.size();i<12;i++) {
			values.put(MyBillingProvider.COLUMNS[3+i], -1);
		}

		getContext().getContentResolver().insert(MyBillingProvider.CONTENT_URI, values);
	}

	public void clear() {
		selected.clear();
		invalidate();
	}

	/**
	 * Children are drawn first, then the translucent lines, then the opaque points on top.
	 */
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);

		// Loaded lazily on the first draw and reused afterwards.
		if (pointBitmap == null) {
			pointBitmap = ThemeRecycler.getInstance().loadBitmap(getResources(), R.drawable.tk725_unlock_point, DisplayScale.scale);
		}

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
			// Rubber-band segment from the last chosen point to the finger.
			canvas.drawLine(
					pointGrid[selected.get(selected.size()-1).x][selected.get(selected.size()-1).y].x,
					pointGrid[selected.get(selected.size()-1).x][selected.get(selected.size()-1).y].y,
					touchX, touchY,
					linePaint);
		}

		linePaint.setAlpha(255);
		for (int i=0;i<pointGrid.length;i++) {
			for (int j=0; j<pointGrid[i].length; j++) {
				// save and restore keep each point's translate and rotate from building up across
				// the loop.
				canvas.save();

				canvas.translate(pointGrid[i][j].x, pointGrid[i][j].y);
				canvas.rotate(rotations[i][j]);
				// The negative half-size offsets centre the bitmap on the translated origin.
				canvas.drawBitmap(pointBitmap,
						-pointBitmap.getWidth()/2,
						-pointBitmap.getHeight()/2,
						linePaint);

				canvas.restore();
			}
		}
	}

	/**
	 * Returning false on a DOWN that hits no point means the view receives no further events for
	 * that gesture, so MOVE always has a non-empty path.
	 */
	public boolean onTouchEvent(final MotionEvent e) {
		touchX = e.getX();
		touchY = e.getY();

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPoint = findHitPoint();
			if (currentPoint != null) {
				SoundPlayer.getInstance(getContext()).playSound();
				// A DOWN on a point starts a new path, discarding any earlier one.
				selected.clear();
				selected.add(currentPoint);
				updateAngles();
			} else {
				return false;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A path shorter than three points is dropped. A longer one stays in place for save().
			if (selected.size() < 3) {
				selected.clear();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			currentPoint = findHitPoint();

			// A point is added only when it is one step from the last point, diagonals included,
			// and not already in the path. Going from 0,0 to 0,2 therefore needs 0,1 to be crossed
			// first.
			if (currentPoint != null &&
					isAdjacent(currentPoint, selected.get(selected.size()-1)) &&
					indexOf(currentPoint, selected) < 0) {
				SoundPlayer.getInstance(getContext()).playSound();
				selected.add(currentPoint);
			}

			updateAngles();
			break;

		default:
			// Other actions are consumed without a redraw.
			return true;
		}

		invalidate();

		return true;
	}

	/**
	 * Every point is first turned toward the finger. Rotation is 0 when the finger is straight
	 * below a point and -90 when it is directly to the right. Each path point except the last is
	 * then turned toward its successor instead.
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

	/**
	 * Linear search that relies on Point.equals comparing x and y.
	 */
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
	 * These lifecycle callbacks do nothing in this view.
	 */
	public void onResume() {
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
