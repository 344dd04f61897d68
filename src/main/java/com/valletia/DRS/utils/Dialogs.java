/*
 * Builds and shows AlertDialogs in one call. showDialog is for plain messages whose buttons only
 * dismiss the dialog. showPositiveAlert is for a prompt that cannot be cancelled, whose single
 * button hands a request code back to the caller's listener so one listener can tell several
 * alerts apart.
 */
package com.valletia.DRS.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.valletia.DRS.interfaces.OnDialogButtonClickListener;

/**
 * Message dialogs.
 */
public class Dialogs {

    /**
     * A message with the chosen buttons, which only close it.
     */
    public static void showDialog(String message, String title, Context context, boolean showPositive, boolean showNegative,
                                  String positiveText, String negativeText, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(isCancelable);
        // TextUtils.isEmpty counts null as empty, so a null or "" title leaves the dialog without
        // a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (showPositive) {
            // A null click listener gives a button that just dismisses the dialog.
            builder.setPositiveButton(positiveText, null);
        }
        if (showNegative) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }

    /**
     * A message with one button that must be pressed; it reports requestCode to the listener.
     */
    public static void showPositiveAlert(Context context, String message, String buttonText,
                                         final OnDialogButtonClickListener listener, final int requestCode, String title) {
        // Because the dialog is not cancellable, back presses and outside taps do nothing, and the
        // button is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The requestCode captured when the dialog was built is passed back
                        // unchanged.
                        listener.onDialogPositiveButtonClick(requestCode);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
