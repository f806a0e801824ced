package net.lanranor.appgrade.login

import androidx.fragment.app.Fragment

/**
 * The login form; its screen is outside this part of the app.
 */
class FormAuthFragment : Fragment()
