/*
 * Gathers shared protocol constants: the assertion scheme name, key and signature algorithm IDs,
 * and several groups of bit-flag values. The flag groups cover user verification, attachment
 * hints, key and matcher protection, and transaction confirmation displays. It also holds 16-bit
 * TLV tag numbers, split into spec-defined tags in the 0x2E and 0x3E high bytes and vendor tags in
 * 0x41 to 0x4E. The class holds no logic or state.
 */
package com.ellazo.android.fido.uaf.metadata;

public class Registry {
	
	// UAF Assertion Scheme name
	public static final String UAF_TLV_Based_Assertion_Scheme = "UAFV1TLV";
	
	//	-----------------------------------------------------------------------------------
	// UAP Spec Defined Code
	//	-----------------------------------------------------------------------------------
	
	/** Public Key Cryptographic Algorithm IDs **/
	public static final short UAF_Alg_Key_ECC_X962_Raw		= 0x0100;
	/**
	 * With the Raw entry above, the key IDs run from 0x0100 to 0x0103, a range that never overlaps
	 * the signature IDs 0x0001 to 0x0006 below. Each Raw form is followed by its DER form at the
	 * next value.
	 */
	public static final short UAF_Alg_Key_ECC_X962_DER		= 0x0101;
	public static final short UAF_Alg_Key_RSA_2048_PSS_Raw	= 0x0102;
	public static final short UAF_Alg_Key_RSA_2048_PSS_DER	= 0x0103;
	
	/** Signature Algorithm IDs **/
	public static final short UAF_Alg_Sign_SECP256R1_ECDSA_SHA256_Raw		= 0x0001;
	/**
	 * Signature IDs come in Raw/DER pairs: each odd value is the Raw form and the following even
	 * value is the DER form of the same scheme, for example 0x0001 and 0x0002 for SECP256R1.
	 */
	public static final short UAF_Alg_Sign_SECP256R1_ECDSA_SHA256_DER		= 0x0002;
	public static final short UAF_Alg_Sign_RSASSA_PSS_SHA256_Raw			= 0x0003;
	public static final short UAF_Alg_Sign_RSASSA_PSS_SHA256_DER			= 0x0004;
	public static final short UAF_Alg_Sign_SECP256K1_ECDSA_SHA256_Raw		= 0x0005;
	public static final short UAF_Alg_Sign_SECP256K1_ECDSA_SHA256_DER		= 0x0006;
	
	/** AuthentiatorInfo **/
	// User Verify Methods - 물리적 본인 인증 방법
	// User Presence
	public static final int User_Verify_Presence			= 0x00000001;
	// Fingerprint
	public static final int User_Verify_Fingerprint		    = 0x00000002;
	// Passcode
	public static final int User_Verify_Passcode			= 0x00000004;
	// Voiceprint
	public static final int User_Verify_Voiceprint			= 0x00000008;
	// Faceprint
	public static final int User_Verify_Faceprint			= 0x00000010;
	// Location
	public static final int User_Verify_Location			= 0x00000020;
	// Eyeprint-iris, retina
	public static final int User_Verify_Eyeprint			= 0x00000040;
	// Pattern
	public static final int User_Verify_Pattern				= 0x00000080;
	// Handprint-palm or finger print
	public static final int User_Verify_Handprint			= 0x00000100;
	// None
	public static final int User_Verify_None				= 0x00000200;
	// All - In case multiple should be used for Authentication
	public static final int User_Verify_All					= 0x00000400;

	/** Authenticator Attachment hints **/
	public static final int Attachment_Hint_Internal			= 0x00000001;
	/**
	 * Attachment hints, like the user verification methods above, are distinct powers of two, so
	 * several can be ORed into one int and tested with AND. For example, Internal | Wired is
	 * 0x00000005, and masking that with Wired gives a nonzero result.
	 */
	public static final int Attachment_Hint_External			= 0x00000002;
	public static final int Attachment_Hint_Wired				= 0x00000004;
	public static final int Attachment_Hint_Wireless			= 0x00000008;
	public static final int Attachment_Hint_NFC					= 0x00000010;
	public static final int Attachment_Hint_Bluetooth			= 0x00000020;
	public static final int Attachment_Hint_Network				= 0x00000040;
	public static final int Attachment_Hint_Ready				= 0x00000080;
	public static final int Attachment_Hint_Wifi_Direct			= 0x00000100;
	
	/** The Allowed Keyprotection Type **/
	public static final short Key_Protection_Software		= 0x01;
	/**
	 * Key protection values are powers of two up to 0x10, so they fit in a byte though declared as
	 * short. A combined mask such as Hardware | TEE is 0x06.
	 */
	public static final short Key_Protection_Hardware		= 0x02;
	public static final short Key_Protection_TEE			= 0x04;
	public static final short Key_Protection_Secure_Element	= 0x08;
	public static final short Key_Protection_Remote_Handle	= 0x10;

	/** The Allowed Matcher Protection Type **/
	public static final short Matcher_Protection_Software	= 0x01;
	/**
	 * Matcher protection reuses 0x01 to 0x04, the same numbers as key protection, so a raw value
	 * only has meaning together with the field it was read from.
	 */
	public static final short Matcher_Protection_TEE		= 0x02;
	public static final short Matcher_Protection_On_Chip	= 0x04;

