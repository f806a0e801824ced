/*
 * Builds a bare text view holding the unknown_entity string as the whole screen, with no layout
 * inflated and nothing else bound, for a module the app cannot show.
 */
package net.lanranor.appgrade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import net.lanranor.R
import net.lanranor.util.ResourceManager

/**
 * Shown for a module this version of the app does not have.
 */
class UnknownEntityFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(inflater.context).apply {
            text = ResourceManager.getString(R.string.unknown_entity)
            // Padding is in raw pixels, not dp.
            setPadding(32, 32, 32, 32)
        }
    }
}
