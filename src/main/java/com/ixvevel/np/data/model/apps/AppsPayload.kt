/*
 * Reads one app object of an apps widget's "items" array into a list entry. AppsResponse creates
 * one per array element and later filters them back out with getApps. parse walks the object's
 * keys once, and each field stays null when its key is absent.
 */
package com.ixvevel.np.data.model.apps

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.poll.CategoryHolder

/** One app of an apps widget: its name, its package and its store page. */
class AppsPayload : JsonParsable, CategoryHolder {
    override var uid: String? = null
    override var title: CharSequence? = null
    var packageName: String? = null
    var storeUrl: String? = null

    override fun parse(reader: JsonReader): AppsPayload {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> uid = reader.nextString()
                "name" -> title = reader.nextString()
                "package" -> packageName = reader.nextString()
                "storeUrl" -> storeUrl = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
