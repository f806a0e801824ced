package net.lanranor.util

import androidx.fragment.app.Fragment

/**
 * The user's credential; its screen is outside this part of the app.
 */
class CredentialFragment : Fragment()
