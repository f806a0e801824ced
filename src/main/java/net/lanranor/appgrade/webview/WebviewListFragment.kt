package net.lanranor.appgrade.webview

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The web views of a type; its screen is outside this part of the app.
 */
class WebviewListFragment : Fragment() {
    companion object {
        fun newInstance(type: String): WebviewListFragment {
            val fragment = WebviewListFragment()
            // The type outlives recreation in the arguments.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
