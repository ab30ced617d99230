/*
 * Waits for the root feed manager to deliver the feed, then builds the section checkboxes in the
 * sectionList layout. The checked section ids are saved through SectionParser whenever a box
 * changes. A feed error leaves the list empty.
 */
package com.ixvevel.np.shared.notification.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.utils.SectionParser

/**
 * The notification settings: one switch per section of the root feed, on for the sections the user
 * gets pushes for (all of them until the user chooses).
 */
class ManageNotificationFragment : Fragment(), RootFeedListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_manage_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppConfigHelper.getRootFeedManager(context).addListener(this, false)
    }

    override fun onSuccess(result: FeedResponse) {
        // An answer that arrives after the view is gone is dropped.
        val list = view?.findViewById<LinearLayout>(R.id.sectionList) ?: return
        val selected = SectionParser.getSelectedSections(context, LinkedHashSet())
        val boxes = result.sections.filter { !it.isHidden }.map { section ->
            CheckBox(list.context).apply {
                text = section.name
                tag = section.id
                // An empty saved selection counts as every section chosen, so each box starts
                // checked.
                isChecked = selected.isEmpty() || section.id in selected
                list.addView(this)
            }
        }
        boxes.forEach { box ->
            box.setOnCheckedChangeListener { _, _ ->
                SectionParser.setSelectedSections(box.context, boxes.filter { it.isChecked }.map { it.tag as String }.toSet())
            }
        }
    }

    override fun onError(error: VolleyError) {}
}
