/*
 * Wraps the device NFC adapter for one Activity. It reports whether NFC is present and on, and
 * routes tag intents to the Activity through foreground dispatch. It also runs command exchanges
 * with an IsoDep tag: transceiveFromIntent takes the tag out of an intent and hands it to
 * transceive. transceive connects, sends one or two commands, checks each status word and returns
 * the last reply's data. Failures surface as NfcException carrying an NfcErrorCode.
 */
package com.cyritro.smart.common.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;

import java.io.IOException;

public class NfcCardReader {
	private static final String TAG = NfcCardReader.class.getSimpleName();

	private Activity activity = null;
	private NfcAdapter nfcAdapter = null;

	public NfcCardReader(Activity activity) {
		this.activity = activity;
		nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
	}

	// 1002: NFC 미지원, 1001: NFC 비활성화, 1000: 사용 가능
	public int getStatus() {
		// Check this first: enableForegroundDispatch uses nfcAdapter without a null check.
		if (nfcAdapter == null) {
			return 1002;
		}

		if (!nfcAdapter.isEnabled()) {
			return 1001;
		}

		return 1000;
	}

	public void enableForegroundDispatch(PendingIntent pendingIntent) {
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter[] filters = new IntentFilter[] { tech };
		String[][] types = new String[][] { new String[] { NfcF.class.getName() } };

		nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, types);
	}

	public byte[] transceiveFromIntent(Intent intent, byte[] command1, byte[] command2) throws NfcException {
		Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (nfcTag == null) {
			throw new NfcException(NfcErrorCode.NFC_ADAPTER_NOT_TAG);
		}
		
		byte[] bData = null;

		String[] techList = nfcTag.getTechList();
		// Only the IsoDep entry triggers an exchange. The first non-null reply is copied and ends
		// the loop. A tag without IsoDep ends with NFC_ADAPTER_NOT_RESULT_MESSAGE below.
		for (String tech : techList) {
			if (tech != null) {
				log("discovered tech : [" + tech + "]");
				if (tech.equals(IsoDep.class.getName())) { 
					byte[] tempByteData = transceive(nfcTag, command1, command2);
					if (tempByteData != null) {
						log("tempByteData : [" + tempByteData + "]");
						bData = new byte[tempByteData.length];
						System.arraycopy(tempByteData, 0, bData, 0, tempByteData.length);
						break;
					}
				}
			}
		}

		log("result : [" + bData + "]");
    	
    	// Callers therefore never get null; an empty array means the card sent only its status
    	// word.
    	if (bData == null) {
    		throw new NfcException(NfcErrorCode.NFC_ADAPTER_NOT_RESULT_MESSAGE);
    	} 

    	return bData;
	}
	
	public byte[] transceive(Tag tag, byte[] command1, byte[] command2) throws NfcException {
    	IsoDep isoDep = null;
		byte[] resultData = null;
		try {
			isoDep = IsoDep.get(tag);
			isoDep.connect();
			
			log("connection : [" + isoDep.isConnected() + "]");
			
			if (!isoDep.isConnected()) {
				throw new NfcException(NfcErrorCode.NFC_ADAPTER_NO_CONNECTION);
			}
			
			int status_word_idx = 0;
			
			// The last two bytes of each reply are the status word. Anything but 90 00 throws,
			// with those two bytes in hex as the parameter. A reply under two bytes throws
			// ArrayIndexOutOfBoundsException.
			byte[] bData = isoDep.transceive(command1);
			status_word_idx = bData.length;
			if(bData[status_word_idx-2] == (byte)0x90 &&  bData[status_word_idx-1] == (byte)0x00) {
				log("applet excute result : [" + HexUtil.bytesToHex(bData) + "]");
			} else {
				byte[] errorByteData = new byte[2];
				System.arraycopy(bData, status_word_idx-2, errorByteData, 0, errorByteData.length);
				String errorStatusWordMessage = HexUtil.bytesToHex(errorByteData);
				throw new NfcException(NfcErrorCode.NFC_ADAPTER_NOT_APPLET, errorStatusWordMessage);
			}
			
			// With command2 null, as in getKeyVersion, the reply to command1 becomes the result.
			if (command2 != null) {
				bData = isoDep.transceive(command2);
				status_word_idx = bData.length;
				if(bData[status_word_idx-2] == (byte)0x90 &&  bData[status_word_idx-1] == (byte)0x00) {
					log("command excute result : [" + HexUtil.bytesToHex(bData) + "]");
				} else {
					byte[] errorByteData = new byte[2];
					System.arraycopy(bData, status_word_idx-2, errorByteData, 0, errorByteData.length);
					String errorStatusWordMessage = HexUtil.bytesToHex(errorByteData);
					throw new NfcException(NfcErrorCode.NFC_ADAPTER_NOT_COMMAND_EXCUTE, errorStatusWordMessage);
				}
			}
			
			// Strips the status word so callers index plain data.
			resultData = new byte[bData.length - 2];
			System.arraycopy(bData, 0, resultData, 0, bData.length - 2);
			
			log("response result : [" + resultData + "]");
			
			
		} catch (TagLostException e) {
			// TagLostException is a subclass of IOException, so its handler must come first to map
			// it to its own code.
			throw new NfcException(NfcErrorCode.NFC_ADAPTER_LOST_TAG);
		} catch (IOException e) {
			throw new NfcException(NfcErrorCode.NFC_ADAPTER_IO_ERROR_TAG);
		}
		finally {
			// Errors from close are swallowed so they cannot replace an exception already thrown
			// above.
			try { isoDep.close(); } catch (Exception e) { }
		}
			
		
		
		return resultData;
	}

	public void disableForegroundDispatch(){
		if(nfcAdapter != null){
			nfcAdapter.disableForegroundDispatch(activity);
		}
	}
	
	
	public void log(String message) {
		// 로그 출력 안 함
	}
}
