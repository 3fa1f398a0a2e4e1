/*
 * Single-line text view whose text scrolls endlessly as a marquee; the framework runs a marquee
 * only while the view reports focus. isFocused returns the focusHeld flag instead of real focus,
 * and onFocusChanged ignores focus loss while the flag is set. Lifecycle calls drive the flag:
 * onResume holds focus, while onStart and onPause release it.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;

import java.lang.reflect.Field;

public class MarqueeTextView extends TextView implements LifecycleListener {

    private boolean focusHeld = false;

    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }

    private void initMarquee() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } else if (focusHeld) {
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    // Reports focus only while held, so the marquee keeps scrolling.
    @Override
    public boolean isFocused() {
        return focusHeld;
    }

    private void setFocusHeld(boolean held) {
        focusHeld = held;
        if (focusHeld) {
            requestFocus();
        } else {
            try {
                // Set the focused bit (2) of View.mPrivateFlags through reflection, so clearFocus runs.
                Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mPrivateFlags");
                field.setAccessible(true);
                field.setInt(this, field.getInt(this) | 2);
                clearFocus();
            } catch (NoSuchFieldException e) {
                // After any of these errors focus is not cleared, though focusHeld is already
                // false.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(Bundle extras) {
        setFocusHeld(false);
    }

    @Override
    public void onResume() {
        setFocusHeld(true);
    }

    @Override
    public void onPause() {
        setFocusHeld(false);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onMonitor(Bundle extras) {
    }

    @Override
    public void updateWeatherInfos(Bundle bundle) {
    }

}
