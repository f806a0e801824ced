package net.lanranor.navigationmanager

import net.lanranor.AppgradeApplication
import net.lanranor.framework.app.BaseActivity

/**
 * Opens the detail screen of a mode and an id in the current event, when there is one to show.
 */
object NavigationManager {

    fun open(baseActivity: BaseActivity, mode: String, link: Long) {
        // A null from DetailFragmentManager leaves the current screen as it is.
        DetailFragmentManager.open(baseActivity, mode, link, AppgradeApplication.getCurrentEventSlug())?.let {
            baseActivity.switchContent(it)
        }
    }
}
