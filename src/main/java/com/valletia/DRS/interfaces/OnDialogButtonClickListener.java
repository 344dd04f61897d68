/*
 * Positive and negative dialog button hooks, each receiving an int id.
 */
package com.valletia.DRS.interfaces;

public interface OnDialogButtonClickListener {

    void onDialogPositiveButtonClick(int id);

    void onDialogNegativeButtonClick(int id);

}
