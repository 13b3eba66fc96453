// Stand-in for the com.bareicon.themes list view: a plain RecyclerView.
package com.bareicon.themes

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class TouchRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
