package net.lanranor.appgrade.mail

import androidx.fragment.app.Fragment

/**
 * The user's mail; its screen is outside this part of the app.
 */
class MailFragment : Fragment()
