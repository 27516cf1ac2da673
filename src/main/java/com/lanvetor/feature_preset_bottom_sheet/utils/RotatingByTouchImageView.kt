package com.lanvetor.feature_preset_bottom_sheet.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.atan2

/**
 * A knob. The image is drawn turned by the knob angle (0 = as the drawable is, pointing up).
 * The angle goes clockwise from START_ANGLE through SWEEP degrees and follows the finger around
 * the view centre; minValue..maxValue is spread over that sweep.
 *
 * The setters of the properties get other JVM names so that the setX functions below, used by
 * the callers that write setX(..), can exist next to them.
 */
class RotatingByTouchImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    @set:JvmName("assignMinValue")
    var minValue = 0f

    @set:JvmName("assignMaxValue")
    var maxValue = 1f

    @set:JvmName("assignActionDown")
    var actionDown: (() -> Unit)? = null

    @set:JvmName("assignActionUp")
    var actionUp: (() -> Unit)? = null

    @set:JvmName("assignValueChanged")
    var valueChanged: ((Float) -> Unit)? = null

    private var angle = START_ANGLE

    fun setMinValue(value: Float) {
        minValue = value
    }

    fun setMaxValue(value: Float) {
        maxValue = value
    }

    fun setActionDown(value: () -> Unit) {
        actionDown = value
    }

    fun setActionUp(value: () -> Unit) {
        actionUp = value
    }

    fun setValueChanged(value: (Float) -> Unit) {
        valueChanged = value
    }

    /**
     * Turns the knob back to the start without reporting a value.
     */
    fun resetAngle() {
        angle = START_ANGLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(angle, width / 2f, height / 2f)
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> actionDown?.invoke()
            MotionEvent.ACTION_MOVE -> {
                // 0 degrees is straight up from the centre, growing clockwise.
                val touchAngle = Math.toDegrees(
                    atan2((event.x - width / 2f).toDouble(), (height / 2f - event.y).toDouble())
                ).toFloat()
                angle = touchAngle.coerceIn(START_ANGLE, START_ANGLE + SWEEP)
                invalidate()
                valueChanged?.invoke(minValue + (angle - START_ANGLE) / SWEEP * (maxValue - minValue))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> actionUp?.invoke()
        }
        return true
    }

    private companion object {
        const val START_ANGLE = -135f
        const val SWEEP = 270f
    }
}
