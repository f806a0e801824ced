package net.lanranor.appgrade.person

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A person's detail; its screen is outside this part of the app.
 */
class PersonDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long, eventSlug: String): PersonDetailFragment {
            val fragment = PersonDetailFragment()
            // Held in arguments, so the person and event survive recreation.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId); putString("eventSlug", eventSlug) }
            return fragment
        }
    }
}
