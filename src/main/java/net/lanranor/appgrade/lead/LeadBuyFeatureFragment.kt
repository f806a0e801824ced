package net.lanranor.appgrade.lead

import androidx.fragment.app.Fragment

/**
 * The purchase of the leads feature; its screen is outside this part of the app.
 */
class LeadBuyFeatureFragment : Fragment()
