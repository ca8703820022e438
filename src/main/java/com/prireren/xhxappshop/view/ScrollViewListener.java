/*
 * Callback for ObservableScrollView scroll changes, carrying the new and old x and y.
 */
package com.prireren.xhxappshop.view;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}
