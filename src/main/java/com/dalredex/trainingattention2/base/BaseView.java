/*
 * Screens implement this to show or hide loading state and to show messages.
 */
package com.dalredex.trainingattention2.base;

public interface BaseView {
    void showLoading();

    void showMessage(String message);

    void hideLoading();
}
