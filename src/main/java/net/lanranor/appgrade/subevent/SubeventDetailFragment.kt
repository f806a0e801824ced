package net.lanranor.appgrade.subevent

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A subevent's detail; its screen is outside this part of the app.
 */
class SubeventDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long, eventSlug: String): SubeventDetailFragment {
            val fragment = SubeventDetailFragment()
            // Held in arguments, so the subevent and event survive recreation.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId); putString("eventSlug", eventSlug) }
            return fragment
        }
    }
}
