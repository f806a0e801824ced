package net.lanranor.appgrade.question

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The questions of a session; its screen is outside this part of the app.
 */
class QuestionOnGoingFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long): QuestionOnGoingFragment {
            val fragment = QuestionOnGoingFragment()
            // The session id survives recreation in the arguments.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId) }
            return fragment
        }
    }
}
