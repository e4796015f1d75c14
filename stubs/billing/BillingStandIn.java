/*
 * Stand-in for the app store's billing service (no store can be reached here): every product is
 * unpaid. Only a test's own call to setPurchased marks one as bought.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingStandIn {
    private static final Set<String> purchased = new HashSet<>();

    private BillingStandIn() {
    }

    public static synchronized boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /** For tests only. */
    public static synchronized void setPurchased(String productId, boolean bought) {
        if (bought) purchased.add(productId);
        else purchased.remove(productId);
    }
}
