package com.ixvevel.np.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Hears taps on the rows of a RecyclerView. */
fun interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int, viewHolder: RecyclerView.ViewHolder?, view: View?, parent: RecyclerView)
}

/** Taps on any row of this list reach the listener, with the row's adapter position. */
fun RecyclerView.setOnRecyclerItemClickListener(listener: OnRecyclerItemClickListener?) {
    val list = this
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (listener == null || view.hasOnClickListeners()) return
            view.setOnClickListener {
                val position = list.getChildAdapterPosition(view)
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(position, list.getChildViewHolder(view), view, list)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    })
}
