package net.lanranor.appgrade.favorite

import androidx.fragment.app.Fragment

/**
 * The user's favorites; its screen is outside this part of the app.
 */
class FavoriteFragment : Fragment()
