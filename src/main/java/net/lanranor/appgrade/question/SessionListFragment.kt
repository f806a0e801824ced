package net.lanranor.appgrade.question

import androidx.fragment.app.Fragment

/**
 * The sessions open to questions; its screen is outside this part of the app.
 */
class SessionListFragment : Fragment()
