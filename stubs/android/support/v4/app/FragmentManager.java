/*
 * Stand-in for the support library's FragmentManager: a small fragment host that creates each
 * fragment's view into the activity's container by id, keeps tags and a back stack, and moves
 * fragments along with the activity's lifecycle.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    static final int CREATED = 1, STARTED = 2, RESUMED = 3;

    private final FragmentActivity activity;
    final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private int state;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** beginTransaction() */
    public FragmentTransaction a() {
        return new FragmentTransaction(this);
    }

    /** findFragmentByTag(tag): added fragments first, then those held by the back stack. */
    public Fragment a(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        for (FragmentTransaction record : backStack) {
            for (FragmentTransaction.Op op : record.ops) {
                for (Fragment f : op.removed) {
                    if (tag != null && tag.equals(f.tag)) return f;
                }
            }
        }
        return null;
    }

    /** popBackStack() */
    public void c() {
        if (backStack.isEmpty()) return;
        FragmentTransaction record = backStack.remove(backStack.size() - 1);
        for (int i = record.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = record.ops.get(i);
            remove(op.fragment, true);
            for (Fragment f : op.removed) show(f, op.containerId, f.tag);
        }
    }

    /** getBackStackEntryCount() */
    public int e() {
        return backStack.size();
    }

    /**
     * The operations run at once here, unlike the support library, where commit schedules them on
     * the main thread and popBackStack is likewise asynchronous.
     */
    int execute(FragmentTransaction transaction) {
        for (FragmentTransaction.Op op : transaction.ops) {
            if (op.replace) {
                for (Fragment f : new ArrayList<>(added)) {
                    if (f.containerId == op.containerId && f != op.fragment) {
                        op.removed.add(f);
                        remove(f, !transaction.addToBackStack);
                    }
                }
            }
            show(op.fragment, op.containerId, op.tag);
        }
        if (!transaction.addToBackStack) return -1;
        backStack.add(transaction);
        return backStack.size() - 1;
    }

    private void show(Fragment f, int containerId, String tag) {
        if (f.added) return;
        boolean fresh = f.host == null;
        f.host = activity;
        f.containerId = containerId;
        if (tag != null) f.tag = tag;
        f.added = true;
        added.add(f);
        if (fresh) {
            f.onAttach(activity);
            f.onCreate(f.savedState);
        }
        if (state >= CREATED) createView(f);
        if (state >= STARTED) f.onStart();
        if (state >= RESUMED) f.onResume();
        if (f.hasOptionsMenu) activity.invalidateOptionsMenu();
    }

    private void createView(Fragment f) {
        if (f.view != null) return;
        ViewGroup container = f.containerId == 0 ? null : activity.findViewById(f.containerId);
        f.view = f.onCreateView(activity.getLayoutInflater(), container, f.savedState);
        if (f.view != null && container != null) container.addView(f.view);
        f.onViewStateRestored(f.savedState);
    }

    void remove(Fragment f, boolean destroy) {
        if (!f.added) return;
        if (state >= RESUMED) f.onPause();
        if (state >= STARTED) f.onStop();
        // Neither onDestroyView nor onDetach is called here, unlike the support library, which
        // calls both as a fragment's view is removed and the fragment is destroyed.
        if (f.view != null && f.view.getParent() != null) ((ViewGroup) f.view.getParent()).removeView(f.view);
        f.view = null;
        f.added = false;
        added.remove(f);
        if (destroy) {
            f.onDestroy();
            f.host = null;
        }
        if (f.hasOptionsMenu) activity.invalidateOptionsMenu();
    }

    void moveTo(int newState) {
        List<Fragment> fragments = new ArrayList<>(added);
        if (newState > state) {
            for (Fragment f : fragments) {
                if (state < CREATED && newState >= CREATED) createView(f);
                if (state < STARTED && newState >= STARTED) f.onStart();
                if (state < RESUMED && newState >= RESUMED) f.onResume();
            }
        } else {
            for (Fragment f : fragments) {
                if (state >= RESUMED && newState < RESUMED) f.onPause();
                if (state >= STARTED && newState < STARTED) f.onStop();
                if (newState < CREATED) f.onDestroy();
            }
        }
        state = newState;
    }

    /** Keeps each shown fragment's class, place, arguments and saved state. */
    void saveState(Bundle outState) {
        // Only the added fragments are kept and the back stack is not saved, unlike the support
        // library, so after re-creation e() gives 0 and c() does nothing.
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment f : added) {
            Bundle entry = new Bundle();
            Bundle fragmentState = new Bundle();
            f.onSaveInstanceState(fragmentState);
            entry.putString("class", f.getClass().getName());
            entry.putInt("container", f.containerId);
            entry.putString("tag", f.tag);
            entry.putBundle("arguments", f.getArguments());
            entry.putBundle("state", fragmentState);
            saved.add(entry);
        }
        outState.putParcelableArrayList("support:fragments", saved);
    }

    /** Creates the fragments again that saveState kept, each with its saved state. */
    void restoreState(Bundle savedInstanceState) {
        ArrayList<Bundle> saved = savedInstanceState.getParcelableArrayList("support:fragments");
        if (saved == null) return;
        for (Bundle entry : saved) {
            try {
                Fragment f = (Fragment) Class.forName(entry.getString("class")).newInstance();
                f.setArguments(entry.getBundle("arguments"));
                f.savedState = entry.getBundle("state");
                show(f, entry.getInt("container"), entry.getString("tag"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to restore fragment " + entry.getString("class"), e);
            }
        }
    }
}
