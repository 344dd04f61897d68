/*
 * Callback pair for confirming or cancelling a dialog, each receiving a View.
 */
package com.valletia.DRS.interfaces;

import android.view.View;

public interface DialogCallback {
    void okay(View v);

    void cancel(View v);
}
