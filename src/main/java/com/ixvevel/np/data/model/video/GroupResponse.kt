package com.ixvevel.np.data.model.video

import android.util.JsonReader
import com.ixvevel.np.data.model.ListResponse

/** The inline videos of a video widget's section. */
class GroupResponse : ListResponse() {
    override fun parseItem(reader: JsonReader) = InlineVideoItem().parse(reader)
}
