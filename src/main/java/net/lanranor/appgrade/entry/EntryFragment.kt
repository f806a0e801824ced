package net.lanranor.appgrade.entry

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The entries of a type; its screen is outside this part of the app.
 */
class EntryFragment : Fragment() {
    companion object {
        fun newInstance(type: String): EntryFragment {
            val fragment = EntryFragment()
            // Arguments keep the type across recreation.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
