package com.ixvevel.np.data.model.apps

import android.util.JsonReader
import com.ixvevel.np.data.model.ListResponse

/** The apps an apps widget offers ("items"). */
class AppsResponse : ListResponse() {
    override fun parseItem(reader: JsonReader) = AppsPayload().parse(reader)

    fun getApps(): List<AppsPayload> = items.filterIsInstance<AppsPayload>()
}
