/*
 * Maps a route key to a new fragment and gives it the caller's Bundle as its arguments, so each
 * screen reads its own keys from that Bundle. Section routes go one step further through
 * forSectionType, which picks a screen by section type id and gives a live blog the section's id
 * when it has no detailID. Unknown routes and types get UnavailableFragment. One shared instance
 * serves all callers, and getInstance does not use its context.
 */
package com.ixvevel.np.shared.screen.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.brief.BriefFragment
import com.ixvevel.np.shared.ui.fragment.search.SearchFragment
import com.ixvevel.np.shared.ui.fragment.livetv.LiveTvFragment
import com.ixvevel.np.shared.liveblog.LiveBlogFragment
import com.ixvevel.np.shared.newslist.NewsListFragment
import com.ixvevel.np.shared.newslist.PersonalisedFeedFragment
import com.ixvevel.np.shared.newslist.SectionNewsListFragment
import com.ixvevel.np.shared.notification.list.NotificationCenterFragment
import com.ixvevel.np.shared.notification.settings.ManageNotificationFragment
import com.ixvevel.np.shared.gallery.slideshow.GallerySlideshowFragment
import com.ixvevel.np.shared.ui.fragment.home.election.ElectionFragment
import com.ixvevel.np.shared.ui.fragment.home.newHome.NewHomeFragment
import com.ixvevel.np.shared.ui.fragment.news.comments.CommentsFragment
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailPager
import com.ixvevel.np.shared.video.CollapsingVideoFragment
import com.ixvevel.np.shared.webstory.detail.WebStoryDetailFragment

/**
 * Makes the fragment for a route. The route "section" makes the screen for the type of the
 * section in its arguments ("sectionType", a SectionTypeMapper id).
 */
class FragmentFactory private constructor() {

    fun create(key: String, args: Bundle?): Fragment {
        // A new fragment is made on each call; news_detail_content and search_story_detail both
        // give a DetailPager.
        val fragment = when (key) {
            "home" -> NewHomeFragment()
            "news_detail_content" -> DetailPager()
            "commentpage" -> CommentsFragment()
            "collapsingVideo" -> CollapsingVideoFragment()
            "manage_notification" -> ManageNotificationFragment()
            "section" -> forSectionType(args?.getInt("sectionType") ?: 0, args)
            "search_story_detail" -> DetailPager()
            "gallery" -> GallerySlideshowFragment()
            "webstory_detail" -> WebStoryDetailFragment()
            else -> UnavailableFragment()
        }
        // Set after the when, so a detailID that forSectionType adds is in the Bundle the fragment
        // gets; null args leave the fragment without arguments.
        fragment.arguments = args
        return fragment
    }

    /**
     * Type 0, which is also what a missing sectionType or null args give, and any id not listed
     * here give UnavailableFragment.
     */
    private fun forSectionType(type: Int, args: Bundle?): Fragment = when (type) {
        5 -> SectionNewsListFragment()
        // A section of sections: its own stories, then one widget per subsection.
        112 -> NewsListFragment()
        114 -> PersonalisedFeedFragment()
        102 -> NotificationCenterFragment()
        111 -> LiveTvFragment()
        // A live-blog section's id is the live blog's.
        11 -> LiveBlogFragment().also { args?.putString("detailID", args.getString("detailID") ?: args.getString("sectionID")) }
        129 -> SearchFragment()
        131 -> BriefFragment()
        123 -> ElectionFragment()
        // A web-story widget section (37) opens as the list of its stories.
        28, 37 -> com.ixvevel.np.shared.ui.section.WebStoryListFragment()
        // Type 130 uses a WebStoryListFragment from another package than the one used for types 28
        // and 37.
        130 -> com.ixvevel.np.shared.ui.webstory.gallery.WebStoryListFragment()
        else -> UnavailableFragment()
    }

    /** Stands for a screen that this build doesn't have. */
    class UnavailableFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                setText(R.string.screen_unavailable)
            }
    }

    companion object {
        /**
         * The factory holds no state, so one instance is shared.
         */
        private val instance = FragmentFactory()

        @JvmStatic
        fun getInstance(context: Context?): FragmentFactory = instance
    }
}
