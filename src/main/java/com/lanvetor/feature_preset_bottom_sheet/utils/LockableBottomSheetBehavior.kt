/*
 * Extends the material bottom sheet behavior with one flag that gates user movement. While
 * swipeEnabled is false, touch interception, touch handling and the start of nested scrolls all
 * return false without reaching super. The sheet then neither follows a finger nor a scrolling
 * child. Setting the flag back to true restores the default handling.
 */
package com.lanvetor.feature_preset_bottom_sheet.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * With swipe disabled, drags and nested scrolls are ignored and the sheet moves only when its
 * state is set from code.
 */
class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    private var swipeEnabled = true

    constructor() : super()

    /**
     * A layout can name the behavior in its XML through this constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    /**
     * The && short-circuits, so with swipe off the superclass never sees the event at all.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        swipeEnabled && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        swipeEnabled && super.onTouchEvent(parent, child, event)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean =
        swipeEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
}
