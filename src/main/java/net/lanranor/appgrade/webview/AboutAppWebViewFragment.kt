package net.lanranor.appgrade.webview

import androidx.fragment.app.Fragment

/**
 * The page about the app; its screen is outside this part of the app.
 */
class AboutAppWebViewFragment : Fragment() {
    companion object {
        /**
         * Needs no arguments; the factory matches the other screens.
         */
        fun newInstance() = AboutAppWebViewFragment()
    }
}
