package net.lanranor.appgrade.entry

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * An entry's detail; its screen is outside this part of the app.
 */
class EntryDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long, eventSlug: String): EntryDetailFragment {
            val fragment = EntryDetailFragment()
            // Held in arguments, so a recreated screen reopens the same entry.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId); putString("eventSlug", eventSlug) }
            return fragment
        }
    }
}
