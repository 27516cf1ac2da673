// Stand-in for the obrinex purchase SDK: answers unpaid. restore() reports an empty purchase list, and no
// purchase is ever reported.
package com.obrinex.sadpurchase;

import android.app.Activity;

import com.obrinex.sadpurchase.structs.ProductRequest;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {
    private static final PurchaseManager instance = new PurchaseManager();

    private final List<PurchaseManagerObserver> observers = new ArrayList<>();
    private List<ProductRequest> productRequest;

    public static PurchaseManager getInstance(Activity activity) {
        return instance;
    }

    public void setProductRequest(List<ProductRequest> productRequest) {
        this.productRequest = productRequest;
    }

    public void addObserver(PurchaseManagerObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(PurchaseManagerObserver observer) {
        observers.remove(observer);
    }

    public void restore() {
        for (PurchaseManagerObserver observer : observers) {
            observer.restoreDidComplete(new ArrayList<PurchaseStatus>());
        }
    }
}
