package com.ixvevel.np.shared.helper

import android.content.Context
import com.ixvevel.np.core.feed.FeedLoader
import com.ixvevel.np.shared.prefs.AppPrefs
import org.json.JSONArray
import org.json.JSONObject

/**
 * The pushes this device received, newest first, kept in the app's preferences. A push that
 * arrives and a clear are told to the listeners as a new load of the list; marking read, which the
 * list itself does as it shows, only saves.
 */
class NotificationStore private constructor(private val context: Context) : FeedLoader() {
    private val prefs = AppPrefs.getPreferences(context)

    override fun load(): JSONArray = JSONArray(prefs.getString(KEY, "[]"))

    private fun save(list: JSONArray, notify: Boolean = true) {
        prefs.edit().putString(KEY, list.toString()).apply()
        if (notify) notifyFeedLoaded()
    }

    /** Keeps a push that has just arrived; its uuid is its arrival time. */
    fun add(message: JSONObject) {
        message.put("uuid", System.currentTimeMillis().toString())
        message.put("isRead", false)
        val list = JSONArray().put(message)
        val old = load()
        for (i in 0 until old.length()) list.put(old.get(i))
        save(list)
    }

    fun markAsRead(items: List<JSONObject>) {
        val read = items.map { it.optString("uuid") }.toSet()
        val list = load()
        for (i in 0 until list.length()) {
            val item = list.getJSONObject(i)
            if (item.optString("uuid") in read) item.put("isRead", true)
        }
        save(list, notify = false)
    }

    fun clearAll() = save(JSONArray())

    companion object {
        private const val KEY = "pushNotifications"
        private var instance: NotificationStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): NotificationStore =
            instance?.takeIf { it.context === context!!.applicationContext }
                ?: NotificationStore(context!!.applicationContext).also { instance = it }
    }
}
