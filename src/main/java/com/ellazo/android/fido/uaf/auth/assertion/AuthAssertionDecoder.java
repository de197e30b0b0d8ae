/*
 * Parses a byte buffer of tag-length-value records into an AuthAssertion. The public decode checks
 * that the outer tag is 15874 (named Tag_UAFV1_Auth_Assertion in its messages), then walks its
 * children through the private decode dispatcher. The dispatcher routes each tag to a field
 * handler, or, for tag 15876, to decodeSigned_Data, which walks its own children with itself as
 * parent. Each header is four bytes, with the value length read at offset plus two, and each
 * handler returns header plus value length so the caller can advance. The tagTable field records
 * which known tags were seen, so duplicates are rejected during the walk and missing mandatory
 * tags afterwards.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Hashtable;

public class AuthAssertionDecoder {
	/**
	 * Maps each known tag to whether it has been decoded. initTagTable rebuilds it at the start of
	 * every public decode, so the handlers rely on their key being present. This state is shared
	 * by all calls on one instance.
	 */
	private Hashtable tagTable;

	/**
	 * Returns how many bytes the record at offset takes, header included, so loops can advance.
	 * parentTag is passed through so handlers can reject a tag found in the wrong container.
	 * Composite and plain tags are dispatched separately, and unlisted tags go to
	 * decodeUnknwonTag, which skips them unless they are critical.
	 */
	private int decode(AuthAssertion authAssertion, byte[] data, int offset,
			short parentTag) throws AuthException 
	{
		int res = 0;

		// Checks that the four-byte header and the declared value fit in the buffer before any
		// handler reads them; the returned length is not used here.
		checkedLength(data, offset);

		short tag = TLVHelper.getTag(data, offset);

		if( Tags.isCompositeTag(tag) ) {
			switch(tag) {
			case 15876 :
				res = decodeSigned_Data(authAssertion, data, offset, 
						parentTag);
				break;
			case 15890 :
				// skipped without decoding its content
				res = TLVHelper.getLength(data, offset+2) + 4;
				break;
			case 15889 :
				// Tag 15889 is rejected wherever it appears, whatever its parent.
				throw new AuthException("unknown Critical Extension");
			default:
				res = decodeUnknwonTag(tag, TLVHelper.getLength(data, offset+2));	
				break;
			}

		}
		else {
			switch(tag) {
			case 11787 :
				res = decodeAAID(authAssertion, data, offset, parentTag);
				break;
			case 11790 :
				res = decodeAssertion_Info(authAssertion, data, offset, 
						parentTag);
				break;
			case 11791 :
				res = decodeAuthnr_Nonce(authAssertion, data, offset, 
						parentTag);
				break;
			case 11786 :
				res = decodeFinal_Challenge(authAssertion, data, offset, 
						parentTag);
				break;
			case 11785 :
				res = decodeKeyId(authAssertion, data, offset, parentTag);
				break;
			case 11792 :
				res = decodeTR_Content_Hash(authAssertion, data, offset, 
						parentTag);
				break;
			case 11789 :
				res = decodeCounters(authAssertion, data, offset, parentTag);
				break;
			case 11782 :
				res = decodeSignature(authAssertion, data, offset, parentTag);
				break;
			default :
				res = decodeUnknwonTag(tag, TLVHelper.getLength(data, offset+2));
				break;
			}
		}

		return res;
	}

	private int decodeAAID(AuthAssertion authAssertion, byte[] data, int offset, 
			short parentTag) throws AuthException 
			{	
		int len = 0;

		// The entry turns true once this tag has been decoded, so a second occurrence anywhere in
		// the buffer fails here.
		if( ((Boolean)tagTable.get((short) 11787)).booleanValue() )
			throw new AuthException("TLV에 Tag_AAID 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_AAID 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		// The AAID value must be exactly 9 bytes, so a valid record takes 13 bytes, which is what
		// this returns.
		if( len != 9 )
			throw new AuthException("Tag_AAID의 길이가 9가 아님");

		authAssertion.setAAID(TLVHelper.getValue(data, offset+4, len));

		tagTable.put(new Short((short) 11787), new Boolean(true));
		return len + 4;
	}

	private int decodeAssertion_Info(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{

		int len = 0;

		if( ((Boolean)tagTable.get((short) 11790)).booleanValue() )
			throw new AuthException("TLV에 Tag_Assertion_Info 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_Assertion_Info 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		if( len != 5 )
			throw new AuthException("Tag_Assertion_Info의 길이가 5가 아님");

		// Value layout is a two-byte version at offset+4, one mode byte at offset+6 and a two-byte
		// algorithm field at offset+7, filling the 5 bytes checked above.
		authAssertion.setAuthenticatorVersion(TLVHelper.getShortValue(data, offset+4));
		authAssertion.setAuthenticationMode(data[offset+4+2]);
		authAssertion.setSignatureAlgAndEncoding(TLVHelper.getShortValue(data, offset+4+3));

		tagTable.put(new Short((short) 11790), new Boolean(true));
		return len + 4;
	}

	private int decodeAuthnr_Nonce(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{

		int len = 0;

		if( ((Boolean)tagTable.get((short) 11791)).booleanValue() )
			throw new AuthException("TLV에 Tag_Authenticator_Nonce 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_Authenticator_Nonce 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		// The nonce has no fixed length; whatever length the header declares is copied.
		authAssertion.setAuthnrNonce(TLVHelper.getValue(data, offset+4, len));

		tagTable.put(new Short((short) 11791), new Boolean(true));
		return len + 4;
	}

	private int decodeCounters(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{
		int len = 0;

		if( ((Boolean)tagTable.get((short) 11789)).booleanValue() )
			throw new AuthException("TLV에 Tag_Counters 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_Counters 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		// The counter is read as one four-byte int at offset+4.
		if( len != 4 )
			throw new AuthException("Tag_Counters의 길이가 4가 아님");

		authAssertion.setSignCounter(TLVHelper.getIntValue(data, offset+4));

		tagTable.put(new Short((short) 11789), new Boolean(true));
		return len + 4;
			}

	private int decodeFinal_Challenge(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{

		int len = 0;

		if( ((Boolean)tagTable.get((short) 11786)).booleanValue() )
			throw new AuthException("TLV에 Tag_Final_Challenge 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_Final_Challenge 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		authAssertion.setFinalChallenge(TLVHelper.getValue(data, offset+4, len));

		tagTable.put(new Short((short) 11786), new Boolean(true));
		return len + 4;
			}

	private int decodeKeyId(AuthAssertion authAssertion, byte[] data, int offset, 
			short parentTag) throws AuthException 
			{

		int len = 0;

		if( ((Boolean)tagTable.get((short) 11785)).booleanValue() )
			throw new AuthException("TLV에 Tag_KeyId 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_KeyId 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		authAssertion.setKeyId(TLVHelper.getValue(data, offset+4, len));

		tagTable.put(new Short((short) 11785), new Boolean(true));
		return len + 4;
			}

	private int decodeSignature(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{

		int len = 0;

		if( ((Boolean)tagTable.get((short) 11782)).booleanValue() )
			throw new AuthException("TLV에 Tag_Signature 태그가 중복됨");

		// Unlike the other field tags, the signature must sit directly under the outer tag 15874,
		// beside the signed data rather than inside it.
		if( parentTag != 15874 )
			throw new AuthException("Tag_Signature 태그가 Tag_UAFV1_Auth_Assertion 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		authAssertion.setSignature(TLVHelper.getValue(data, offset+4, len));

		tagTable.put(new Short((short) 11782), new Boolean(true));
		return len + 4;
			}

	private int decodeSigned_Data(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{

		int  len  = 0;
		int  res  = 0;
		int  total= 0;

		if( ((Boolean)tagTable.get((short) 15876)).booleanValue() )
			throw new AuthException("TLV에 Tag_UAFV1_Signed_Data 태그가 중복됨");

		if( parentTag != 15874 )
			throw new AuthException("Tag_UAFV1_Signed_Data 태그가 Tag_UAFV1_Auth_Assertion 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		// Skips this record's own header so the loop starts at the first nested record.
		offset += 4;

		// Children are decoded with 15876 as parent, so the field handlers accept only records
		// nested in this container.
		do {
			res = decode(authAssertion, data, offset, (short) 15876);
			total += res;
			offset += res;
		} while( total < len );

		// The children must fill the declared length exactly. For len 20 with children of 13 and 9
		// bytes, total reaches 22 and this check fails.
		if( total != len )
			throw new AuthException("Tag_UAFV1_Signed_Data의 길이와 실제 디코딩한 크기가 서로 다름");

		tagTable.put(new Short((short) 15876), new Boolean(true));

		// After the loop, offset equals start + 4 + len, so offset - len - 4 is this record's
		// start, and the stored signed data includes its own header. For example, start 4 and len
		// 60 give offset 68, so 64 bytes are taken from index 4.
		authAssertion.setSignedData(TLVHelper.getValue(data, offset - len - 4, len + 4));
		return len + 4;
			}

	private int decodeTR_Content_Hash(AuthAssertion authAssertion, byte[] data, 
			int offset, short parentTag) throws AuthException 
			{

		int len = 0;

		if( ((Boolean)tagTable.get((short) 11792)).booleanValue() )
			throw new AuthException("TLV에 Tag_Transaction_Content_Hash 태그가 중복됨");

		if( parentTag != 15876 )
			throw new AuthException("Tag_Transaction_Content_Hash 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

		len = TLVHelper.getLength(data, offset + 2);

		authAssertion.setTrContentHash(TLVHelper.getValue(data, offset+4, len));

		tagTable.put(new Short((short) 11792), new Boolean(true));
		return len + 4;
			}

	private int decodeUnknwonTag(short tag, short valueLen) throws AuthException 
	{
		// The same length is returned either way; only Tags.isCriticalTag decides whether an
		// unknown tag is an error.
		int res = valueLen + 4;

		if( Tags.isCriticalTag(tag) ) {
			throw new AuthException("Unknown 태그 (" + tag + ")가 Critical임");
		}
		else {
			res = valueLen + 4;
		}

		return res;
	}

	private int checkedLength(byte[] data, int offset) throws AuthException {
		// The header must fit in the buffer: for a 20-byte buffer, offsets 0 to 16 pass.
		if( offset < 0 || offset > data.length - 4 )
			throw new AuthException("TLV 헤더가 버퍼 크기를 벗어남");

		int len = TLVHelper.getLength(data, offset + 2);

		// The value must fit after the header: in a 20-byte buffer at offset 10, the length may be
		// at most 6.
		if( len < 0 || len > data.length - offset - 4 )
			throw new AuthException("TLV 길이가 버퍼 크기를 벗어남");

		return len;
	}

	/**
	 * Every known tag starts as false. Tag 11792 is tracked for duplicates even though
	 * verifyTagTable does not require it.
	 */
	private void initTagTable() {
		tagTable = new Hashtable();

		tagTable.put(new Short((short) 15876), new Boolean(false));
		tagTable.put(new Short((short) 11787), new Boolean(false));
		tagTable.put(new Short((short) 11790), new Boolean(false));
		tagTable.put(new Short((short) 11791), new Boolean(false));
		tagTable.put(new Short((short) 11786), new Boolean(false));
		tagTable.put(new Short((short) 11785), new Boolean(false));
		tagTable.put(new Short((short) 11792), new Boolean(false));
		tagTable.put(new Short((short) 11789), new Boolean(false));
		tagTable.put(new Short((short) 11782), new Boolean(false));

	}

	/**
	 * Every tracked tag except 11792 is mandatory. Whether a transaction content hash is present
	 * is instead checked against the authentication mode in decode.
	 */
	private void verifyTagTable() throws AuthException {
		/* mandatory tag check */
		if (((Boolean)tagTable.get((short) 15876)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 SignedData가 없음");
		if (((Boolean)tagTable.get((short) 11787)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 AAID가 없음");
		if (((Boolean)tagTable.get((short) 11790)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 AssertionInfo가 없음");
		if (((Boolean)tagTable.get((short) 11791)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 AuthenticatorNonce가 없음");
		if (((Boolean)tagTable.get((short) 11786)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 Final Challenge가 없음");
		if (((Boolean)tagTable.get((short) 11785)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 KeyId가 없음");
		if (((Boolean)tagTable.get((short) 11789)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 Counters가 없음");
		if (((Boolean)tagTable.get((short) 11782)).booleanValue() != true)
			throw new AuthException("디코딩된 TLV 버퍼에 Signature가 없음");
	}

	public AuthAssertion decode(byte[] data)
	{
		try {
			int  len  = 0;
			int  total= 0;
			int  res  = 0;
			AuthAssertion aa = new AuthAssertion();

			// Validates the outer header at offset 0 and returns its value length, which bounds
			// the child loop.
			len = checkedLength(data, 0);

			if( TLVHelper.getTag(data, 0) != 15874 )
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Auth_Assertion이 아님");

			// Resetting the table before the walk makes the duplicate and mandatory checks reflect
			// only this buffer.
			initTagTable();

			int offset = 4; // (TLV=len)Header = 4

			do {
				// Outer children get 15874 as parent. Among known field tags, only
				// decodeSigned_Data and decodeSignature accept that parent.
				res = decode(aa, data, offset, (short) 15874);
				total += res;
				offset += res;
			} while( total < len );

			if( total != len )
				throw new AuthException("Tag_UAFV1_Auth_Assertion의 길이와 실제 디코딩한 크기가 서로 다름");

			try {
				verifyTagTable(); /* verify mandatory tags */
			} catch(AuthException e) {
				throw e;
			}

			// Mode 1 must have no transaction content hash and mode 2 must have one; other mode
			// values are not checked against it.
			if ( aa.getAuthenticationMode() == 1
					&& aa.getTrContentHash() != null )
				throw new AuthException("AuthenticationMode와 trContentHash가 부합되지 않음");

			if ( aa.getAuthenticationMode() == 2 
					&& aa.getTrContentHash() == null )
				throw new AuthException("AuthenticationMode와 trContentHash가 부합되지 않음");

			return aa;
		} catch (Throwable t) {
			// Any AuthException or other Throwable is passed to sneakyThrow, so it reaches callers
			// without a declared throws clause, and they must catch it themselves if needed.
			throw sneakyThrow(t);
		}
	}

	// rethrows any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked, so the original throwable is thrown as is.
		// The declared RuntimeException result is never produced; it only lets callers write
		// throw.
		throw (T) thrown;
	}
}
