package com.ixvevel.np.baseutils.date.format

import java.text.SimpleDateFormat
import java.util.Locale

object DateParser {
    /** The date in epoch milliseconds; throws when the value is null or doesn't match. */
    @JvmStatic
    fun parse(pattern: String, value: String?): Long = SimpleDateFormat(pattern, Locale.ENGLISH).parse(value!!)!!.time
}
