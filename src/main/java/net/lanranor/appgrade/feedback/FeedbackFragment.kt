package net.lanranor.appgrade.feedback

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A feedback form; its screen is outside this part of the app.
 */
class FeedbackFragment : Fragment() {
    companion object {
        fun newInstance(type: String): FeedbackFragment {
            val fragment = FeedbackFragment()
            // The form's type survives recreation in the arguments.
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
