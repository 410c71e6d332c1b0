/*
 * Base for activities that swap tab fragments into a container and finish an earlier instance of
 * the same class when a new one is created. onCreate picks a theme from the time of day, sets the
 * layout, finishes any instance registered under the class name, then registers itself in a static
 * weak map; onDestroy removes the entry only if it still points to this activity. The selected tab
 * survives recreation through saved state, and showFragment reuses a fragment found by tag or else
 * creates one by reflection.
 */
package ixsavel.options;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.ralmetec.clock.util.CalendarUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.WeakHashMap;

/**
 * Base class for tabbed activities
 * <p/>
 * 选项卡类
 */
public abstract class BaseTabActivity extends FragmentActivity {


    /**
     * Maps a class name to a weak reference to that class's latest activity, so a registered
     * activity can still be collected; shared by all subclasses.
     */
    private static WeakHashMap instances = new WeakHashMap();
    /**
     * Read from the launching intent in onCreate; when true, finish plays a slide transition.
     */
    private boolean animated = false;
    private String instanceKey;
    protected String selectedTab;

    /**
     * Time-of-day code computed in onCreate and used there to choose the theme.
     */
    public int timeOfDay;


    /**
     * Get an existing instance of this activity class if there is one.
     *
     * @return previous instance or null
     */
    private BaseTabActivity getExistingInstance() {
        // The key is the runtime class name, so each subclass gets its own entry.
        if (instanceKey == null) instanceKey = getClass().getName();
        WeakReference currentRef = (WeakReference) instances.get(instanceKey);
        // Returns null both when nothing is registered and when the referenced activity has been
        // collected.
        return (currentRef == null) ? null : (BaseTabActivity) currentRef.get();
    }

    protected void showFragment(int containerViewId, String tabTag, Class cls) {
        this.selectedTab = tabTag;

        android.support.v4.app.Fragment fragment = null;


        // find the fragment first, and construct it if there isn't one
        fragment = getSupportFragmentManager().findFragmentByTag(tabTag);
        // Records whether the fragment is new, which decides whether the default tab animates.
        boolean createdHere = false;

        if (fragment == null) {
            createdHere = true;

            try {
                // Needs a public no-argument constructor; on failure the exception is printed and
                // the fragment stays null.
                fragment = (android.support.v4.app.Fragment) cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Returning to the default tab slides in from the left only for an existing fragment,
        // while any other tab always slides in from the right.
        if (tabTag.equals(getDefaultTab())) {
            if (!createdHere) {
                //animate left to right
                transaction.setCustomAnimations(ComponentHolder.animations.slide_left_in, ComponentHolder.animations.slide_right_out);
            }
        } else {
            //animate right to left
            transaction.setCustomAnimations(ComponentHolder.animations.slide_right_in, ComponentHolder.animations.slide_left_out);
        }
        transaction.replace(containerViewId, fragment, tabTag);
        // Each switch is pushed on the back stack, so Back returns to the previous tab.
        transaction.addToBackStack(null);
        transaction.commit();

    }


    protected abstract String getDefaultTab();

    @Override
    public void finish() {
        super.finish();

        if (animated) {
            // Called right after super.finish, which is when the platform applies a closing
            // transition.
            overridePendingTransition(ComponentHolder.animations.slide_left_in, ComponentHolder.animations.slide_right_out);
        }

    }

    protected abstract int getContentLayout();

    @Override
    protected void onCreate(Bundle bundle) {
        timeOfDay = CalendarUtils.getTimeOfDay(Calendar.getInstance());

        int theme;
        // A value of 3 selects the night theme and 1 the morning theme; any other value uses the
        // day theme.
        if (timeOfDay == 3) {
            theme = ComponentHolder.themes.MainTheme_Night;
        } else if (timeOfDay == 1) {
            theme = ComponentHolder.themes.MainTheme_Morning;
        } else {
            theme = ComponentHolder.themes.MainTheme_Day;
        }

        // Set before super.onCreate and setContentView so the inflated views use it.
        setTheme(theme);
        super.onCreate(bundle);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.getContentLayout());

        // Finish any previous instance of this activity so that this one continues.
        BaseTabActivity prior = this.getExistingInstance();
        // Finishing the prior instance before registering leaves the map pointing at this one.
        if (prior != null) prior.finish();

        synchronized (instances) {
            // Register ourselves as unique
            instances.put(instanceKey, new WeakReference(this));
        }

        try {
            // A missing extra yields false, and any exception here also leaves animated false.
            this.animated = this.getIntent().getBooleanExtra("extra.has_anim", false);
        } catch (Exception e) {
        }


        // Restore selected tab from instance state.
        if (bundle != null) {
            // Can be null if the saved state holds no tab.
            this.selectedTab = bundle.getString("select_tab");
        } else {
            this.selectedTab = getDefaultTab();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deregister if we are the last known here
        if (this.getExistingInstance() == this) synchronized (instances) {
            // The identity check keeps a newer instance's registration when an older one is
            // destroyed after it.
            instances.remove(instanceKey);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save selected tab to instance state
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putString("select_tab", selectedTab);
    }

}
