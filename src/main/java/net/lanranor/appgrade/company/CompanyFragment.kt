package net.lanranor.appgrade.company

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The companies of a type; its screen is outside this part of the app.
 */
class CompanyFragment : Fragment() {
    companion object {
        fun newInstance(type: String): CompanyFragment {
            val fragment = CompanyFragment()
            // The type goes in arguments, which the system restores on recreation.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
