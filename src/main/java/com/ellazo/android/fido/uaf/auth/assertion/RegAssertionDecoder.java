/*
 * Decodes a registration assertion, held as nested tag-length-value records (each a 2-byte tag and
 * a 2-byte length before its value), into a RegAssertion. The public decode checks the root
 * record, then the private decode hands each child record to a per-tag handler. The composite
 * handlers (KRD, Basic Full, Basic Surrogate) call back into the private decode with their own tag
 * as parentTag, so each leaf handler can reject a record found under the wrong parent. Every
 * handler returns the bytes it consumed, header included, and callers add these up to walk the
 * buffer. The shared tagTable records which tags have been seen, which lets the decoder reject
 * duplicates as it goes and missing tags at the end.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each call of the public decode resets tagTable on this instance, so two decodes must not run on
 * the same instance at once.
 */
public class RegAssertionDecoder {
	
	/**
	 * Maps each known tag (as a Short) to a Boolean seen flag. Handlers unbox get(...) directly,
	 * so only tags put in by initTagTable may be looked up.
	 */
	private Hashtable tagTable;
	/**
	 * Reads one record at startOffset and returns its full size, which is its value length plus 4.
	 * checkLength runs first, so every handler can rely on the header and the declared value lying
	 * inside e1.
	 */
	private int decode(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		int readBytes;
		short length;
		readBytes = length = 0;		
		
		checkLength(e1, startOffset);
		short tag = TLVHelper.getTag(e1, startOffset);
		
		if (!Tags.isCompositeTag(tag)) {
			switch (tag) {
			case 11781: // Tag_Attestation_Cert
				readBytes += decodeCertificates(inObject, e1, startOffset, parentTag);
				break;
			case 11782: // Tag_Signature
				readBytes += decodeSignature(inObject, e1, startOffset, parentTag);
				break;
			case 11785: // Tag_KeyId
				readBytes += decodeKeyId(inObject, e1, startOffset, parentTag);
				break;
			case 11786: // Tag_Final_Challenge
				readBytes += decodeFinal_Challenge(inObject, e1, startOffset, parentTag);
				break;
			case 11787: // Tag_AAID
				readBytes += decodeAAID(inObject, e1, startOffset, parentTag);
				break;
			case 11788: // Tag_Pub_Key
				readBytes += decodePub_Key(inObject, e1, startOffset, parentTag);
				break;
			case 11789: // Tag_Counters
				readBytes += decodeCounters(inObject, e1, startOffset, parentTag);
				break;
			case 11790: // Tag_Assertion_Info
				readBytes += decodeAssertion_Info(inObject, e1, startOffset, parentTag);
				break;
			default:
				// Known tags not expected in this branch fall through here too and are handled
				// like any unrecognised tag.
				length = TLVHelper.getLength(e1, startOffset + 2);
				readBytes += decodeUnknwonTag(tag, length);
				break;
			}
		} else {
			switch (tag) {
			case 15875: // Tag_UAFV1_KRD
				readBytes += decodeKRD(inObject, e1, startOffset, parentTag);
				break;
			case 15879: // Tag_Attestation_Basic_Full
				readBytes += decodeAttestationFull(inObject, e1, startOffset, parentTag);
				break;
			case 15880: // Tag_Attestation_Basic_Surrogate
				readBytes += decodeAttestationSurrogate(inObject, e1, startOffset, parentTag);
				break;
			case 15889: // critical extension
				// Fails wherever it appears, so any buffer carrying this extension cannot be
				// decoded.
				throw new AuthException("unknown Critical Extension");
			case 15890: // non-critical extension: skipped
				// Skipped without reading its value, e.g. a declared length of 10 consumes 14
				// bytes.
				readBytes += TLVHelper.getLength(e1, startOffset + 2) + 4;
				break;
			default:
				length = TLVHelper.getLength(e1, startOffset + 2);
				readBytes += decodeUnknwonTag(tag, length);
				break;
			}
		}
		return readBytes;
	}

