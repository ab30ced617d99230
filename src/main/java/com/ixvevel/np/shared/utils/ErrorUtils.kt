package com.ixvevel.np.shared.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R

/** The error states of a screen: a code for each kind of failure, and the error view that shows it. */
object ErrorUtils {
    const val NO_CONNECTION = 1
    const val LOAD_FAILED = 2

    @JvmStatic
    fun getErrorCode(error: VolleyError?): Int = if (error?.isConnectionError == true) NO_CONNECTION else LOAD_FAILED

    /** Shows the screen's error view (R.id.errorView) with the message of the code. */
    @JvmStatic
    fun showErrorView(context: Context?, holder: BaseFragment.BaseHolder?, languageCode: Int, errorCode: Int) {
        val view = holder?.rootView?.findViewById<View>(R.id.errorView) ?: return
        view.findViewById<TextView>(R.id.errorText)?.setText(
            if (errorCode == NO_CONNECTION) R.string.error_no_connection else R.string.load_error_retry
        )
        view.visibility = View.VISIBLE
    }

    /** Records a load failure of a screen under the tag. */
    @JvmStatic
    fun reportError(tag: String, context: Context?, error: VolleyError?, screen: String?) {
        Logger.log(tag, "$screen: ${error?.javaClass?.simpleName} ${error?.statusCode}")
        if (context != null) Analytics.trackEvent(context, "Error", tag, screen)
    }
}
