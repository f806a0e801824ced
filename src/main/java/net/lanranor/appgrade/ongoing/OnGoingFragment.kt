package net.lanranor.appgrade.ongoing

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The sessions of a type; its screen is outside this part of the app.
 */
class OnGoingFragment : Fragment() {
    companion object {
        fun newInstance(type: String): OnGoingFragment {
            val fragment = OnGoingFragment()
            // The type outlives recreation in the arguments.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
