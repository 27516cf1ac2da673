/*
 * Kotlin extensions for views: a visible property mapped to VISIBLE and GONE, lambda wrappers for
 * EditText and SeekBar callbacks, a banner show/hide that resizes a LinearLayout, and dp-to-pixel
 * conversion.
 */
package com.melledex.shared_utils

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * Reading returns false for both INVISIBLE and GONE; setting false always uses GONE.
 */
var View.visible: Boolean
    get() = this.visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * This adds a listener rather than replacing one, so calling it twice fires both lambdas on each
 * edit.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Editable is nullable, and toString on null yields the text "null".
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

/**
 * This replaces any existing listener. The lambda receives progress from user drags and from code
 * changes alike, because fromUser is ignored.
 */
fun SeekBar.onProgressChanged(onProgressChanged: (Int) -> Unit) {
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            onProgressChanged.invoke(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })
}

/**
 * Hiding uses a height of 1 px and INVISIBLE rather than GONE. Showing uses 70 dp, for example 140
 * px at density 2.0. The view must already have layout params.
 */
fun LinearLayout.toggleVisibilityBanner(visible: Boolean, resources: Resources) {
    val params = this.layoutParams
    if(visible) {
        params.height = 70.dpToPx(resources).toInt()
        this.visibility = View.VISIBLE
    } else {
        params.height = 1
        this.visibility = View.INVISIBLE
    }
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    // Reassigning layoutParams makes the view request a new layout, so the height change takes
    // effect.
    this.layoutParams = params
}

/**
 * Multiplies by the display density, so 70 at density 2.625 gives 183.75. Callers here truncate
 * the result with toInt.
 */
fun Int.dpToPx(resources: Resources): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics)
}
