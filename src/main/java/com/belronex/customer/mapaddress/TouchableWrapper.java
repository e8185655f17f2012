/*
 * A FrameLayout that sees each touch event before its children do and sorts it into one-finger or
 * multi-finger handling. It keeps a running finger count and a tap counter with a 300 ms window
 * for double taps. Touches are passed to a gesture detector and a scale detector, whose listeners
 * send local broadcasts. It also posts "Scaling" or "SingleTouch" MessageEvents on GlobalBus.
 * Every path returns the superclass result, so children still receive the events.
 */
package com.belronex.customer.mapaddress;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.event.MessageEvent;

public class TouchableWrapper extends FrameLayout {
    private long firstClick;
    private long lastClick;
    private int count;
    private int fingers;
    GestureDetectorCompat mGestureDetector;
    ScaleGestureDetector scaleGestureDetector;

    public TouchableWrapper(Context context) {
        super(context);
        mGestureDetector = new GestureDetectorCompat(context, mGestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context,
                mScaleGestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Masking removes the pointer index bits, so a second finger's ACTION_POINTER_DOWN matches
        // its case whatever its index.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                fingers++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                fingers--;
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP is the last finger lifting, so the count is reset rather than
                // decremented.
                fingers = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                // Example: a first down at t=1000 sets firstClick=1000. A second down at t=1200 is
                // within 300 ms, so count becomes 2, lastClick=1200, and the 200 ms gap forwards
                // the event. If the second down comes at t=1400 instead, count resets, becomes 1,
                // and firstClick moves to 1400.
                if (firstClick != 0
                        && System.currentTimeMillis() - firstClick > 300) {
                    count = 0;
                }
                count++;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    lastClick = System.currentTimeMillis();

                    // two clicks within 300 ms
                    if (lastClick - firstClick < 300) {
                        mGestureDetector.onTouchEvent(ev);
                    }
                }
                // Any new primary down starts a gesture with exactly one finger.
                fingers = 1;
                break;
        }
        if (fingers > 1) {
            GlobalBus.getBus().post(new MessageEvent("", "Scaling"));
        } else if (fingers < 1) {
            GlobalBus.getBus().post(new MessageEvent("", "SingleTouch"));
            mGestureDetector.onTouchEvent(ev);
        }
        if (fingers > 1) {
            scaleGestureDetector.onTouchEvent(ev);
            return super.onInterceptTouchEvent(ev);
        } else {
            mGestureDetector.onTouchEvent(ev);
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Sends DOUBLE_TAP through LocalBroadcastManager, so only receivers in this app's process get
     * it.
     */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    new Intent("DOUBLE_TAP"));
            return true;
        }
    };
    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        // The span and focus are captured when scaling begins, so later scale values are ratios
        // against that first span.
        float startingSpan, startFocusX, startFocusY;

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            startingSpan = detector.getCurrentSpan();
            startFocusX = detector.getFocusX();
            startFocusY = detector.getFocusY();

            // Here the current span has just been stored as startingSpan, so the ratio sent with
            // MAP_SCALE_START is 1.
            float scale = detector.getCurrentSpan() / startingSpan;
            Intent scaleStart = new Intent("MAP_SCALE_START");
            scaleStart.putExtra("scale", scale);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    scaleStart);
            return true;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Example: a starting span of 200 px and a current span of 300 px give a scale of 1.5
            // in MAP_SCALE.
            float scale = detector.getCurrentSpan() / startingSpan;
            Intent scaleIntent = new Intent("MAP_SCALE");
            scaleIntent.putExtra("scale", scale);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    scaleIntent);

            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // MAP_SCALE_END carries no extras; receivers get only the action.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    new Intent("MAP_SCALE_END"));
        }

    };
}
