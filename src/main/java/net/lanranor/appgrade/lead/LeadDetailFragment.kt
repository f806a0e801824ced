package net.lanranor.appgrade.lead

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A lead's detail; its screen is outside this part of the app.
 */
class LeadDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long, isEditing: Boolean, eventSlug: String): LeadDetailFragment {
            val fragment = LeadDetailFragment()
            // The editing mode travels with the id, so a recreated screen reopens in the same
            // mode.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId); putBoolean("isEditing", isEditing); putString("eventSlug", eventSlug) }
            return fragment
        }
    }
}