	private int decodeAAID(RegAssertion inObject, byte[] e1, int startOffset,
			short parentTag) throws AuthException {
		// A second AAID anywhere in the buffer throws, because the flag stays set until
		// initTagTable runs again.
		if ( ((Boolean)tagTable.get((short) 11787)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 AAID 태그가 중복됨");
		}
		if (parentTag != 15875) {
			throw new AuthException("AAID 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");
		}
		
		int length = TLVHelper.getLength(e1, startOffset+2);
		
		// The value must be exactly 9 bytes, and any other declared length is rejected before
		// reading.
		if (length != 9) {
			throw new AuthException("AAID의 길이가 9가 아님");
		}
		byte[] value = TLVHelper.getValue(e1, startOffset+4, length);
		inObject.setAAID(value);
		tagTable.put((short) 11787, true);
		return length+4;
	}

	private int decodeAssertion_Info(RegAssertion inObject, byte[] e1,
			int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 11790)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Assertion_Info 태그가 중복됨");
		}
		if (parentTag != 15875) {
			throw new AuthException("Tag_Assertion_Info 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");
		}
		int length = TLVHelper.getLength(e1, startOffset+2);
		if (length != 7) {
			throw new AuthException("Tag_Assertion_Info 태그의 길이가 7이 아님");
		}
		
		// The 7 value bytes hold authenticatorVersion (2), userAuth (1), signatureAlgAndEncoding
		// (2) and publicKeyAlgAndEncoding (2). For startOffset 20 they are read at 24, 26, 27 and
		// 29.
		int pos = startOffset + 4; // value offset
		short authenticatorVersion = TLVHelper.getShortValue(e1, pos); pos += 2;
		byte userAuth = e1[pos]; pos += 1;
		short signatureAlgAndEncoding = TLVHelper.getShortValue(e1, pos); pos += 2;
		short publicKeyAlgAndEncoding = TLVHelper.getShortValue(e1, pos);
		
		inObject.setAuthenticatorVersion(authenticatorVersion);
		inObject.setAuthenticationMode(userAuth);
		inObject.setSignatureAlgAndEncoding(signatureAlgAndEncoding);
		inObject.setPublicKeyAlgAndEncoding(publicKeyAlgAndEncoding);
		
