package com.ixvevel.np.shared.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixvevel.np.shared.helper.NotificationStore
import org.json.JSONObject

/**
 * Where the push service hands a push to the app: the push's data (message, dl, url, bigPicture,
 * su, section, plid) arrives as string extras and is kept in the NotificationStore.
 */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras ?: return
        val message = JSONObject()
        for (key in extras.keySet()) message.put(key, extras.getString(key))
        NotificationStore.getInstance(context).add(message)
    }

    companion object {
        const val ACTION_RECEIVE = "com.ixvevel.np.push.RECEIVE"
    }
}
