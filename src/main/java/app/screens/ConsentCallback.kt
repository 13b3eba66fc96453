/*
 * Redraws the owning screen's list after any consent answer.
 */
package app.screens

class ConsentCallback(val owner: ThemeScreen) : (Boolean) -> Unit {

    override fun invoke(accepted: Boolean) {
        owner.adapter.notifyDataSetChanged()
    }
}
