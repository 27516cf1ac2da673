// Stand-in for the obrinex purchase SDK: a product as the store describes it.
package com.obrinex.sadpurchase.structs;

public class PurchaseProduct {
}