	/** Transaction Confirmation Display Type Code **/
	public static final short Transaction_Confirmation_Display_Any					= 0x0001;
	/**
	 * Display types are single bits from 0x0001 to 0x0010. Any is itself one bit, not zero and not
	 * an all-bits mask.
	 */
	public static final short Transaction_Confirmation_Display_Privileged_Software	= 0x0002;
	public static final short Transaction_Confirmation_Display_TEE					= 0x0004;
	public static final short Transaction_Confirmation_Display_Hardware				= 0x0008;
	public static final short Transaction_Confirmation_Display_Remote				= 0x0010;

	// -----------------------------------------------------------------------------------
	// UAP Spec Defined TLV Tag Type Code
	// -----------------------------------------------------------------------------------

	// TLV Type Tags
	public static final short Tag_UAFV1_Reg_Assertion			= (short)0x3E01;
	/**
	 * Each tag here is below 0x8000, so the (short) casts leave the values unchanged and the
	 * uncast declarations further down are equivalent.
	 */
	public static final short Tag_UAFV1_Auth_Assertion			= (short)0x3E02;
	public static final short Tag_UAFV1_KRD						= (short)0x3E03;
	public static final short Tag_UAFV1_Signed_Data				= (short)0x3E04;
	/**
	 * Tags with high byte 0x2E are listed out of numeric order (0x2E0B before 0x2E09), so code
	 * must match them by value, never by position in this list.
	 */
	public static final short Tag_AAID							= (short)0x2E0B;
	public static final short Tag_KeyId							= (short)0x2E09;
	public static final short Tag_Final_Challenge				= (short)0x2E0A;
	public static final short Tag_Attestation_Cert				= (short)0x2E05;
	public static final short Tag_Signature						= (short)0x2E06;
	public static final short Tag_Assertion_Info				= 0x2E0E;
	public static final short Tag_Authenticator_Nonce			= 0x2E0F;
	public static final short Tag_Transaction_Content_Hash		= 0x2E10;
	public static final short Tag_Extension_Id					= 0x2E13;
	public static final short Tag_Extension_Data				= 0x2E14;
	public static final short Tag_Pub_Key						= 0x2E0C;
	public static final short Tag_Counters						= 0x2E0D;
	/**
	 * The attestation and extension tags share the 0x3E high byte with the assertion, KRD and
	 * signed-data tags above. Their low bytes 07, 08, 11 and 12 avoid 01 to 04.
	 */
	public static final short Tag_Attestation_Basic_Full		= 0x3E07;
	public static final short Tag_Attestation_Basic_Surrogate	= 0x3E08;
	public static final short Tag_Critical_Extension			= 0x3E11;
	public static final short Tag_Non_Critical_Extension		= 0x3E12;
	
	// -----------------------------------------------------------------------------------
	// UAP Spec Defined TLV Tag Type Code END
	// -----------------------------------------------------------------------------------

	public static final short Tag_Unkwon1				= 0x0104;

	// -----------------------------------------------------------------------------------
	// Vendor Spec Defined TLV Tag Type Code
	// -----------------------------------------------------------------------------------

	public static final short TAG_REG_KCERTIFICATE		= 0x4101;
	/**
	 * Vendor tags use high bytes 0x41 to 0x4E, outside both 0x2E and 0x3E and far above 0x0104, so
	 * they cannot equal any spec tag above. Every tag value in this class is distinct.
	 */
	public static final short TAG_RP_TOBE_SIGNDATA		= 0x4E01;
	public static final short TAG_RP_SIGNED_DATA		= 0x4E02;
	public static final short TAG_AUTH_REQ_PRIVATE_RANDOM = 0x4201;

	// AuthenticatuibInfo
	public static final short TAG_RETRY_VERIFY_CNT		= 0x4E03;
	/**
	 * These continue the 0x4E series after TAG_RP_SIGNED_DATA (0x4E02), so a new 0x4E tag needs a
	 * low byte above 04 to stay unique.
	 */
	public static final short TAG_AUTH_NAME				= 0x4E04;
	public static final short TAG_CERTIFICATE_INFO		= 0x4C01;
	public static final short TAG_CERT_DELIVERY_TYPE	= 0x4111;
	/**
	 * The path and binary tags follow TAG_CERT_DELIVERY_TYPE in the 0x411x run, which is separate
	 * from TAG_REG_KCERTIFICATE at 0x4101.
	 */
	public static final short TAG_CERT_TYPE_PATH		= 0x4112;
	public static final short TAG_CERT_TYPE_BINARY		= 0x4113;

	// CERTIFICATE INFO
	public static final short TAG_CERT_BINARY_KMCERT		= 0x4A03;
	/**
	 * The four certificate-binary tags share high byte 0x4A with low bytes 01 to 04, each
	 * certificate tag being followed by its private tag.
	 */
	public static final short TAG_CERT_BINARY_KMPRI			= 0x4A04;
	public static final short TAG_CERT_BINARY_SIGNCERT		= 0x4A01;
	public static final short TAG_CERT_BINARY_SIGNPRI		= 0x4A02;

	// CERTIFICATE SELECT
	public static final short TAG_SELECT_SIGNCERT			= 0x4D01;
	public static final short TAG_CRYPTO_ALGORISM			= 0x4B01;
	/**
	 * This continues the 0x4A series at 0x4A05, so the certificate-binary group and the selection
	 * group draw on one shared range. A new 0x4A tag must avoid 01 to 05.
	 */
	public static final short TAG_SIGNEDDATA				= 0x4A05;
	
	
	// -----------------------------------------------------------------------------------
	// Vendor Spec Defined TLV Tag Type Code END
	// -----------------------------------------------------------------------------------

}
