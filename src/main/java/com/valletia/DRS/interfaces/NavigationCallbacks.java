/*
 * Listener hooks for a selected item position and for language selection.
 */
package com.valletia.DRS.interfaces;

public interface NavigationCallbacks {
    void onItemSelected(int position);
    void onLanguageSelected(boolean fromNav);
}
