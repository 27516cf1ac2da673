package com.melledex.shared_utils

import android.view.View

/**
 * Same as the visible property: true gives VISIBLE, false gives GONE.
 */
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}
