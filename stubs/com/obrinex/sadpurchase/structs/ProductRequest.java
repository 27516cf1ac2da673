// Stand-in for the obrinex purchase SDK: a product the app asks the store about.
package com.obrinex.sadpurchase.structs;

public class ProductRequest {
    public final String offerKey;
    public final String productId;
    public final String productType;

    public ProductRequest(String offerKey, String productId, String productType) {
        this.offerKey = offerKey;
        this.productId = productId;
        this.productType = productType;
    }
}
