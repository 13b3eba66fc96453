/*
 * Open RecyclerView holder base that AppViewHolder extends.
 */
package app.screens

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
