package com.ixvevel.np.recycler.adapters.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Sends taps on this list's rows to the listener; a row that has its own click listener keeps it. */
fun RecyclerView.setOnRecyclerItemClickListener(listener: OnAdapterItemClickListener?) {
    val list = this
    clearOnChildAttachStateChangeListeners()
    if (listener == null) return
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (view.hasOnClickListeners()) return
            view.setOnClickListener {
                val holder = list.getChildViewHolder(it)
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(position, holder, it, list)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    })
}
