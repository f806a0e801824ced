package net.lanranor.appgrade.login

import androidx.fragment.app.Fragment

/**
 * The choice between the login forms; its screen is outside this part of the app.
 */
class LoginOptionFragment : Fragment()
