/*
 * Stand-in for the store's billing service, which is not rebuilt here.
 * It answers every purchase and every inventory as unpaid; only a test's own call to
 * setPaid can make it answer paid. Answers come back at once, on the caller's thread.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn {

    /** Result codes, as a store reports them. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public interface Listener {
        void onPurchaseResult(int result, int sku);
    }

    private static final List<Integer> _PaidSkus = new ArrayList<Integer>();

    /** For tests only: makes the stand-in answer the given sku as paid, or unpaid again. */
    public static synchronized void setPaid(final int sku, final boolean paid) {
        _PaidSkus.remove(Integer.valueOf(sku));
        if (paid) {
            _PaidSkus.add(sku);
        }
    }

    public synchronized void purchase(final int sku, final Listener listener) {
        listener.onPurchaseResult(_PaidSkus.contains(sku) ? RESULT_OK : RESULT_ITEM_NOT_OWNED, sku);
    }

    /** The skus owned, none unless a test said otherwise. */
    public synchronized List<Integer> queryOwned() {
        return new ArrayList<Integer>(_PaidSkus);
    }
}
