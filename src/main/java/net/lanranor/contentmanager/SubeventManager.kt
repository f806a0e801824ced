package net.lanranor.contentmanager

import net.lanranor.AppgradeApplication
import net.lanranor.framework.app.BaseActivity
import net.lanranor.model.Subevent
import net.lanranor.navigationmanager.ListFragmentManager
import net.lanranor.util.ResourceManager

/**
 * Enters a subevent that has its own menu: it becomes the current event, its content is synced,
 * and its start screen (its home_mode and home_link settings) is shown.
 */
class SubeventManager private constructor(private val subevent: Subevent, private val baseActivity: BaseActivity) {

    /**
     * The current event slug is set before the sync starts and before the start screen is built,
     * so code that reads the current event already sees the subevent.
     */
    fun access() {
        AppgradeApplication.setCurrentEventSlug(subevent.slug)
        ContentManager(subevent.slug).updateEntities()
        baseActivity.switchContent(ListFragmentManager.open(ResourceManager.getString("home_mode"), ResourceManager.getString("home_link")))
    }

    companion object {
        /**
         * Only builds the manager. Nothing changes until access() is called.
         */
        fun init(subevent: Subevent, baseActivity: BaseActivity) = SubeventManager(subevent, baseActivity)
    }
}
