package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnSelectListener (no registry here serves XPopup): told which row of a
 * list popup was picked.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
