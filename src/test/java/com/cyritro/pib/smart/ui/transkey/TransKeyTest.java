/*
 * Exercises the two secure-input screens directly through intents, outside the transfer flow. Each
 * test builds TransKeyParam fields with param, starts the screen with the secure key KEY, presses
 * keypad buttons by their text with tapKeys, confirms, and reads the result intent. open decrypts
 * a returned cipher through TransferMessages.open with a Session holding the same KEY, so the
 * typed digits can be compared as plain text.
 */
package com.cyritro.pib.smart.ui.transkey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;

import bankserver.BankServer;
import bankserver.TransferMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The secure input screens as the web pages (iwebkey:) and the PIN login start them. */
@RunWith(RobolectricTestRunner.class)
public class TransKeyTest {
    /**
     * Has to be the same key in the intent and in open's Session, otherwise the returned cipher
     * cannot be opened back to the typed text.
     */
    static final String KEY = "sessionkeypadkey42";

    /**
     * Every field gets keypadType 1 and displayInputSize true; min and max are the length bounds
     * the screen enforces, as the 3-digit refusal against a minimum of 6 shows.
     */
    public static TransKeyParam param(int seq, String type, String label, int min, int max) {
        TransKeyParam p = new TransKeyParam();
        p.seqNo = seq;
        p.type = type;
        p.labelName = label;
        p.keypadType = 1;
        p.minLength = min;
        p.maxLength = max;
        p.displayInputSize = true;
        return p;
    }

    /**
     * Views are collected again for each character in case the keypad changes after a press; the
     * first shown Button with that text is clicked, a character with no key is skipped silently,
     * and the main looper idles only once at the end.
     */
    static void tapKeys(Activity a, String text) {
        for (char c : text.toCharArray()) {
            List<View> all = new ArrayList<>();
            Phone.collect(a.getWindow().getDecorView(), all, false);
            for (View v : all) {
                if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(String.valueOf(c))) {
                    v.performClick();
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Opens a keypad cipher the way the bank server does. */
    static String open(String cipher) {
        // A new session that carries only the keypad key is enough for opening a cipher.
        BankServer.Session s = new BankServer.Session();
        s.keypadKey = KEY;
        return TransferMessages.open(s, cipher);
    }

    @Test
    public void webSecureInputHandsBackCipherAndLength() {
        ArrayList<TransKeyParam> params = new ArrayList<>();
        // Only the "P" field (seq 2, 6 to 8 characters) is typed into; the "T" field with seq 1
        // carries a label value, and the result holds only the seq 2 entry.
        params.add(param(2, "P", "New password", 6, 8));
        TransKeyParam info = param(1, "T", "Certificate", 0, 0);
        info.labelValue = "Hong Gildong";
        params.add(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTransKeyActivity.class)
                .putExtra("extra_transkey_request_json", "{\"TITLE\":\"Change password\"}")
                .putExtra("extra_transkey_secure_key", KEY).putExtra("extra_transkey_param_array", params);
        CustomTransKeyActivity a = Robolectric.buildActivity(CustomTransKeyActivity.class, intent).setup().get();
        a.findViewById(com.cyritro.pib.smart.R.id.editText).performClick();
        tapKeys(a, "123");
        a.findViewById(com.cyritro.pib.smart.R.id.btn_confirm).performClick();
        // Three digits fall below the minimum of 6, so the screen stays open and shows a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // too short: the screen stays and says so
        assertFalse(a.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick(); // back to the field, cleared
        shadowOf(Looper.getMainLooper()).idle();
        // Seven digits lie within 6 to 8, so confirming finishes with RESULT_OK and a dataLength
        // of 7.
        tapKeys(a, "7654321");
        a.findViewById(com.cyritro.pib.smart.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<TransKeyResult> results = shadowOf(a).getResultIntent().getParcelableArrayListExtra("extra_transkey_result_array");
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).seqNo);
        assertEquals(7, results.get(0).dataLength);
        assertEquals("7654321", open(results.get(0).encData));
        // The request JSON is handed back unchanged alongside the results.
        assertEquals("{\"TITLE\":\"Change password\"}", shadowOf(a).getResultIntent().getStringExtra("extra_transkey_request_json"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp") // the runner's phone
    public void theFieldShowsWholeBelowTheTitleAboveTheKeypad() {
        ArrayList<TransKeyParam> params = new ArrayList<>();
        params.add(param(1, "P", "Password", 4, 10));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTransKeyActivity.class)
                .putExtra("extra_transkey_request_json", "{}").putExtra("extra_transkey_secure_key", KEY).putExtra("extra_transkey_param_array", params);
        CustomTransKeyActivity a = Robolectric.buildActivity(CustomTransKeyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the keypad opens, the screen scrolls to the field
        View field = a.findViewById(com.cyritro.pib.smart.R.id.editText);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(field.getGlobalVisibleRect(shown));
        // A visible rect of full height means the field is not clipped at the top or bottom.
        assertEquals(field.getHeight(), shown.height());
        int[] keypad = new int[2];
        a.findViewById(com.cyritro.pib.smart.R.id.keypadContainer).getLocationInWindow(keypad);
        // Index 1 of getLocationInWindow is the keypad's top edge, which the field's bottom must
        // not pass.
        assertTrue(shown.bottom <= keypad[1]); // not under the keypad that lies over the scroll view's bottom
    }

    @Test
    public void pinPadFillsBoxesAndReturnsThePin() {
        ArrayList<TransKeyParam> params = new ArrayList<>();
        // A PIN field of exactly 6 characters.
        params.add(param(1, "O", "PIN", 6, 6));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityCardTransKeyActivity.class)
                .putExtra("extra_transkey_param_array", params).putExtra("extra_cert_list_type", 32)
                .putExtra("extra_transkey_secure_key", KEY).putExtra("extra_transkey_request_json", "{}");
        SecurityCardTransKeyActivity a = Robolectric.buildActivity(SecurityCardTransKeyActivity.class, intent).setup().get();
        tapKeys(a, "2468");
        // After four digits the first PIN box uses the bg_pin_full drawable.
        assertEquals(com.cyritro.pib.smart.R.drawable.bg_pin_full,
                shadowOf(((TextView) a.findViewById(com.cyritro.pib.smart.R.id.tv_pin_number_1)).getBackground()).getCreatedFromResId());
        // Two more digits make the exact 6, so confirm returns "246802".
        tapKeys(a, "02");
        a.findViewById(com.cyritro.pib.smart.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<TransKeyResult> results = shadowOf(a).getResultIntent().getParcelableArrayListExtra("extra_transkey_result_array");
        assertEquals("246802", open(results.get(0).encData));
    }
}
