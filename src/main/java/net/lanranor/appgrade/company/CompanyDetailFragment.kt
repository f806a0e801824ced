package net.lanranor.appgrade.company

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A company's detail; its screen is outside this part of the app.
 */
class CompanyDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long, eventSlug: String): CompanyDetailFragment {
            val fragment = CompanyDetailFragment()
            // Kept in arguments, so the id and slug outlive the fragment's recreation.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId); putString("eventSlug", eventSlug) }
            return fragment
        }
    }
}
