package com.ixvevel.np.shared.push

import org.json.JSONObject

object PushNotificationUtils {
    /**
     * Whether the push belongs to a section the user gets pushes for: a push without a section, or
     * any push while the user has chosen none, counts.
     */
    @JvmStatic
    fun isForSelectedSections(item: JSONObject?, sections: Set<String>): Boolean {
        val section = item?.optString("section").orEmpty()
        return section.isEmpty() || sections.isEmpty() || section in sections
    }

    /** The push's place in the system tray, or -1 when it is not shown there. */
    @JvmStatic
    fun getDisplayIndex(item: JSONObject?): Int = item?.optInt("displayIndex", -1) ?: -1
}