		tagTable.put((short) 11790, true);
		return length+4; 
	}

	private int decodeAttestationFull(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		// Full and Surrogate exclude each other, so whichever arrives second throws. This check
		// runs before the duplicate check.
		if ( ((Boolean)tagTable.get((short) 15880)).booleanValue() ) { // Surrogate와 동시 사용 불가
			throw new AuthException("TLV에 Tag_Attestation_Basic_Full과 Tag_Attestation_Basic_Surrogate이 모두 있음");
		}
		if ( ((Boolean)tagTable.get((short) 15879)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Attestation_Basic_Full이 중복됨");
		}
		// Must sit directly under the root Tag_UAFV1_Reg_Assertion record, whose tag is 15873.
		if (parentTag != 15873) {
			throw new AuthException("Tag_Attestation_Basic_Full 태그가 Tag_UAFV1_Reg_Assertion 밖에 위치하고 있음");
		}
		
		
		int readBytes, decodedBytes;
		readBytes = decodedBytes = 0;
		short totalLength = TLVHelper.getLength(e1, startOffset + 2);
		int pos = startOffset + 4; // skip 4 bytes
		
		// Children are decoded with 15879 as parent, so of the known leaf handlers only
		// decodeCertificates and decodeSignature accept them. E.g. totalLength 80 holding a
		// 60-byte certificate record and a 20-byte signature record ends with readBytes 80.
		do {
			decodedBytes = decode(inObject, e1, pos, (short) 15879);
			readBytes += decodedBytes;
			pos += decodedBytes;
			
		} while (readBytes < totalLength);
		
		// A child whose record runs past the composite's end leaves readBytes above totalLength,
		// and that case is caught here.
		if (readBytes != totalLength) {
			throw new AuthException("Tag_Attestation_Basic_Full TLV 버퍼의 크기와 디코딩한 전체 크기가 서로 다름");
		}
		
		inObject.setAttestationBasicFull(true);
		
		tagTable.put((short) 15879, true);
		
		return totalLength+4;
	}
	
	private int decodeAttestationSurrogate(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 15879)).booleanValue() ) { // Full과 동시 사용 불가
			throw new AuthException("TLV에 Tag_Attestation_Basic_Full과 Tag_Attestation_Basic_Surrogate이 모두 있음");
		}
		if ( ((Boolean)tagTable.get((short) 15880)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Attestation_Basic_Surrogate이 중복됨");
		}
		if (parentTag != 15873) {
			throw new AuthException("Tag_Attestation_Basic_Surrogate 태그가 Tag_UAFV1_Reg_Assertion 밖에 위치하고 있음");
		}
		int readBytes, decodedBytes;
		readBytes = decodedBytes = 0;
		
		// Children are decoded with 15880 as parent, under which decodeCertificates rejects a
		// certificate, so decodeSignature is the only known leaf handler that accepts one.
		short totalLength = TLVHelper.getLength(e1, startOffset + 2);
		int pos = startOffset + 4; // skip 4 bytes
		
		do {
			decodedBytes = decode(inObject, e1, pos, (short) 15880);
			readBytes += decodedBytes;
			pos += decodedBytes;
			
		} while (readBytes < totalLength);
		
		if (readBytes != totalLength) {
			throw new AuthException("Tag_Attestation_Basic_Surrogate TLV 버퍼의 크기와 디코딩한 전체 크기가 서로 다름");
		}
		
		// Surrogate attestation is recorded by clearing the full-attestation flag on the result.
		inObject.setAttestationBasicFull(false);
		tagTable.put((short) 15880, true);
		
		return totalLength + 4;
	}
	
	/**
	 * Consumes a run of consecutive Tag_Attestation_Cert records in one call, stores them in order
	 * as a byte[][], and returns their combined size.
	 */
	private int decodeCertificates(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		int length, readBytes;
		
		length = readBytes = 0;
		if ( ((Boolean)tagTable.get((short) 11781)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Attestation_Cert 태그가 중복되어 있음");
		}
		if (parentTag != 15879) {
			throw new AuthException("Tag_Attestation_Cert 태그가 Tag_Attestation_Basic_Full 밖에 위치하고 있음");
		}
		
		int certificateCount = 0;
		ArrayList cList = new ArrayList();
		
		// 연속된 Tag_Attestation_Cert를 모두 읽음
		do {
			// Each record in the run is bounds-checked here, since the outer decode checked only
			// the first one.
			checkLength(e1, startOffset);
			length = TLVHelper.getLength(e1, startOffset + 2);
			byte[] value = TLVHelper.getValue(e1, startOffset + 4, length);
			cList.add(value);
			certificateCount += 1;
			
			readBytes += length + 4;
			startOffset += length + 4;
			
			// Fewer than 2 bytes left means no next tag can be read, so the run ends at the end of
			// the buffer.
			if (e1.length - startOffset < 2) {
				break;
			}
		} while (TLVHelper.getTag(e1, startOffset) == 11781);

		// The array is sized exactly certificateCount, so toArray fills it in place.
		byte[][] certificates = new byte[certificateCount][];
		cList.toArray(certificates); // Casting effect
		inObject.setCertificates(certificates);
		
		// The flag is set once for the whole run, so a certificate that appears again after some
		// other tag is rejected as a duplicate.
		tagTable.put((short) 11781, true);
		return readBytes;
	}	
	
	private int decodeCounters(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 11789)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Counters 태그가 중복되어 있음");
		}
		if (parentTag != 15875) {
			throw new AuthException("Tag_Counters 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");
		}
		
		int length = TLVHelper.getLength(e1, startOffset + 2);
		
		// The 8 bytes are two 4-byte ints: the sign counter, read at startOffset + 4, then the
		// registration counter, read at startOffset + 8.
		if (length != 8) {
			throw new AuthException("Tag_Counters 태그의 길이가 8이 아님");
		}			
		
		int scValue = TLVHelper.getIntValue(e1, startOffset + 4);
		int rcValue = TLVHelper.getIntValue(e1, startOffset + 8);
		
		inObject.setSignCounter(scValue);
		inObject.setRegCounter(rcValue);
		
		tagTable.put((short) 11789, true);
		return length + 4;
	}
	
	private int decodeFinal_Challenge(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 11786)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Final_Challenge 태그가 중복되어 있음");
		}
		if (parentTag != 15875) {
			throw new AuthException("Tag_Final_Challenge 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");
		}
		
		// Unlike AAID, the length is not fixed, so any length that passed checkLength is copied.
		// KeyId and Pub_Key follow the same rule.
		int length = TLVHelper.getLength(e1, startOffset + 2);				
		
		byte[] value = TLVHelper.getValue(e1, startOffset + 4, length);		
		inObject.setFinalChallenge(value);
		tagTable.put((short) 11786, true);
		return length + 4;
	}
	
	private int decodeKRD(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		int readBytes, decodedBytes;
		readBytes = decodedBytes = 0;
		if ( ((Boolean)tagTable.get((short) 15875)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_UAFV1_KRD 태그가 중복되어 있음");
		}
		// KRD must also be a direct child of the root record.
		if (parentTag != 15873) {
			throw new AuthException("Tag_UAFV1_KRD 태그가 Tag_UAFV1_Reg_Assertion 밖에 위치하고 있음");
		}
		
		int totalLength = TLVHelper.getLength(e1, startOffset + 2);
		int pos = startOffset + 4; // skip 4 bytes
		
		// Children get 15875 as parent, the parent that AAID, Assertion_Info, Final_Challenge,
		// KeyId, Counters and Pub_Key require.
		do {
			decodedBytes = decode(inObject, e1, pos, (short) 15875);
			readBytes += decodedBytes;
			pos += decodedBytes;
			
		} while (readBytes < totalLength);
		
		if (readBytes != totalLength) {
			throw new AuthException("Tag_UAFV1_KRD의 길이와 실제 디코딩한 크기가 서로 다름");
		}
		tagTable.put((short) 15875, true);
		// Stores the whole KRD record with its 4-byte header, not just its value, by copying
		// totalLength + 4 bytes from startOffset.
		byte[] krd = TLVHelper.getValue(e1, startOffset, totalLength + 4); // get krd value
		inObject.setKRD(krd);
		return totalLength + 4;
	}

	private int decodeKeyId(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 11785)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_KeyId 태그가 중복되어 있음");
		}
		if (parentTag != 15875) {
			throw new AuthException("Tag_KeyId 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");
		}
		
		int length = TLVHelper.getLength(e1, startOffset + 2);
		byte[] value = TLVHelper.getValue(e1, startOffset + 4, length);
	
		inObject.setKeyId(value);
		tagTable.put((short) 11785, true);
		return length + 4;
	}
	
	private int decodePub_Key(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 11788)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Pub_Key 태그가 중복되어 있음");
		}
		if (parentTag != 15875) {
			throw new AuthException("Tag_Pub_Key 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");
		}
		
		
		int length = TLVHelper.getLength(e1, startOffset + 2);
		byte[] value = TLVHelper.getValue(e1, startOffset + 4, length);
		
		inObject.setPublicKey(value);
		tagTable.put((short) 11788, true);
		return length + 4;
	}
	
	private int decodeSignature(RegAssertion inObject, byte[] e1, int startOffset, short parentTag) throws AuthException {
		if ( ((Boolean)tagTable.get((short) 11782)).booleanValue()) { // tag 중복검출
			throw new AuthException("TLV에 Tag_Signature 태그가 중복되어 있음");
		}
		// Accepted under either attestation form, but only once per buffer.
		if (parentTag != 15879 &&
			parentTag != 15880	) {
			throw new AuthException("Tag_Signature 태그가 Attestation 태그 밖에 위치하고 있음");
		}
		
		
		int length = TLVHelper.getLength(e1, startOffset + 2);
	
		byte[] value = TLVHelper.getValue(e1, startOffset + 4, length);
		
		inObject.setSignature(value);
		tagTable.put((short) 11782, true);
		return length + 4;
	}
	
	private int decodeUnknwonTag(short tag, short length) throws AuthException {
		// Tags that Tags.isCriticalTag reports as critical abort decoding. Any other unknown tag
		// is skipped by its size.
		if (Tags.isCriticalTag(tag)) {
			throw new AuthException("Unknown 태그 (" + tag + ")가 Critical임");
		}
		return length + 4; // including TL field
	}
	
	private void checkLength(byte[] e1, int startOffset) throws AuthException {
		// At least 4 bytes must remain at startOffset to hold the tag and length.
		if (startOffset < 0 || e1.length - startOffset < 4) {
			throw new AuthException("TLV 헤더가 버퍼 범위를 벗어남");
		}
		// The length is read as a short, so it is rejected if negative or larger than the bytes
		// left after the header. E.g. for a 20-byte buffer at offset 10, only 0 to 6 is accepted.
		short length = TLVHelper.getLength(e1, startOffset + 2);
		if (length < 0 || length > e1.length - startOffset - 4) {
			throw new AuthException("TLV 길이가 버퍼 범위를 벗어남");
		}
	}
	
	private void initTagTable() {
		// Resets every known tag to unseen. This must run before the private decode, because a
		// missing key would make the handlers' unboxing fail.
		tagTable = new Hashtable();
		tagTable.put((short) 15875, false); // Tag_UAFV1_KRD
		tagTable.put((short) 11787, false); // Tag_AAID
		tagTable.put((short) 11790, false); // Tag_Assertion_Info
		tagTable.put((short) 11786, false); // Tag_Final_Challenge
		tagTable.put((short) 11785, false); // Tag_KeyId
		tagTable.put((short) 11789, false); // Tag_Counters
		tagTable.put((short) 11788, false); // Tag_Pub_Key
		tagTable.put((short) 15879, false); // Tag_Attestation_Basic_Full
		tagTable.put((short) 11782, false); // Tag_Signature
		tagTable.put((short) 11781, false); // Tag_Attestation_Cert
		tagTable.put((short) 15880, false); // Tag_Attestation_Basic_Surrogate
	}
	
	/*
	 *  디코딩된 태그정보가 유효한 정보인지 다시한번 검증한다.
	 */
	private void verifyTagTable() throws AuthException {
		// Runs only after the whole buffer is consumed. KRD, AAID, Assertion_Info,
		// Final_Challenge, KeyId, Counters, Pub_Key and Signature must each have been seen.
		if (((Boolean)tagTable.get((short) 15875)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_UAFV1_KRD가 없음");
		}
		if (((Boolean)tagTable.get((short) 11787)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_AAID가 없음");
		}
		if (((Boolean)tagTable.get((short) 11790)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Assertion_Info가 없음");
		}
		if (((Boolean)tagTable.get((short) 11786)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Final_Challenge가 없음");
		}
		if (((Boolean)tagTable.get((short) 11785)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_KeyId가 없음");
		}
		if (((Boolean)tagTable.get((short) 11789)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Counters가 없음");
		}
		if (((Boolean)tagTable.get((short) 11788)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Pub_Key가 없음");
		}
		if (((Boolean)tagTable.get((short) 11782)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Signature가 없음");
		}
		// At least one attestation form is required, and the handlers already reject having both.
		if (((Boolean)tagTable.get((short) 15879)).booleanValue() == false &&
			((Boolean)tagTable.get((short) 15880)).booleanValue() == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Attestation_Basic_Full와 Tag_Attestation_Basic_Surrogate 둘 다 없음");
		}
		
		// Attestation Basic Full case : Attestation check
		if (((Boolean)tagTable.get((short) 15879)).booleanValue() == true &&
				((Boolean)tagTable.get((short) 11781)).booleanValue() == false) {
			// A Full attestation must carry at least one certificate.
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Attestation_Cert가 없음");
		}
		
		// Attestation Basic Surrogate case : Attestation check
		if (((Boolean)tagTable.get((short) 15880)).booleanValue() == true &&
				((Boolean)tagTable.get((short) 11781)).booleanValue() == true) {
			// A Surrogate attestation must carry no certificate.
			throw new AuthException("Attestation Basic Surrogate인 TLV 버퍼에 Tag_Attestation_Cert가 있음");
		}		
	}
	
	/**
	 * Decodes a whole buffer that must start with the root record tagged 15873 and returns the
	 * filled RegAssertion.
	 */
	public RegAssertion decode(byte[] inValue) {
		try {
		RegAssertion result = new RegAssertion();
		int totalDoneBytes = 0;
		int newOffset = 0;
		int decodedBytes = 0;
		int totalLength = 0;
		
		short tlvTag = TLVHelper.getTag(inValue, 0); // 최상위 태그를 가져옴
		if (tlvTag != 15873) {
			throw new AuthException("첫번째 태그가 Tag_UAFV1_Reg_Assertion이 아님");
		}
		// Runs on every call, so seen flags left over from an earlier buffer on this instance are
		// cleared.
		initTagTable();
		checkLength(inValue, 0);
		totalLength = TLVHelper.getLength(inValue, 2); // root tlv value length 
		// The value starts after the 2-byte tag and the 2-byte length.
		newOffset = 4; // 태그 (size : 2), 길이 (size : 2) --> value 시작 position은 4
		
		do {
			// Top-level children are decoded with the root tag as parent. The loop ends once their
			// sizes add up to at least totalLength.
			decodedBytes = decode(result, inValue, newOffset, (short) 15873);
			totalDoneBytes += decodedBytes;
			newOffset += decodedBytes;
			
		} while (totalDoneBytes < totalLength);
		
		// A mismatch here means the last child ran past the root record's declared length.
		if (totalDoneBytes != totalLength) {
			throw new AuthException("Tag_UAFV1_Reg_Assertion의 길이와 실제 디코딩한 크기가 서로 다름");
		}
		
		// Required and conflicting tags are checked only after every byte is accounted for.
		verifyTagTable();
		
		return result;
		} catch (Throwable t) {
			// Any failure, whether an AuthException or a runtime error, is passed to
			// AuthAssertionDecoder.sneakyThrow and the result is thrown, so this method declares
			// no checked exception.
			throw AuthAssertionDecoder.sneakyThrow(t);
		}
	}

}
