/*
 * Orders tiles by newest time first, with null times last.
 */
package app.screens

import java.util.Comparator

class ItemComparator : Comparator<ThemeScreen.TileModel> {

    override fun compare(lhs: ThemeScreen.TileModel, rhs: ThemeScreen.TileModel): Int {
        // Descending order by time
        val item2 = rhs.time
        val item1 = lhs.time
        if (item2 === item1) {
            return 0
        }
        if (item2 == null) {
            return -1
        }
        // Example: lhs time 5 and rhs time 9 give 9.compareTo(5) > 0, so the tile with 9 sorts
        // first.
        return if (item1 == null) 1 else item2.compareTo(item1)
    }
}
