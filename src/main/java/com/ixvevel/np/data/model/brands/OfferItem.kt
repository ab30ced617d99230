/*
 * Reads one offer object from a JsonReader into id, headline, webUrl, label and discount as
 * strings, skipping JSON nulls and unknown keys, and returns itself. Like BrandItem, it gathers
 * imageid and imgsize in locals and combines them after endObject. It then turns the result into
 * ImageData through photoRequestFor rather than a path string.
 */
package com.ixvevel.np.data.model.brands

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ImageRequests
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.master.MasterFeed

class OfferItem(private val requestContext: MasterFeed?) : JsonParsable {

    var id: String? = null
    var headline: String? = null
    var webUrl: String? = null
    var label: String? = null
    var image: ImageData? = null
    var discount: String? = null

    override fun parse(reader: JsonReader): OfferItem {
        var imageid: String? = null
        var imgsize: String? = null

        var name: String
        reader.beginObject()
        while (reader.hasNext()) {
            name = reader.nextName()

            // A null leaves the field at its prior value, which is null because a new OfferItem is
            // built for each array element.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (name) {
                "id" -> {
                    id = reader.nextString()
                }

                "hl" -> {
                    headline = reader.nextString()
                }
                "wu" -> {
                    webUrl = reader.nextString()
                }

                "label" -> {
                    label = reader.nextString()
                }


                "imageid" -> {
                    imageid = reader.nextString()
                }
                "imgsize" -> {
                    imgsize = reader.nextString()
                }
                "discount" -> {
                    discount = reader.nextString()
                }
                else -> reader.skipValue()
            }

        }
        reader.endObject()

        val imageUrl = ImageRequests.appendImageSize(imageid, imgsize)
        // requestContext may be null; it is passed through as given.
        image = ImageRequests.photoRequestFor(requestContext, imageUrl)
        return this
    }

}
