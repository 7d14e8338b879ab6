/*
 * Callback for an item click that receives only the item's int position.
 */
package com.dorvetro.WinterGardenHome;

public interface ItemClickListener {

    void onItemClick(int position);
}
