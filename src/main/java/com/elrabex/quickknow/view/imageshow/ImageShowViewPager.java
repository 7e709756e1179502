/*
 * A ViewPager that shares horizontal drags with the zoomable image on the current page.
 * mCurrentView must be set to the TouchImageView being shown before any touch arrives, because
 * both touch methods ask it whether paging is allowed. A drag goes to the pager when the image
 * allows paging, or when the image sits at one edge and the finger moves away from that edge
 * toward the neighbouring page.
 */
package com.elrabex.quickknow.view.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

    public TouchImageView mCurrentView;

    public ImageShowViewPager(Context context) {
        super(context);
    }

    public ImageShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of the first pointer at the last ACTION_DOWN; MOVE and UP are measured from it.
     */
    PointF last;

    // Returns the movement since the last ACTION_DOWN, or null for other actions
    private float[] handleMotionEvent(MotionEvent ev) {
        float[] result = null;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));
                // Example: a down at x=100 followed by a move to x=70 gives vector[0] = -30, a
                // leftward drag.
                result = new float[]{curr.x - last.x, curr.y - last.y};
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_UP always reaches the pager first, so a drag it has been tracking ends even when
        // the checks below refuse the event.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);

        }
        boolean result = false;
        float[] vector = handleMotionEvent(ev);
        // A null vector means a DOWN or some other action type; such events pass only when the
        // image can page or sits at an edge.
        if (mCurrentView.pagerCanScroll())
            result = super.onTouchEvent(ev);
        else if (vector != null && mCurrentView.onRightSide && vector[0] < 0)
            result = super.onTouchEvent(ev);
        else if (vector != null && mCurrentView.onLeftSide && vector[0] > 0)
            result = super.onTouchEvent(ev);
        else if (vector == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            result = super.onTouchEvent(ev);
        return result;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Interception follows the same rules, so the pager takes a gesture away from the child
        // only in the cases onTouchEvent would accept.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);

        }
        boolean result = false;
        float[] vector = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll())
            result = super.onInterceptTouchEvent(ev);
        else if (vector != null && mCurrentView.onRightSide && vector[0] < 0)
            result = super.onInterceptTouchEvent(ev);
        else if (vector != null && mCurrentView.onLeftSide && vector[0] > 0)
            result = super.onInterceptTouchEvent(ev);
        else if (vector == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            result = super.onInterceptTouchEvent(ev);
        return result;
    }
}
