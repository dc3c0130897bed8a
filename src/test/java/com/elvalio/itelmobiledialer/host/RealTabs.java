package com.elvalio.itelmobiledialer.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part of a tabbed screen. Robolectric's own shadows fake TabHost, TabActivity and
 * ActivityGroup (no tab views, no tab activities), and it cannot launch an activity inside another.
 * These shadows, named in robolectric.properties, let the platform's real tab code run, and start
 * each tab's activity as a child of the tab activity, as the device does.
 */
public final class RealTabs {
    /**
     * No methods: naming this class in place of Robolectric's TabHost shadow lets every TabHost
     * call run platform code. The same holds for the three below.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(LocalActivityManager.class)
    public static class ChildActivities {
        @RealObject
        private LocalActivityManager manager;
        /**
         * Keyed by tab id, in start order, which is also the order they are destroyed in.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A repeat id returns the child already made; the new intent is not delivered to it.
            ActivityController<? extends Activity> child = children.get(id);
            if (child == null) {
                child = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // The parent is set on both the activity and its shadow before create, so
                // getParent() already answers in the child's onCreate.
                Activity parent = ReflectionHelpers.getField(manager, "mParent");
                ReflectionHelpers.setField(child.get(), "mParent", parent);
                Shadow.<ShadowActivity>extract(child.get()).setParent(parent);
                child.create().start().postCreate(null).resume();
                children.put(id, child);
            }
            current = child.get();
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null until the first startActivity.
            return current;
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> child : children.values()) {
                child.pause().stop().destroy();
            }
            // Emptied so a later start builds fresh children; finishing is not consulted.
            children.clear();
        }
    }
}
