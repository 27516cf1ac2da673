/*
 * Turns a SeekBar on its side. It swaps width and height when measuring and sizing, rotates the
 * canvas before drawing, and maps the touch y to progress itself. The TouchCallback, if one is
 * set, hears the start and the end of each touch gesture.
 */
package com.melledex.shared_utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * A SeekBar turned by -90 degrees: the bottom is 0 and the top is max.
 */
open class VerticalSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    interface TouchCallback {
        fun onTouchDown()
        fun onTouchUp()
    }

    private var touchCallback: TouchCallback? = null

    fun setTouchCallback(touchCallback: TouchCallback) {
        this.touchCallback = touchCallback
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Passing h and w swapped makes SeekBar lay out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // super measured with the specs swapped, so the measured size is swapped back to the
        // view's real box.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        // After the canvas turns by -90 degrees, shifting by -height brings the drawing back into
        // the view, running bottom to top.
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    /**
     * The listener is called by super; the thumb is then placed again along the turned length.
     */
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchCallback?.onTouchDown()
                setProgressByY(event.y)
            }
            MotionEvent.ACTION_MOVE -> setProgressByY(event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setProgressByY(event.y)
                touchCallback?.onTouchUp()
            }
        }
        // The method returns true and never calls super, so SeekBar's own touch handling never
        // runs.
        return true
    }

    // setProgress keeps the value within 0..max.
    private fun setProgressByY(y: Float) {
        // Example: with max 100 and height 200, a touch at y 50 gives 100 - 25 = 75, and a touch
        // at y 200 (the bottom) gives 0.
        progress = max - (max * y / height).toInt()
    }
}
