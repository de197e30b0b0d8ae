/*
 * Drives the app's QR screen from a launched app under Robolectric, against a local BankServer
 * started fresh for each test. Each test calls camera() first to write a generated QR image and
 * name it in the system property camera.image. It then opens the QR screen with an ACT1009 page
 * action and checks the dialogs, the intents sent outside the app and the rows of the saved list.
 * tearDown stops the server and clears camera.image, so the image path never carries over into the
 * next test.
 */
package com.cyritro.pib.smart.ui.myqr;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import bankserver.BankServer;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives the Bitmap built in camera() real pixels and a real PNG encoding. The
 * PostingWebView shadow from Phone is installed for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class)
public class MyQRJobsTest {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        phone = new Phone();
        // The guide flag is set before the launch, so the start does not stop on the first-use
        // guide.
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        // This is the launch intent the package manager resolves for the app's package, the same
        // one a home-screen tap sends.
        phone.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyritro.pib.smart"));
        phone.settle(); // the first start in a test run can outlast one settle
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("camera.image");
    }

    /** Puts a QR code of the text before the camera. */
    static void camera(String text) throws Exception {
        // ZXing builds a 200 by 200 module matrix for the text. Each set module is painted black
        // and each clear one white, one pixel per module.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File f = File.createTempFile("camera", ".png");
        // PNG is lossless, so the quality argument 100 has no effect on the pixels written.
        // try-with-resources closes the stream before the path is published.
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // The property holds only the newest image's path. A later camera() call replaces it, and
        // scans after that read the new file.
        System.setProperty("camera.image", f.getPath());
    }

    /**
     * Sends an ACT1009 action with APP_ID SMTPIB and the given APP_URL, then casts the top
     * activity. If the action opens any screen other than MyQRCodeActivity, the cast throws
     * ClassCastException and the test fails there.
     */
    MyQRCodeActivity page(String appUrl) throws Exception {
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"" + appUrl + "\"}}");
        return (MyQRCodeActivity) phone.top();
    }

    /**
     * Counts the children of ll_my_qr_code_list. The tests treat this as the number of saved
     * entries, so 0 means an empty list.
     */
    int rows(MyQRCodeActivity a) {
        return ((LinearLayout) a.findViewById(R.id.ll_my_qr_code_list)).getChildCount();
    }

    @Test
    public void scanStoresTheAddressOnceAndOpensIt() throws Exception {
        camera("https://example.com/event");
        MyQRCodeActivity a = page("ACTION_QR_CAPTURE");
        assertTrue(phone.texts().contains("https://example.com/event"));
        assertTrue(phone.texts().contains("https://example.com/event was saved. Open it now?"));
        // button1 is the dialog's positive button. Pressing it opens the address, and the test
        // expects that intent to be the first one in phone.outside.
        phone.tap("button1");
        Intent browser = phone.outside.remove(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/event", browser.getDataString());
        // the same code again is not stored twice
        phone.tap("bt_my_qr_code_action");
        assertTrue(phone.texts().contains("This address is already saved."));
        assertEquals(1, rows(a));
    }

    @Test
    public void aCodeWithoutAddressIsRefusedAndLeavesTheScan() throws Exception {
        camera("just some text");
        MyQRCodeActivity a = page("ACTION_QR_CAPTURE");
        assertTrue(phone.texts().contains("This QR code holds no web address."));
        // For a code without an address, the positive button closes the scan screen instead of
        // saving, so the list stays at 0 rows.
        phone.tap("button1");
        assertTrue(a.isFinishing() || a.isDestroyed());
        assertEquals(0, rows(a));
    }

    @Test
    public void savedListOpensARowAndDeletesTheSelected() throws Exception {
        camera("http://a.example/1");
        MyQRCodeActivity a = page("ACTION_QR_MY");
        assertEquals(0, rows(a));
        // With an empty list only the empty-state button is offered for scanning. The button1 tap
        // that follows accepts the save prompt, so no browser is opened at this point.
        phone.tap("bt_my_qr_code_action_empty");
        phone.tap("button1");
        // The second image replaces the first before the list's own scan button is used, giving
        // two distinct rows in order: a.example first, b.example second.
        camera("http://b.example/2");
        phone.tap("bt_my_qr_code_action");
        phone.tap("button1");
        assertEquals(2, rows(a));
        // Intents from earlier steps are cleared, so remove(0) below returns the intent fired by
        // the row tap.
        phone.outside.clear();
        phone.tap("tv_my_qr_url"); // the first row
        assertEquals("http://a.example/1", phone.outside.remove(0).getDataString());

        phone.tap("my_qr_code_delete");
        // Confirming with no box ticked only shows a prompt. The list keeps both rows until
        // button1 dismisses the prompt.
        phone.tap("my_qr_code_confirm"); // nothing ticked yet
        assertTrue(phone.texts().contains("Select the entries to delete."));
        phone.tap("button1");
        LinearLayout list = a.findViewById(R.id.ll_my_qr_code_list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_myqr_checkbox)).setChecked(true);
        phone.tap("my_qr_code_confirm");
        assertEquals(1, rows(a));
        assertTrue(phone.texts().contains("http://b.example/2"));
    }
}
