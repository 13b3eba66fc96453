package app.screens

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class ParallaxScrollListener(val owner: ThemeScreen, val maxOffset: Float) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        owner.scrollOffset += dy
        // Resetting at the top discards drift in the summed dy values.
        if (!recyclerView.canScrollVertically(-1)) {
            owner.scrollOffset = 0
        }

        val percent = min(1.0f, owner.scrollOffset / maxOffset)
        // The cover moves at 70% of scroll speed, and alpha never drops below 0.4. With scrollOffset 100
        // and maxOffset 200, alpha is 0.5.
        owner.coverParent.translationY = -owner.scrollOffset * 0.7f
        owner.coverParent.alpha = max(0.4f, 1f - percent)
    }
}
