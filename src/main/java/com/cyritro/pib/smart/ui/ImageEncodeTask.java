/*
 * Loads the image at a content Uri on a background thread and writes it as a JPEG in the app's
 * external files directory. Back on the main thread, it reads that file and sends it as a base64
 * data URL inside a JSON result to the fragment's JavaScript callback. doInBackground returns the
 * file path or null. onPostExecute turns that into ERROR_CODE 0000 with the image, or 9999 with an
 * error message and an empty IMAGE. The loading indicator is shown before the work and hidden
 * first thing afterwards.
 */
package com.cyritro.pib.smart.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.Base64Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

class ImageEncodeTask extends AsyncTask<Void, Integer, String> {

    final GeneralWebFragment fragment;
    private final Uri uri;

    ImageEncodeTask(GeneralWebFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    protected void onPreExecute() {
        fragment.showLoading();
    }

    @Override
    protected String doInBackground(Void... params) {
        Bitmap bitmap = null;
        if (uri != null) {
            // Above API level 18, the full image is decoded from a file descriptor opened through
            // the content resolver. Older levels look up the media row id and fetch only a micro
            // thumbnail, so the result there is much smaller.
            if (Build.VERSION.SDK_INT > 18) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            fragment.context.getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    // decodeFileDescriptor yields null for data it cannot decode, which leads to a
                    // null result below.
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ContentResolver cr = fragment.context.getContentResolver();
                String[] projection = { MediaStore.Images.ImageColumns._ID };
                Cursor cursor = cr.query(uri, projection, null, null, null);
                // -1 marks that the query returned no row. In that case no bitmap is loaded and
                // the task returns null.
                long id = -1;
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
                cursor.close();
                if (id != -1) {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                }
            }
        }

        if (bitmap != null) {
            File imagePath = fragment.context.getExternalFilesDir(null);
            // The same file name is used on every run, so each encoding overwrites the previous
            // file.
            File file = new File(imagePath, "PI.JPG");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // The path is returned only when compress reports success at quality 100.
                // Otherwise control falls through to return null.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    return file.getAbsolutePath();
                }
            } catch (FileNotFoundException e) {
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
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        fragment.hideLoading();
        FileInputStream fis = null;
        try {
            JSONObject json = new JSONObject();
            String statusCode;
            String message;
            // An empty or null path means no image was produced, such as after a decode failure.
            // It maps to code 9999 with the localized error text.
            if (TextUtils.isEmpty(result)) {
                statusCode = "9999";
                message = fragment.getString(R.string.alert_web_action_arror_msg);
            } else {
                statusCode = "0000";
                message = "";
            }
            json.put("ERROR_CODE", statusCode);
            json.put("ERROR_MSG", message);
            String base64 = "";
            if (result != null) {
                File file = new File(result);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    // The buffer is sized to the whole file length and filled by a single read
                    // call.
                    byte[] buf = new byte[(int) file.length()];
                    fis.read(buf);
                    fis.close();
                    // Clearing fis after closing keeps the finally block from closing it a second
                    // time.
                    fis = null;
                    base64 = Base64Util.encode(buf);
                    // The prefix turns the bare base64 text into a data URL.
                    base64 = "data:image/jpg;base64," + base64;
                }
            }
            json.put("IMAGE", base64);
            // The JSON text sits inside single quotes in the call, for example
            // cb('{"ERROR_CODE":"0000",...}').
            fragment.callJavascript(fragment.callbackFunc + "('" + json.toString() + "')");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
