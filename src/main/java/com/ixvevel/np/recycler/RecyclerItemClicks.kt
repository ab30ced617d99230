@file:JvmName("RecyclerItemClicks")

package com.ixvevel.np.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Told when a row of a list is tapped: its position, holder, view and list. */
fun interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int, holder: RecyclerView.ViewHolder, view: View, parent: RecyclerView)
}

/** Makes every row of the list tell the listener when it is tapped. */
fun RecyclerView.setOnRecyclerItemClickListener(listener: OnRecyclerItemClickListener) {
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            view.setOnClickListener {
                val holder = getChildViewHolder(view)
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(position, holder, view, this@setOnRecyclerItemClickListener)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            view.setOnClickListener(null)
        }
    })
}
