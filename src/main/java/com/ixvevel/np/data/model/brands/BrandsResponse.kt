/*
 * Parses a brands page: a headline, a brands object holding a logo title and a list of BrandItem,
 * a disclaimer object with title, story and caption, and a top-level items array of OfferItem.
 * requestContext must be set before parse is called, because it is handed to each BrandItem and
 * OfferItem as it is created. Nested objects are read with the same pattern as the top level: skip
 * nulls, then switch on the key. finishParsing runs last and has no body.
 */
package com.ixvevel.np.data.model.brands

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.master.MasterFeed

class BrandsResponse : JsonParsable {
    /**
     * Read during parse, when each child item is built; set it before calling parse.
     */
    var requestContext: MasterFeed? = null

    var headline: String? = null
    var logoTitle: String? = null
    var disclaimerTitle: String? = null
    var disclaimerStory: String? = null
    var disclaimerCaption: String? = null
    val offers = ArrayList<OfferItem>()
    val brands = ArrayList<BrandItem>()

    override fun parse(reader: JsonReader): JsonParsable {

        var token: JsonToken
        var name: String
        // Cleared first so that a second parse on the same instance replaces the entries from the
        // first parse instead of appending to them.
        offers.clear()
        brands.clear()
        reader.beginObject()
        while (reader.hasNext()) {
            name = reader.nextName()
            // The peeked token is kept so that the brands and disclaimer branches can check for an
            // object without peeking again.
            token = reader.peek()
            if (token == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "hl" -> {
                    headline = reader.nextString()
                }

                "brands" -> {
                    // A brands value that is not an object is skipped whole, leaving logoTitle and
                    // brands untouched.
                    if (token == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject()
                        while (reader.hasNext()) {

                            val name = reader.nextName()
                            if (reader.peek() == JsonToken.NULL) {
                                reader.skipValue()
                                continue
                            }

                            if (name == "logotitle") {
                                logoTitle = reader.nextString()
                            } else if (name == "items") {

                                // Each element must be an object, since BrandItem.parse begins
                                // with beginObject.
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    brands.add(BrandItem(requestContext).parse(reader))
                                }
                                reader.endArray()

                            } else
                                reader.skipValue()
                        }

                        reader.endObject()
                    } else
                        reader.skipValue()

                }

                "disclaimer" -> {

                    if (token == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject()
                        while (reader.hasNext()) {
                            val name = reader.nextName()
                            if (reader.peek() == JsonToken.NULL) {
                                reader.skipValue()
                                continue
                            }

                            when (name) {
                                "hl" -> {
                                    disclaimerTitle = reader.nextString()
                                }
                                "story" -> {
                                    disclaimerStory = reader.nextString()
                                }
                                "cap" -> {
                                    disclaimerCaption = reader.nextString()
                                }
                                else -> reader.skipValue()
                            }
                        }

                        reader.endObject()
                    } else reader.skipValue()

                }

                "items" -> {

                    // Unlike brands and disclaimer, items has no type check, so beginArray throws
                    // if the value is not an array.
                    reader.beginArray()
                    while (reader.hasNext()) {
                        offers.add(OfferItem(requestContext).parse(reader))
                    }
                    reader.endArray()

                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()
        // Called after endObject; its empty body leaves the parsed fields as the loop set them.
        finishParsing()
        return this
    }

    override fun finishParsing() {
    }
}
