/*
 * Runs CardDataReader.getCsnNumber under Robolectric against a shadowed IsoDep that logs every
 * command and picks its reply from the command's second byte. Each test puts a mock tag in an
 * ACTION_TAG_DISCOVERED intent and builds an NfcCardReader on a fresh activity. It then checks the
 * CSN returned, the commands sent, or the NfcErrorCode of the NfcException. The static list and
 * flag are shared by all tests, so every test that reads them sets them first.
 */
package com.cyritro.smart.common.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardDataReaderTest.Card.class)
public class CardDataReaderTest {
    /**
     * Static because Robolectric creates the shadow, not the test; transceive appends each command
     * here in send order.
     */
    static final List<byte[]> commands = new ArrayList<>();
    /**
     * Read on each 0xA4 reply and kept across tests.
     */
    static boolean hasApplet = true;

    /** A card on the IsoDep link: it knows the bank applet and answers the CSN read. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        @Implementation
        @Override
        protected byte[] transceive(byte[] command) {
            commands.add(command);
            // Byte 1 is the APDU instruction byte. 0xA4, the select, answers status 90 00, or 6A
            // 82 when hasApplet is false; cardWithoutAppletFailsWithItsStatusWord expects the
            // reader to turn 6A 82 into NFC_ADAPTER_NOT_APPLET.
            if (command[1] == (byte) 0xA4) return hasApplet ? new byte[] {(byte) 0x90, 0} : new byte[] {0x6A, (byte) 0x82};
            // Eight data bytes followed by 90 00; readsCsnAfterSelectingTheApplet expects the data
            // as the upper-case hex string 123456789ABCDEF0, with the two status bytes dropped.
            if (command[1] == (byte) 0xCA) return new byte[] {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, (byte) 0x90, 0};
            return new byte[] {0x6D, 0};
        }
    }

    private Intent tagIntent() {
        // createMockTag is hidden from the SDK, so it is called by reflection with tag id 01 02 03
        // 04, a tech list of ISO-DEP alone and one extras Bundle for that tech.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[] {3 /* ISO_DEP */}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ClassParameter.from(long.class, 0L));
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void readsCsnAfterSelectingTheApplet() throws Exception {
        commands.clear();
        hasApplet = true;
        NfcCardReader reader = new NfcCardReader(Robolectric.buildActivity(Activity.class).get());

        String csn = new CardDataReader().getCsnNumber(reader, tagIntent());

        assertEquals("123456789ABCDEF0", csn);
        // Exactly two commands mean the select and then the read, and index 1 holds the read's
        // exact bytes.
        assertEquals(2, commands.size());
        assertArrayEquals(new byte[] {0, (byte) 0xCA, 1, 0x11, 0x08}, commands.get(1));
    }

    @Test
    public void cardWithoutAppletFailsWithItsStatusWord() throws Exception {
        // The select now fails, so getCsnNumber must throw rather than return; reaching fail()
        // means it returned.
        hasApplet = false;
        NfcCardReader reader = new NfcCardReader(Robolectric.buildActivity(Activity.class).get());
        try {
            new CardDataReader().getCsnNumber(reader, tagIntent());
            fail();
        } catch (NfcException e) {
            assertEquals(NfcErrorCode.NFC_ADAPTER_NOT_APPLET, e.getErrorCode());
        }
    }

    @Test
    public void intentWithoutTagFails() throws Exception {
        NfcCardReader reader = new NfcCardReader(Robolectric.buildActivity(Activity.class).get());
        try {
            // A bare Intent carries no EXTRA_TAG, so the reader has no tag to reach and must
            // report NFC_ADAPTER_NOT_TAG.
            reader.transceiveFromIntent(new Intent(), new byte[] {0}, null);
            fail();
        } catch (NfcException e) {
            assertEquals(NfcErrorCode.NFC_ADAPTER_NOT_TAG, e.getErrorCode());
        }
    }
}
