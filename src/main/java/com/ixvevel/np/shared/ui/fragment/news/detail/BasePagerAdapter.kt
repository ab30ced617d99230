package com.ixvevel.np.shared.ui.fragment.news.detail

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** A pager of plain views: a subclass makes each page's view, the base adds and removes it. */
abstract class BasePagerAdapter : PagerAdapter() {
    abstract fun instantiateItem(position: Int, container: ViewPager): View

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        instantiateItem(position, container as ViewPager).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
