/*
 * Sets the view's visible property: true shows the view, false makes it GONE.
 */
package com.melledex.shared_utils

import android.view.View

fun setVisible(view: View, visible: Boolean) {
    view.visible = visible
}
