/*
 * Reads one brand object from a JsonReader into headline, webUrl and image, then returns itself so
 * a caller can create and parse it in one expression. JSON nulls and unknown keys are skipped. The
 * image string is built after endObject, once both image keys have had their chance to appear.
 */
package com.ixvevel.np.data.model.brands

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ImageRequests
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.master.MasterFeed

class BrandItem(private val requestContext: MasterFeed?) : JsonParsable {
    var headline: String? = null
    var webUrl: String? = null
    var image: String? = null

    override fun parse(reader: JsonReader): BrandItem {

        var name: String
        var imageid: String? = null
        var imgsize: String? = null

        reader.beginObject()
        while (reader.hasNext()) {

            name = reader.nextName()

            // Skipping a null keeps nextString from failing on it and leaves the matching field
            // unchanged.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (name) {
                "hl" -> {
                    headline = reader.nextString()
                }

                "wu" -> {
                    webUrl = reader.nextString()
                }

                "imageid" -> {
                    imageid = reader.nextString()
                }
                "imgsize" -> {
                    imgsize = reader.nextString()
                }
                else -> reader.skipValue()
            }

        }
        reader.endObject()
        // imageid and imgsize may arrive in either order, so they are combined only after the
        // whole object is read; either may still be null here.
        val imageUrl = ImageRequests.appendImageSize(imageid, imgsize)
        image = ImageRequests.buildPhotoPath(requestContext, imageUrl)
        return this
    }

}
