package net.lanranor.appgrade.floorplan

import android.os.Bundle

import androidx.fragment.app.Fragment

import net.lanranor.model.Entity

/**
 * Gives the floorplan screen for some places (null: the whole floorplan).
 */
object FloorplanManager {

    fun showFloorplan(places: ArrayList<Entity>?): Fragment {
        val fragment = FloorplanFragment()
        // Null places give a null array, the whole floorplan; an empty list gives an empty array,
        // e.g. places 3 and 7 give [3, 7].
        fragment.arguments = Bundle().apply { putLongArray("objectIds", places?.map { it.id }?.toLongArray()) }
        return fragment
    }
}

/**
 * The floorplan; its screen is outside this part of the app.
 */
class FloorplanFragment : Fragment()
