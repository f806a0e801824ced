package net.lanranor.appgrade.person

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The persons of a type; its screen is outside this part of the app.
 */
class PersonFragment : Fragment() {
    companion object {
        fun newInstance(type: String): PersonFragment {
            val fragment = PersonFragment()
            // The type outlives recreation in the arguments.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
