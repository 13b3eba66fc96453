package app.screens

import android.view.View
import e.d.d.v

/**
 * Open base class that AppViewHolder extends.
 */
internal open class BaseViewHolder(itemView: View) : v.a0(itemView)
