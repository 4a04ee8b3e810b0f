/*
 * Contract a search-style fragment calls on its host: it passes a search key, a category to filter
 * by or an order, asks to clear the cart or start a custom sale, and fetches the shared
 * CartBussiness.
 */
package com.norrevik.posmobile.abs;

import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmOrderPos;

public interface OnItemQuerySearchFragment {
    public void getSearch(String key);

    public void onQueryClearCart();

    public void filterItemByCategory(DmItemType dmItemType);

    public void onCreateCustomeSale();

    public void onOrderToken(DmOrderPos dmOrderPos);

    public CartBussiness getCartBussiness();
}
