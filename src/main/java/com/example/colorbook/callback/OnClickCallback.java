/*
 * Generic listener interface whose single method hands four separately typed values to a handler.
 */
package com.example.colorbook.callback;

public interface OnClickCallback<T, P, A, V> {
    void onClickCallBack( T first, P second, A third, V fourth);
}
