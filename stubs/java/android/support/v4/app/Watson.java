// Stand-in for ActionBarSherlock 4.4.0's Watson (com.actionbarsherlock:actionbarsherlock; its own copy
// reads FragmentActivity.mFragments as support library r18 typed it, support library 25 types it
// otherwise): hands the Sherlock options menu to the activity, then to its added fragments that show
// a menu, written against support library 25. Compiled over the library's class.
package android.support.v4.app;

import android.view.View;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes Sherlock options-panel callbacks (any other feature id returns false) first to the
 * activity's abstract handlers, then to each added fragment that is not hidden, has a menu, shows
 * it and implements the matching listener; a selected item stops at the first handler that returns
 * true. mCreatedMenus holds the fragments whose menus were built last time, so any fragment
 * missing from the next build gets onDestroyOptionsMenu.
 */
public abstract class Watson extends FragmentActivity implements OnCreatePanelMenuListener, OnPreparePanelListener, OnMenuItemSelectedListener {
    private ArrayList<Fragment> mCreatedMenus;

    public interface OnCreateOptionsMenuListener {
        void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
    }

    public interface OnPrepareOptionsMenuListener {
        void onPrepareOptionsMenu(Menu menu);
    }

    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(MenuItem item);
    }

    /** The added fragments that show an options menu. */
    private List<Fragment> menuFragments() {
        List<Fragment> result = new ArrayList<Fragment>();
        ArrayList<Fragment> added = ((FragmentManagerImpl) getSupportFragmentManager()).mAdded;
        if (added != null) {
            for (Fragment f : added) {
                if (f != null && !f.mHidden && f.mHasMenu && f.mMenuVisible) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean result = onCreateOptionsMenu(menu);
        ArrayList<Fragment> newMenus = new ArrayList<Fragment>();
        for (Fragment f : menuFragments()) {
            if (f instanceof OnCreateOptionsMenuListener) {
                ((OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, getSupportMenuInflater());
                newMenus.add(f);
                result = true;
            }
        }
        if (mCreatedMenus != null) {
            for (Fragment f : mCreatedMenus) {
                if (!newMenus.contains(f)) {
                    f.onDestroyOptionsMenu();
                }
            }
        }
        mCreatedMenus = newMenus;
        return result;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean result = onPrepareOptionsMenu(menu);
        for (Fragment f : menuFragments()) {
            if (f instanceof OnPrepareOptionsMenuListener) {
                ((OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
            }
        }
        return result && menu.hasVisibleItems();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        if (onOptionsItemSelected(item)) {
            return true;
        }
        for (Fragment f : menuFragments()) {
            if (f instanceof OnOptionsItemSelectedListener && ((OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onPrepareOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract MenuInflater getSupportMenuInflater();
}
