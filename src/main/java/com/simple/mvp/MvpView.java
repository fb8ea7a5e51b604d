package com.simple.mvp;

/**
 * Marker of the views a presenter drives.
 */
public interface MvpView {
}
