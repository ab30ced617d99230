/*
 * Builds the home pager. The section list comes from the sectionArrayObject argument or, without
 * it, from the root feed manager's listener callbacks. showTabs keeps the visible sections and
 * gives the pager a new adapter whose pages are section screens made by FragmentFactory. A feed
 * error shows the error view, and tapping it runs the load again.
 */
package com.ixvevel.np.shared.ui.fragment.home.newHome

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.data.model.section.SectionCache
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.screen.fragment.FragmentFactory

/**
 * The home screen: one tab per visible section, each showing the screen for its section type. The
 * sections come from the "sectionArrayObject" argument (a JSON array) or else from the root feed.
 */
class NewHomeFragment : BaseFragment<NewHomeFragment.Holder>(), RootFeedListener {

    class Holder(view: View) : BaseFragment.BaseHolder(view, 0) {
        val viewPager: ViewPager = view.findViewById(R.id.viewPager)
        val errorView: TextView = view.findViewById(R.id.errorView)
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_home

    override fun createViewHolder(view: View): Holder = Holder(view)

    override fun onViewHolderCreated(holder: Holder, savedInstanceState: Bundle?) {
        holder.errorView.setOnClickListener { loadSections() }
        loadSections()
    }

    private fun loadSections() {
        // Hidden on each attempt, so a retry that succeeds leaves no stale error showing.
        viewHolder?.errorView?.visibility = View.GONE
        val json = arguments?.getString("sectionArrayObject")
        if (json != null) {
            // Parsed with Gson into the same Section model the feed yields, so both sources go
            // through showTabs.
            showTabs(Gson().fromJson(json, Array<Section>::class.java).toList())
        } else {
            AppConfigHelper.getRootFeedManager(requireContext()).addListener(this, false)
        }
    }

    override fun onSuccess(result: FeedResponse) {
        showTabs(result.sections)
    }

    override fun onError(error: VolleyError) {
        viewHolder?.errorView?.visibility = View.VISIBLE
    }

    private fun showTabs(sections: List<Section>) {
        // If the views are gone by the time the sections arrive, nothing is shown.
        val holder = viewHolder ?: return
        // Keeps the sections whose second visibility flag from SectionCache is true.
        val tabs = sections.filter { SectionCache.visibilityOf(it, false, false)[1] }
        // Pages are child fragments of this screen; with this behaviour only the shown page
        // reaches resumed, and the others stop at started.
        holder.viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabs.size
            override fun getPageTitle(position: Int): CharSequence? = tabs[position].name
            override fun getItem(position: Int): Fragment =
                FragmentFactory.getInstance(context).create("section", sectionArgs(tabs[position]))
        }
    }

    /**
     * Each page gets the whole section as JSON under sectionObject and also its fields one by one;
     * the English name doubles as the screen path.
     */
    private fun sectionArgs(section: Section) = Bundle().apply {
        putString("sectionObject", Gson().toJson(section))
        putInt("sectionType", section.type)
        putString("sectionID", section.id)
        putString("sectionName", section.name)
        putString("sectionNameEng", section.nameEng)
        putString("sectionUrl", section.url)
        putString("subSectionUrl", section.sectionsUrl)
        putString("sectionAdCde", section.adId)
        putString("screenPath", section.nameEng)
        DetailArgs.putPubLanguage(this, PubLanguage.from(requireContext()))
    }
}
