@file:JvmName("RecyclerItemClicks")

package com.ixvevel.np.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.recycler.adapters.base.ItemAdapter

/** Told when a row of a list is tapped or long-pressed: its position, holder, view and list. */
fun interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int, holder: RecyclerView.ViewHolder, view: View, parent: RecyclerView)

    /** A long press on a row; nothing unless the screen says otherwise. */
    fun onItemLongClick(adapter: ItemAdapter?, position: Int, holder: RecyclerView.ViewHolder, view: View, recyclerView: RecyclerView) {
    }
}

/**
 * Makes every row of the list tell the listener when it is tapped or long-pressed. A row whose
 * adapter set its own tap listener keeps it.
 */
fun RecyclerView.setOnRecyclerItemClickListener(listener: OnRecyclerItemClickListener) {
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (view.hasOnClickListeners()) return
            val list = this@setOnRecyclerItemClickListener
            // Runs the action with the row's holder and its position, while the row has one.
            fun atRow(action: (Int, RecyclerView.ViewHolder) -> Unit) {
                val holder = getChildViewHolder(view)
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) action(position, holder)
            }
            view.setOnClickListener { atRow { position, holder -> listener.onItemClick(position, holder, view, list) } }
            view.setOnLongClickListener {
                atRow { position, holder -> listener.onItemLongClick(adapter as? ItemAdapter, position, holder, view, list) }
                true
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    })
}
