/*
 * Reuses NewsDetailResponse's parsing under the key "moviedetailitem", so parse throws an
 * IOException when the feed lacks that key.
 */
package com.ixvevel.np.data.model.news.detail

import com.ixvevel.np.data.model.detail.DetailItem
import com.ixvevel.np.data.model.master.MasterFeed

/** A movie review's detail feed: {"moviedetailitem": {...}}. */
class MovieDetailResponse(master: MasterFeed?) : NewsDetailResponse(master, "moviedetailitem") {
    fun getMoviedetailitem(): DetailItem = getNewsdetailitem()
}
