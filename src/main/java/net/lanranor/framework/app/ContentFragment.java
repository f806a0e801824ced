package net.lanranor.framework.app;

import android.util.Log;

import androidx.fragment.app.Fragment;

import net.lanranor.analytics.events.PageView;

/**
 * Base of the app's screens.
 */
public class ContentFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity. Returns null while the
        // fragment is not attached.
        return (BaseActivity) getActivity();
    }

    protected void trackPage(String screenName, String entity, String type) {
        trackPage(screenName, new PageView().setEntity(entity).setType(type));
    }

    /**
     * Analytics can't be had here: the page view is only logged.
     */
    protected void trackPage(String screenName, PageView pageView) {
        Log.d("Analytics", screenName + ": " + pageView);
    }
}
