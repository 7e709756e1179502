package com.elrabex.quickknow.view.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片，ImageShowViewPager根据它的缩放和边缘状态决定是否翻页
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private Matrix matrix;
    private float saveScale = MIN_SCALE;
    private ScaleGestureDetector mScaleDetector;
    private PointF last = new PointF();

    // 图片左/右边缘与控件左/右边缘重合（图片不比控件宽时两者都为true）
    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float origScale = saveScale;
                saveScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                float factor = saveScale / origScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTrans();
                return true;
            }
        });
        fitImage();
    }

    /** 没有缩放时ViewPager可以自由翻页 */
    public boolean pagerCanScroll() {
        return saveScale == MIN_SCALE;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时也会调到这里，那时matrix还没有创建
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // 图片按比例居中放进控件，回到未缩放状态
    private void fitImage() {
        Drawable d = getDrawable();
        saveScale = MIN_SCALE;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        } else {
            matrix.reset();
        }
        fixTrans();
    }

    // 图片比控件小的方向上居中，比控件大的方向上不留空白，并更新左右边缘状态
    private void fixTrans() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            float dx = fixOffset(r.left, r.right, getWidth());
            float dy = fixOffset(r.top, r.bottom, getHeight());
            matrix.postTranslate(dx, dy);
            onLeftSide = r.left + dx >= -0.5f;
            onRightSide = r.right + dx <= getWidth() + 0.5f;
        }
        setImageMatrix(matrix);
    }

    private static float fixOffset(float start, float end, int size) {
        if (end - start <= size)
            return (size - (end - start)) / 2 - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // 只有单指且已放大时拖动图片
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && saveScale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTrans();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后从留下的那根手指继续
                int i = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(i), event.getY(i));
                break;
        }
        return true;
    }
}
