/*
 * Stand-in for the support library's FragmentTransaction: records add/replace operations and an
 * optional back-stack entry, and runs them on commit through its FragmentManager.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final class Op {
        final boolean replace;
        final int containerId;
        final Fragment fragment;
        final String tag;
        final List<Fragment> removed = new ArrayList<>();

        Op(boolean replace, int containerId, Fragment fragment, String tag) {
            this.replace = replace;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    String name;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** add(containerId, fragment, tag) */
    public FragmentTransaction a(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(false, containerId, fragment, tag));
        return this;
    }

    /** replace(containerId, fragment) */
    public FragmentTransaction b(int containerId, Fragment fragment) {
        return b(containerId, fragment, null);
    }

    /** replace(containerId, fragment, tag) */
    public FragmentTransaction b(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(true, containerId, fragment, tag));
        return this;
    }

    /** addToBackStack(name) */
    public FragmentTransaction a(String name) {
        addToBackStack = true;
        this.name = name;
        return this;
    }

    /** commit(): returns the back-stack index, or -1 when not added to the back stack. */
    public int c() {
        return manager.execute(this);
    }
}
