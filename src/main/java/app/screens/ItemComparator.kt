package app.screens

import java.util.Comparator

class ItemComparator<T> : Comparator<T> {

    /**
     * Both arguments must be ThemeScreen.TileModel, or the cast throws.
     */
    override fun compare(lhs: T, rhs: T): Int {
        // Descending order by time
        val item2 = (rhs as ThemeScreen.TileModel).time
        val item1 = (lhs as ThemeScreen.TileModel).time
        if (item2 === item1) {
            return 0
        }
        // Items with a null time sort after all timed items.
        if (item2 == null) {
            return -1
        }
        return if (item1 == null) 1 else item2.compareTo(item1)
    }
}
