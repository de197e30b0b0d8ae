/*
 * Saves a given bitmap as a JPEG, under the given file name, in the shared public Pictures
 * directory on a background thread. It then reports the outcome to a named JavaScript callback.
 * The background step returns 0 on success and -1 otherwise. The main-thread step maps these to
 * ERROR_CODE 0000 with an empty message, or to 9999 with the localized failure text.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.cyritro.pib.smart.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

class ImageSaveTask2 extends AsyncTask<Void, Integer, Integer> {

    final GeneralWebFragment fragment;
    private final String fileName;
    private final String callbackFunction;
    private final Bitmap bitmap;

    ImageSaveTask2(GeneralWebFragment fragment, String fileName, Bitmap bitmap, String callbackFunction) {
        this.fragment = fragment;
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.callbackFunction = callbackFunction;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        // Stays -1 unless compression succeeds, so an IOException or a failed compress both count
        // as failure.
        int resultCode = -1;
        File externalPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        FileOutputStream fos = null;
        try {
            // create the public Pictures directory if it does not exist yet
            if (!externalPublicDir.exists()) {
                externalPublicDir.mkdir();
            }
            File image = new File(externalPublicDir, fileName);
            // createNewFile returns false when the file already exists; the stream opened next
            // then overwrites it.
            image.createNewFile();
            fos = new FileOutputStream(image);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The stream is closed here and again in finally. Closing an already closed
            // FileOutputStream has no further effect.
            fos.close();
            if (compressed) {
                resultCode = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        JSONObject json = new JSONObject();
        try {
            String message;
            // The Integer is unboxed, and only the value 0 counts as success.
            if (result == 0) {
                message = fragment.getString(R.string.toast_file_saved);
                json.put("ERROR_CODE", "0000");
                json.put("ERROR_MSG", "");
            } else {
                message = fragment.getString(R.string.toast_file_save_failed);
                json.put("ERROR_CODE", "9999");
                json.put("ERROR_MSG", message);
            }
            fragment.callJavascript(callbackFunction + "('" + json.toString() + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
