/*
 * Handles the buttons of an image dialog. Positive starts picking a new image. Neutral deletes the
 * given file and, only if deletion succeeds, sends an empty image result to the page's callback.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ImageDeleteDialogListener implements DialogInterface.OnClickListener {
    final GeneralWebFragment fragment;
    private final File file;

    ImageDeleteDialogListener(GeneralWebFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first for every button, including values that have no case
        // below.
        dialog.dismiss();
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                fragment.pickImage();
                break;
            case AlertDialog.BUTTON_NEUTRAL:
                boolean b = file.delete();
                if (b) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ERROR_CODE", "0000");
                        json.put("ERROR_MSG", "");
                        json.put("IMAGE", "");
                        // The payload has the same shape as ImageEncodeTask's success result, with
                        // IMAGE empty. If the delete fails, nothing is sent.
                        fragment.callJavascript(fragment.callbackFunc + "('" + json.toString() + "')");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

}
