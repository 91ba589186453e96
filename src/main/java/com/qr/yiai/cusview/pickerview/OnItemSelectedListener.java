/*
 * Callback receiving the index of the item a picker selects.
 */
package com.qr.yiai.cusview.pickerview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
