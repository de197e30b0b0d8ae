// Stand-in for the ZXing Barcode Scanner's capture screen (com.google.zxing.client.android.CaptureActivity; no
// registry serves it under this name). The camera is a device: this stand-in "sees" a picture file instead, the
// path in the system property "camera.image", else <external files dir>/camera.png, and decodes the QR code in it
// with zxing core. Result as the scanner gives it: RESULT_OK with SCAN_RESULT / SCAN_RESULT_FORMAT, else cancelled.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("camera.image");
        File picture = path != null ? new File(path) : new File(getExternalFilesDir(null), "camera.png");
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // no picture before the camera: the scan stays cancelled
        }
        setResult(RESULT_CANCELED);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            try {
                Result result;
                try {
                    result = new QRCodeReader().decode(code);
                } catch (ReaderException e) {
                    // a dense code's own modules can pass for finder patterns; a picture of the code alone is read whole
                    result = new QRCodeReader().decode(code, java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
                }
                setResult(RESULT_OK, new Intent("com.google.zxing.client.android.SCAN")
                        .putExtra("SCAN_RESULT", result.getText())
                        .putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString()));
            } catch (ReaderException e) {
                // no QR code in the picture: the scan stays cancelled
            }
        }
        finish();
    }
}
