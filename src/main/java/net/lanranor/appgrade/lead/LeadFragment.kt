package net.lanranor.appgrade.lead

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The team's leads; its screen is outside this part of the app.
 */
class LeadFragment : Fragment() {
    companion object {
        fun newInstance(type: String): LeadFragment {
            val fragment = LeadFragment()
            // Arguments keep the type across recreation.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
