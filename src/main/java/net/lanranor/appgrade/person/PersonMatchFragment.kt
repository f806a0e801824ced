package net.lanranor.appgrade.person

import androidx.fragment.app.Fragment

/**
 * The matchmaking of participants; its screen is outside this part of the app.
 */
class PersonMatchFragment : Fragment() {
    companion object {
        /**
         * Takes no arguments; the factory keeps callers alike with the other screens.
         */
        fun newInstance() = PersonMatchFragment()
    }
}
