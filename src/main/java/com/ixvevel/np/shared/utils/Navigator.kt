package com.ixvevel.np.shared.utils

import android.content.Context
import android.os.Bundle
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.config.AppConfig
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.video.InlineVideoItem
import com.ixvevel.np.data.model.video.RelatedVideoItem
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity

/** Opens the app's screens from anywhere. */
object Navigator {
    /**
     * Opens a video with the extras as arguments: in the inline player (route "collapsingVideo")
     * when a launch mode is given and the extras hold its stream ("videoPLayUrl"), else as the
     * video page of a new detail pager.
     */
    @JvmStatic
    fun openVideo(
        context: Context?, master: MasterFeed?, title: String?, sectionId: String?, id: String?, fromDetail: Boolean,
        lang: PubLanguage?, fromBookmark: Boolean, adInfo: AdInfo2?, extras: Bundle?, relatedEnabled: Boolean,
        launchMode: Int, config: AppConfig?
    ) {
        context ?: return
        val args = DetailArgs.putAdInfo(DetailArgs.putPubLanguage(DetailArgs.createDetailArgs(0, sectionId, null), lang), adInfo)
        extras?.let { args.putAll(it) }
        val stream = extras?.getString("videoPLayUrl")
        if (launchMode >= 0 && !stream.isNullOrEmpty()) {
            val video = InlineVideoItem().apply { uid = id; this.title = title; videoUrl = stream }
            FragmentContentActivity.launch(context, args, "collapsingVideo", DataHolder.put(video))
            return
        }
        val video = RelatedVideoItem(master).apply { uid = id; this.title = title; link = ParseUtils.buildItemLink(master, id, null) }
        ItemActions.openAsDetail(context, args, video)
    }
}
