package net.lanranor.appgrade.calendar

import androidx.fragment.app.Fragment

/**
 * The user's calendar; its screen is outside this part of the app.
 */
class CalendarFragment : Fragment()
