package com.ixvevel.np.data.model

import android.util.JsonReader
import com.ixvevel.np.data.model.master.MasterFeed
import java.io.StringReader

/** Parses one JSON text into the model; single quotes in the text stand for double quotes. */
@Suppress("UNCHECKED_CAST")
fun <T : JsonParsable> parseJson(model: T, json: String): T =
    JsonReader(StringReader(json.replace('\'', '"'))).use { model.parse(it) as T }

fun testMasterFeed() = MasterFeed().apply {
    thumbnailTemplate = "http://h/thumb/<photoid>/<width>x<height>/<resizemode>"
    photoTemplate = "http://h/photo/<photoid>"
    detailUrl = "http://h/detail/<msid>?dm=<dm>"
    pollUrl = "http://h/poll/<msid>"
}
