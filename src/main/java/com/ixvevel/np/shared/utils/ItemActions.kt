package com.ixvevel.np.shared.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ixvevel.np.shared.helper.DeeplinkParser
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity

/** Opens what the user tapped. */
object ItemActions {
    /** Opens the screen a deep link names, with args (title, sectionname) for it. */
    @JvmStatic
    fun handleDeeplink(context: Context?, args: Bundle, deeplink: String) {
        val target = DeeplinkParser.parse(context, deeplink) ?: return
        if (target.isUnsupported) return
        args.putInt("sectionType", target.type)
        args.putString("sectionID", target.id)
        args.putString("sectionName", args.getString("title"))
        FragmentContentActivity.launch(context, args, "section", 0)
    }

    @JvmStatic
    fun openDeepLink(context: Context?, deeplink: String, title: String?) =
        handleDeeplink(context, Bundle().apply { putString("title", title) }, deeplink)

    /** Opens the web page in the browser. */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
