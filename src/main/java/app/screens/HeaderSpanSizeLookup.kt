/*
 * Position 0 spans three grid columns as a header; others take one.
 */
package app.screens

import androidx.recyclerview.widget.GridLayoutManager

class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int) = if (position == 0) 3 else 1
}
