/*
 * Shows the "newsTitle" headline above a list of comments fetched from the "commentsUrl" argument.
 * When the view holder is created, the headline is set, the adapter and the retry button are
 * wired, and the first load starts. load hides the error view and queues the request. On success
 * the rows are filled and the empty-text view is toggled. On failure the error view is shown, and
 * its retry button calls load again, so every attempt starts with the error hidden.
 */
package com.ixvevel.np.shared.ui.fragment.news.comments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.comments.CommentList
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R

/** The route "commentpage": an article's headline and its comments, from the "commentsUrl" argument. */
class CommentsFragment : BaseFragment<BaseFragment.BaseHolder>() {
    /**
     * Each comment row gets a title line and a body text.
     */
    private val comments = object : BaseAdapterViewHolder<CommentList.Comment>(R.layout.comment_row) {
        override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int) =
            RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

        override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: CommentList.Comment) {
            // Joins the name and time with " · " and skips null parts. For example, name "Reader"
            // and time "10:00" give "Reader · 10:00", a null time gives "Reader", and both null
            // give an empty title.
            holder.findView<TextView>(R.id.title).text = listOfNotNull(data.name, data.time).joinToString(" · ")
            holder.findView<TextView>(R.id.text).text = data.text
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_comments

    override fun createViewHolder(view: View): BaseHolder = BaseHolder(view, R.id.recyclerView)

    override fun onViewHolderCreated(holder: BaseHolder, savedInstanceState: Bundle?) {
        holder.rootView.findViewById<TextView>(R.id.headline).text = arguments?.getString("newsTitle")
        holder.recyclerView().adapter = comments
        holder.rootView.findViewById<View>(R.id.retry).setOnClickListener { load() }
        load()
    }

    private fun load() {
        // The safe calls let this run even before a view holder exists, in which case there is
        // nothing to hide.
        ViewRecycler.hide(viewHolder?.rootView?.findViewById(R.id.errorView))
        enqueueRequest(JsonRequest(CommentList::class.java, arguments?.getString("commentsUrl"), this, this))
    }

    override fun onLoadSuccess(response: Response<*>, result: Any?) {
        // The result must be a CommentList; any other type throws a ClassCastException here.
        val list = result as CommentList
        comments.setItems(context, list.comments)
        val empty = viewHolder.rootView.findViewById<TextView>(R.id.empty)
        // The empty text is visible only when the list has no comments, and a later non-empty load
        // hides it again.
        ViewRecycler.setVisible(empty, list.comments.isEmpty())
    }

    override fun onLoadError(error: VolleyError) {
        // Only the error view changes, so rows from an earlier successful load stay under it.
        ViewRecycler.show(viewHolder.rootView.findViewById(R.id.errorView))
    }
}
