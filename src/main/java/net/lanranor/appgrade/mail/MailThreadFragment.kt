package net.lanranor.appgrade.mail

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A mail thread; its screen is outside this part of the app.
 */
class MailThreadFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long): MailThreadFragment {
            val fragment = MailThreadFragment()
            // The thread's id survives recreation in the arguments.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId) }
            return fragment
        }
    }
}
