package net.lanranor.appgrade.webview

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A web view's page; its screen is outside this part of the app.
 */
class WebViewDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long): WebViewDetailFragment {
            val fragment = WebViewDetailFragment()
            // The page's id survives recreation in the arguments.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId) }
            return fragment
        }
    }
}
