/*
 * Indexed data source for a wheel picker: count, lookup, reverse lookup.
 */
package com.qr.yiai.cusview.pickerview;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T t);
}
