/*
 * Saves an image picked by content Uri as a JPEG in the app's external files directory, then sends
 * it to the web page. doInBackground runs saveThumbnail off the main thread and returns the
 * written file path or null. onPostExecute passes that value to sendImageResult on the UI thread,
 * which reads the file back, Base64-encodes it into a data URI and calls the fragment's
 * callbackFunc with a JSON result. The fragment supplies the context, string resources, callback
 * name and callJavascript.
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

class ImageSaveTask extends AsyncTask<Void, Void, String> {
	private final Uri uri;
	final SideBarWebFragment fragment;
	
	ImageSaveTask(SideBarWebFragment fragment, final Uri uri) {
		this.fragment = fragment;
		this.uri = uri;
	} // end of constructor

    @Override
    protected void onPreExecute() {
    }

    /**
     * Returns the absolute path of the written JPEG. It returns null when uri is null, when no
     * image could be read, or when the file could not be created or compressed.
     */
    protected String saveThumbnail(Void... params) {
        if (null == uri) return null;
        Bitmap thumbnail = null;

        // MetaData를 가져오는 부분
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Above JELLY_BEAN_MR2 the full image is decoded straight from a read-only file
            // descriptor; a decode or open failure leaves thumbnail null.
            try {
                ParcelFileDescriptor pfd = fragment.context.getContentResolver().openFileDescriptor(uri, "r");
                thumbnail = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                pfd.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Older levels look up the image row id and ask MediaStore for its MICRO_KIND
            // thumbnail; -1 marks that the query returned no row.
            ContentResolver crThumb = fragment.context.getContentResolver();
            String[] projection = {MediaStore.Images.ImageColumns._ID};
            Cursor cursor = crThumb.query(uri, projection, null,
                    null, null);
            long imageId = -1L;

            if (cursor.moveToFirst()) {
                imageId = cursor.getLong(0);
            }

            cursor.close();

            if (-1L != imageId) {
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(crThumb,
                        imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }
        }

        // MetaData를 가져오는 부분이 성공하면..
        if (null != thumbnail) {
            // thumbnail을 저장할 파일을 생성한다.
            File storage = fragment.context.getExternalFilesDir(null);
            // The fixed file name means each run overwrites the previous output.
            File file = new File(storage, "PI.JPG");
            FileOutputStream fos = null;
            String filePath = null;

            try {
                fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. filePath stays null unless compress
                // reports success, so a failed write is reported as an error.
                if (thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    filePath = file.getAbsolutePath();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return filePath;
        }

        return null;
    }

    protected void sendImageResult(String filePath) {
        FileInputStream fis = null;
        File f = null;

        try {
            JSONObject jsonObject = new JSONObject();
            // An empty or null path gives code 9999 with the localized alert text, otherwise 0000
            // with an empty message; for example, a null path sends
            // {"ERROR_CODE":"9999","ERROR_MSG":<alert>,"IMAGE":""}.
            String errorCode = TextUtils.isEmpty(filePath) ? "9999" : "0000";
            String errorMsg = TextUtils.isEmpty(filePath) ? fragment.getString(R.string.alert_web_action_arror_msg) : "";

            jsonObject.put("ERROR_CODE", errorCode);
            jsonObject.put("ERROR_MSG", errorMsg);

            String banBase64 = "";

            if (filePath != null) {
                f = new File(filePath);
                if (f.exists()) {
                    fis = new FileInputStream(f);

                    byte[] b = new byte[(int) f.length()];
                    fis.read(b);
                    fis.close();

                    // The data URI header lets the page use the string directly as an image
                    // source.
                    banBase64 = "data:image/jpg;base64," + Base64Util.encode(b);
                }
            }

            jsonObject.put("IMAGE", banBase64);

            // The JSON text becomes a single-quoted argument to the function named by
            // callbackFunc, for example cb('{"ERROR_CODE":"0000",...}').
            fragment.callJavascript(fragment.callbackFunc + "('" + jsonObject.toString() + "')");

        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closes the stream when an exception skipped the close inside the try.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	@Override
	protected String doInBackground(Void... params) {
		return saveThumbnail(params);
	} // end of doInBackground()

	@Override
	protected void onPostExecute(String result) {
        // Runs on the UI thread, which is where callJavascript drives the web view.
        sendImageResult(result);
    }
}
