package net.lanranor.appgrade.product

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * A product's detail; its screen is outside this part of the app.
 */
class ProductDetailFragment : Fragment() {
    companion object {
        fun newInstance(objectId: Long, eventSlug: String): ProductDetailFragment {
            val fragment = ProductDetailFragment()
            // Held in arguments, so the product and event survive recreation.
            fragment.arguments = Bundle().apply { putLong("objectId", objectId); putString("eventSlug", eventSlug) }
            return fragment
        }
    }
}
