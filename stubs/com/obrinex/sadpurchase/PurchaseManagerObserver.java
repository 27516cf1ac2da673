// Stand-in for the obrinex purchase SDK: the results it reports to the app.
package com.obrinex.sadpurchase;

import com.obrinex.sadpurchase.structs.PurchaseProduct;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import java.util.List;

public interface PurchaseManagerObserver {
    void updatePurchaseProduct(List<PurchaseProduct> products);
    void updateStatusDidComplete(List<PurchaseStatus> list);
    void restoreDidComplete(List<PurchaseStatus> list);
    void purchaseDidComplete(PurchaseStatus purchaseStatus);
}
