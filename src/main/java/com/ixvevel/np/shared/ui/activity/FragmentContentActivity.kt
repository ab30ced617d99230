package com.ixvevel.np.shared.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvevel.np.shared.screen.fragment.FragmentFactory

/**
 * The host of every screen: it shows the fragment that FragmentFactory makes for its route, "home"
 * when started from the launcher.
 */
class FragmentContentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val route = intent.getStringExtra(EXTRA_ROUTE) ?: "home"
        val args = intent.getBundleExtra(EXTRA_ARGS) ?: Bundle()
        args.putInt("floatingArgsIdentifier", intent.getIntExtra("floatingArgsIdentifier", 0))
        val fragment = FragmentFactory.getInstance(this).create(route, args)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, route).commit()
    }

    companion object {
        private const val EXTRA_ROUTE = "route"
        private const val EXTRA_ARGS = "args"

        /** Opens the screen of the route with these arguments; data is a DataHolder id or a route's own number. */
        @JvmStatic
        fun launch(context: Context?, args: Bundle?, route: String, data: Int) {
            context ?: return
            val intent = Intent(context, FragmentContentActivity::class.java)
                .putExtra(EXTRA_ROUTE, route)
                .putExtra(EXTRA_ARGS, args)
                .putExtra("floatingArgsIdentifier", data)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
