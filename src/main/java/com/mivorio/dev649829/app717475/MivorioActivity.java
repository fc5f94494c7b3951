/*
 * Subclasses supply their content, whether they are a detail screen, and their parent class names.
 * onCreate applies a theme override before the window is built and then sets the content. The Up
 * button appears only when a parent class resolves. Pressing Up resolves the parent again and
 * starts it with CLEAR_TOP.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail overrides of a detail screen, sets the subclass's
 * content and offers Up to the first parent screen that exists.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an activity runs under the theme of a given name.
     */
    public static class ThemeChecker {
        public boolean matches(Activity activity, String themeName) {
            // A theme id of 0 means the activity is unknown, so no name matches.
            int theme = ThemeResolver.resolve(activity);
            // Compares only the entry name, without its package or type.
            return theme != 0 && themeName.equals(activity.getResources().getResourceEntryName(theme));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so that the window and every view inflated later see
            // the overrides; true lets them replace the theme's own values.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because AppCompat sets content through a delegate that
        // super.onCreate creates.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (actionBar != null && isToolbarEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(getParentActivityClass() != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other item goes to super.
        Class<?> parentClass = item.getItemId() == android.R.id.home ? getParentActivityClass() : null;
        if (parentClass != null) {
            // CLEAR_TOP reuses the parent screen when it is already in the task.
            Intent intent = new Intent(this, parentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class of getParentClassNamesArray that exists, or null when the parent is not
     * reachable or that class is this screen.
     */
    private Class<?> getParentActivityClass() {
        if (isParentReachable()) {
            for (String className : getParentClassNamesArray()) {
                try {
                    Class<?> parentClass = Class.forName(className);
                    // Returns at the first name that loads, and if that class is this screen, the
                    // remaining names are not tried. For example, {missing, Gallery} gives
                    // Gallery.
                    return parentClass == getClass() ? null : parentClass;
                } catch (ClassNotFoundException e) {
                    // try the next name
                }
            }
        }
        return null;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The unpinned, no-image overrides; a detail screen may map them to another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected abstract void setContentView();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean getHandleCustomWindowColor();
    protected abstract boolean isDetailActivity();
    /**
     * False removes Up whatever names are listed.
     */
    protected abstract boolean isParentReachable();
    /**
     * Full class names, tried in order by Class.forName.
     */
    public abstract String[] getParentClassNamesArray();
}
