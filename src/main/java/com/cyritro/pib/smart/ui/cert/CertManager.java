/*
 * Wraps the certificate library: it lists and finds stored certificates, verifies and changes
 * passwords, signs data, checks and deletes certificates, and splits certificate names.
 * getInstance keeps a single shared instance and swaps in the newest Context on every call. Issue,
 * renew and reissue work is staged in package fields by a set...Params method and run by
 * startCertTask through CertTask, while copyCert runs CertCopyTask2. Both tasks read these fields
 * and report through the shared callback. Methods that call initXecure first let getXecureMessage
 * and getXecureErrorCode report what the following library call left behind.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Context;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.nortevia.xecure.setup.ResourceSetup;

import java.util.ArrayList;
import java.util.Vector;

public class CertManager
{
	/**
	 * Replaced by every getInstance call, so tasks and dialogs use the Context of the latest
	 * caller.
	 */
	Context context = null;
	private com.nortevia.xecure.cert.CertManager xecure = null;
	/**
	 * Shared error state: cleared by initXecure, set by CertCopyTask2, and read after failing
	 * library calls through getLastErrCode and getLastErrMsg.
	 */
	com.nortevia.xecure.setup.ErrorState xecureError = null;
	
	private static volatile CertManager instance = null;
	
	private com.nortevia.xecure.cert.EnvelopeHelper vidManager = null;
	

    private CertManager(Context ctx) {
    	this.context = ctx;
    	xecure = com.nortevia.xecure.cert.CertManager.getInstance();
    	vidManager    = new com.nortevia.xecure.cert.EnvelopeHelper();
    	xecureError  = new com.nortevia.xecure.setup.ErrorState();
    }
    
    /**
     * Synchronized so concurrent first calls build only one instance; later calls only swap the
     * context.
     */
    public static synchronized CertManager getInstance(Context ctx) {
    	if(instance == null) {
    		instance = new CertManager(ctx);
    		
    	}
    	instance.context = ctx;
    	return instance;
    }
   
    /**
     * A non-empty type becomes the issuer filter with length 20, media -1 becomes 101, and the
     * order is fixed at 2. The tree string is parsed with format 3 for infoMode 5 and format 0
     * otherwise, e.g. listCerts(-1, null, f) queries store 101 with no issuer filter.
     */
    private ArrayList loadCertList(int media, String type, String issuerFormat, int infoMode) {

    	String issuer = "";
    	int issuerLength = 0;

    	if (type != null) {
    		if (!type.equals("")) {
    			issuer       = type;
        		issuerLength = 20;
    		}
    	}
 	
    	int m = (media == -1 ? 101 : media); // 인증서 저장 경로

    	int order    = 2;  // 정렬순서

    	String certTree = xecure.getCertTree(m, order, issuerLength, infoMode, issuer, issuerFormat);
   	
    	ArrayList entries;
    	if (infoMode == 5) {
    		entries = com.nortevia.xecure.setup.EntryParser.parseEntries(certTree, 3);
    	}
    	else {
    		entries = com.nortevia.xecure.setup.EntryParser.parseEntries(certTree, 0);
    	}
    	
    	return entries;
    }

    /**
     * Returns -1 when the old password verifies, and also when verification fails with error
     * 22000015; 22000016 gives 5 and any other error gives 1. The error code is read right after
     * verifyPassword, before another call can change it.
     */
    public int checkSignCert(int type, int flag, String filename, String oldPasswd, byte[] rand) {

    	// 서명 Cert 비밀번호 변경 시 기존 비밀번호를 검증 함.
    	int ret = -1;
    	if (xecure.verifyPassword(type, filename, rand, oldPasswd) != 0) {
    		int state = xecureError.getLastErrCode();
    		if (state == 22000016) {
    			ret = 5;
    		}
    		else if (state != 22000015) {
    			ret = 1;
    		}
    	}
    	return ret;
    }
    
    /**
     * Expects exactly three TransKeyResult entries (current, new, confirm) and uses their encData.
     * Returns -1 on a completed change, 33 for a wrong count, 5 or 11 when the current password
     * check fails, 44 when new and confirm differ, 2 on a policy rejection and 3 when
     * changePassword fails.
     */
    public int validateCertList(int type, String filename, ArrayList passwords, String rand) {
    	
    	int ret = -1;
    	
    	if (passwords.size() != 3) {
    		ret = 33;
    		return ret;
    	}
    	
    	String[] pwds = new String[passwords.size()];
    	for (int i = 0; i < passwords.size(); i++) {
    		TransKeyResult rst = (TransKeyResult) passwords.get(i);
    		pwds[i] = rst.encData;
    	}
    	String oldPasswd = pwds[0];
    	String newPasswd = pwds[1];
    	String cfmPasswd = pwds[2];
    	// 현재 비밀번호가 유효한지 확인
    	int checked = checkSignCert(type, 0, filename, oldPasswd, ResourceSetup.hashSha256Euckr(rand));
    	// A 5 from checkSignCert passes through as is, and its 1 is folded into 11.
    	if (checked != -1) {
    		if(checked == 5) {
    			ret = 5;
    		}
    		else {
    			ret = 11;	
    		}
    	}
    	else {
    		// 신규 비밀번호 확인
        	if (newPasswd.equals(cfmPasswd) == false) {
        		ret = 44;
        	}
        	else {
    			// 정책 체크
    			int policy = verifySignature(pwds[1], ResourceSetup.hashSha256Euckr(rand));
    			// Any result other than 0 (length out of range or rejected) counts as a policy rejection.
    			if (policy != 0) {
    				ret = 2;
    			}
    			else if (policy == 0) {
    				
    				// 비밀번호 변경
    				int result = xecure.changePassword(type, filename, ResourceSetup.hashSha256Euckr(rand), oldPasswd, newPasswd);
    				// The change is only tried after the current password passed, new equalled
    				// confirm and the policy returned 0.
    				if (result == 0) {
    					ret = -1;			
    				}
    				else {
    					ret = 3;
    				}   			
    			}
        	}
    	}
    	
    	// Drops the array's references to the three encrypted values before returning.
    	for (int i = 0; i < passwords.size(); i++) {
    		pwds[i] = null;
    	}
    	
    	return ret;
    }
    
    /**
     * Checks passwd against the library password policy with mode 2 and the hashed random value;
     * validateCertList takes 0 as accepted.
     */
    public int verifySignature(String passwd, byte[] rand) {

    	return com.nortevia.xecure.setup.ResourceSetup.checkPasswordPolicy(passwd, rand, 2);
    	
    }
    

	/**
	 * Returns the first element of the vector from com.selvetra.ks.c.a(context) whose b() equals
	 * alias. Returns null for a null or empty alias, for no match, or when com.selvetra.ks.f is
	 * thrown.
	 */
	public com.selvetra.ks.b findKsCert(String alias) {

		com.selvetra.ks.b cert = null;
		if (alias == null || alias.length() == 0) {
			
    		return cert;
		}
		try {
	        Vector vec =  com.selvetra.ks.c.a(context);
	        for (int i = 0; i < vec.size(); i++) {
	            cert = (com.selvetra.ks.b) vec.get(i);
	            
	            if (cert.b().equals(alias)) {
	                return cert;
	            }
	        }
	        return null;
		} catch (com.selvetra.ks.f e) {
			cert = null;
		}
		return cert;
	}

   /**
    * Shorthand for the mode 0 lookup that matches field 7.
    */
   public com.nortevia.xecure.setup.FieldLabels getCertEntry(int media, String filter, int index) {

	   return getCertEntry(media, filter, index, false);
   }
   
    /**
     * isDetail lists with mode 5 and matches field 2; otherwise it lists with mode 0 and matches
     * field 7. The entry at index is checked first, then the whole list is scanned. If nothing
     * matches, null is returned.
     */
    public com.nortevia.xecure.setup.FieldLabels getCertEntry(int media, String filter, int index, boolean isDetail) 
    {

    	int m = (media == -1 ? 101 : media); // 인증서 저장 경로
    	ArrayList entries;
    	int part;

    	if (isDetail) {
    		entries = listCerts(m, "", null);
    		part = 2;
    	}
    	else {
    		entries = loadCertEntries(m, "", null);
    		part = 7;    		
    	}
    	com.nortevia.xecure.setup.FieldLabels label = null;
    	
    	// index is only a hint: a hit there skips the scan, and an index past the end falls
    	// through to it. A negative index makes get throw.
    	if (index < entries.size()) {
    		label  = (com.nortevia.xecure.setup.FieldLabels) entries.get(index);
    		if (filter.compareTo(label.getPart(part)) == 0) {
    			return label;
    		}
    	}
    	for (int i = 0; i < entries.size(); i++) {
    		label  = (com.nortevia.xecure.setup.FieldLabels) entries.get(i);
    		if (filter.compareTo(label.getPart(part)) == 0) {
    			return label;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Resets the shared error state, then returns the library's VID info and logs it.
     */
    public String getVidInfo()
    {
    	initXecure();
    	String result = vidManager.getVidInfo();
    	DebugLog.debug("XecureSmart", "<<<<SignData VidInfo (VID정보)::" + result);
    	return result;
    }
    
    /**
     * Loads mode 0 entries with dn as the issuer format and stops at the first whose field 2
     * equals dn, returning its field 7; an empty list gives an empty string.
     */
    public String getCertField(int media, String dn) {
    	
    	String certilet = "";
    	com.nortevia.xecure.setup.FieldLabels label = null;
    	
    	int m = (media == -1 ? 101 : media); // 인증서 저장 경로
    	ArrayList certilets = loadCertEntries(m, "", dn);
    	for (int i = 0; i < certilets.size(); i++) {
    		label = (com.nortevia.xecure.setup.FieldLabels) certilets.get(i);
    		if (dn.compareTo(label.getPart(2)) == 0) {
    			break;
    		}
    	}
    	if (label != null) {
	    	certilet = label.getPart(7);
    	}
    	
    	return certilet;
    }
    
    /**
     * Calls setIdNumFromString first, then signs. Bit 0x10 sets it from an empty string, otherwise
     * bit 8 sets it from vid. With neither bit, a non-empty vid is set, while an empty one leaves
     * ret at -1, so nothing is signed and "" is returned; any non-zero result from the set call
     * also returns "".
     */
    public String signData(int type, String filename, String passwd, String vid, String policyOid, String policyIdn, int envelopeVer, byte[] message) {
    	int ret = -1;
    	String result = "";
    	String idnKey = ServerConfig.mpibPathPrefix;
    	
    	initXecure();
    	
    	if ((envelopeVer & 0x10)!= 0 || (envelopeVer & 8) != 0) {
    		if ((envelopeVer & 0x10) != 0) {
    			ret = vidManager.setIdNumFromString("");
    		} else if ((envelopeVer & 8) != 0) {
    			ret = vidManager.setIdNumFromString(vid);
        		DebugLog.debug("XecureSmart", "<<<<SignData Result (Vid설정)::" + ret);
    		}
    	} else {
    		if (vid.length() > 0) {
    			ret = vidManager.setIdNumFromString(vid);
	    		DebugLog.debug("XecureSmart", "<<<<SignData Result (SetVid)::" + ret);
    		}
    	}

    	if (ret != 0) {
    		result = "";
    	} else {
    		long sessionId = com.nortevia.xecure.XecureJsBridge.getInstance().getSessionId();
    		// Example: envelopeVer 0x14 sets the ID from "" and then, because bit 4 is set,
    		// envelopes policyIdn with spaces turned into '+' and "\/" into '/'. The envelope
    		// result is only logged, and signing runs either way.
    		if ((envelopeVer & 4) != 0) { // IDN전자봉투
    			String myIdn = policyIdn.replace(" ", "+");
    			myIdn = myIdn.replace("\\/", "/");    			
    			ret = vidManager.envelopeIdNum(sessionId, idnKey, type, filename, message, passwd, myIdn);
	    		DebugLog.debug("XecureSmart", "<<<<SignData Result (IDN전자봉투)::" + ret);
    		}
    		// The whole envelopeVer value is passed on as the signing flags.
    		result = vidManager.signDataCms(sessionId, idnKey, type, filename, message, passwd, policyOid, envelopeVer);
    		DebugLog.debug("XecureSmart", "<<<<SignData Result (서명문)::" + result);
    	}
    	return result;
    }
    
    /**
     * Signs straight away with flags, with no setIdNumFromString step, using the bridge session id
     * and the server path prefix as the key.
     */
    public String signDocument(int type, String filename, byte[] message, String passwd, String policy, int flags) {
    	String result = "";
    	com.nortevia.xecure.XecureJsBridge bridge = com.nortevia.xecure.XecureJsBridge.getInstance();
    	String idnKey = ServerConfig.mpibPathPrefix;
    	
    	initXecure();

    	long sessionId = bridge.getSessionId();

    	result = vidManager.signDataCms(sessionId, idnKey, type, filename, message, passwd, policy, flags);
    	return result;
    }
    
    /**
     * Mode 5 list parsed with format 3; loadCertEntries is the mode 0 counterpart.
     */
    public ArrayList listCerts(int media, String type, String issuerFormat) {
    	
    	return loadCertList(media, type, issuerFormat, 5);
    }
    
    /**
     * 0 for request, 1 for renew, 2 for reissue. It is set by the matching set...Params method and
     * read by CertTask for its work, its dialog text and its callback.
     */
    int requestType = 0;
    
    // 인증서 발급/재발급 params
    int caPort;
    String caAddr;
    int certKind;
    String refNum;
    String authCode;
    int caType;
    String extraInfo;
    int option;
    String qualifier;
    String authorizer;
    byte[] keyData;
    
    // 인증서 갱신 params
    String subject;
    String renewInfo;

    /**
     * Fields not set here keep values from earlier calls; the renew branch of CertTask reads only
     * the ones set here.
     */
    public void setRenewParams(int port, String caAddr, int certKind, String subject, int caType, 
    		String renewInfo, String extraInfo, int option, byte[] keyData) {
    	requestType = 1;
    	this.caPort = port;
    	this.caAddr = caAddr;
    	this.certKind = certKind;
    	this.subject = subject;
    	this.caType = caType;
    	this.renewInfo = renewInfo;
    	this.extraInfo = extraInfo;
    	this.option = option;
    	this.keyData = keyData;
    }
    
    /**
     * Must be called before startCertTask, because CertTask reads these fields when it runs.
     */
    public void setRequestParams(int port, String caAddr, int certKind, String refNum, String authCode, 
    		int caType, String extraInfo, int option, String qualifier, String authorizer, byte[] keyData) {
    	requestType = 0;
    	this.caPort = port;
    	this.caAddr = caAddr;
    	this.certKind = certKind;
    	this.refNum = refNum;
    	this.authCode = authCode;
    	this.caType = caType;
    	this.renewInfo = null;
    	this.extraInfo = extraInfo;
    	this.option = option;
    	this.qualifier = qualifier;
    	this.authorizer = authorizer;
    	this.keyData = keyData;
    }

    /**
     * Reissue
     */
    public void setReissueParams(int port, String caAddr, int certKind, String refNum, String authCode, 
    		int caType, String extraInfo, byte[] keyData) {
    	// option, qualifier and authorizer keep older values, and the reissue branch of CertTask
    	// does not read them.
    	requestType = 2;
    	this.caPort = port;
    	this.caAddr = caAddr;
    	this.certKind = certKind;
    	this.refNum = refNum;
    	this.authCode = authCode;
    	this.caType = caType;
    	this.renewInfo = null;
    	this.extraInfo = extraInfo;
    	this.keyData = keyData;
    }
    
    /**
     * One callback shared by both tasks; each start replaces it, so only the latest caller
     * receives results.
     */
    CertCallback callback;
    public void startCertTask(CertCallback cb) {
    	initXecure();
    	callback = cb;
    	CertTask certTask = new CertTask(this);
    	// CertTask switches on owner.requestType, not on this argument.
    	certTask.execute(requestType);
    }
    
    public void copyCert(String url, CertCallback cb) {
    	initXecure();
    	callback = cb;
    	CertCopyTask2 task = new CertCopyTask2(this);
    	task.execute(url);
    }
    // 인증서 상태 확인
    public int getCertState(int media, String dn) {

    	// Unlike the listing methods, media is passed as is, with no mapping of -1 to 101;
    	// CertVerifyTask maps 0 and 1 to verified, 2 to revoked and anything else to failure.
    	initXecure();
    	return xecure.verifyCert(media, 3, dn, 1);

    }
    
    /**
     * Resets the error state and calls deleteCertificate with mode 2 for dn, returning the
     * library's code unchanged.
     */
    public int handleCert(int media, String dn) {

    	initXecure();
    	return xecure.deleteCertificate(media, 2, dn);

    }
    
    /**
     * Returns "" when no error state exists.
     */
    public String getXecureMessage() {

    	String message = "";

    	if (xecureError != null) {
    		message = xecureError.getLastErrMsg();
        }
    	return message;
    }
    
    public int getXecureErrorCode() {

    	int code = 0;

    	if (xecureError != null) {
    		code = xecureError.getLastErrCode();
        }
    	return code;
    }
    
    public ArrayList loadCertEntries(int media, String type, String issuerFormat) {    
  
    	return loadCertList(media, type, issuerFormat, 0);
    }

    public void initXecure() {
    	if (xecureError != null) {
	    	xecureError.resetError();
    	}
    }
    
    /**
     * 인증서명 정규화(첫 ')'까지만 남기고 리턴한다)
     * @param sCertName 인증서명
     * @return 정규화된 인증서명
     */
    public String trimCertName(String sCertName)
    {
    	String sCn = "";
    	sCn = com.nortevia.xecure.setup.ResourceSetup.extractCnOrOu(sCertName);
    	if (sCn == null || sCn.length() == 0) {
    		
    		return "";
    	}
    	// e.g. a CN of "abc(x)123" becomes "abc(x)"; with no ')' the whole CN is returned.
    	int index = sCn.indexOf(")");
		if (index != -1) {
			sCn = sCn.substring(0, index+1);
		}
		
    	return sCn;
    }
    
    /*
     *  인증서명에서 첫 ')' 뒷부분을 첫 ','까지 리턴한다
     */
    public String extractDnField(String sCertName) {

    	String sCn = "";
    	sCn = com.nortevia.xecure.setup.ResourceSetup.extractCnOrOu(sCertName);
    	if (sCn == null || sCn.length() == 0)  {
    		
    		return "";
    	}
    	// e.g. "abc(x)123,def" becomes "123,", keeping the comma; with no ')' the whole CN is
    	// returned unchanged.
    	int index = sCn.indexOf(")");
		if (index != -1) {
			sCn = sCn.substring(index+1);
			index = sCn.indexOf(",");
			if (index != -1) {
				sCn = sCn.substring(0, index+1);
			}
		}
		
    	return sCn;
    }
    
    /**
     * Example: "cn=a,o=Org,c=KR" goes to ",o=Org,c=KR", then "Org,c=KR", then "Org". If ",o=" is
     * absent or at index 0, the input is returned unchanged.
     */
    public String extractOrgValue(String orgName) {

    	String org = orgName;
		int idx = orgName.indexOf(",o=");
		if (idx > 0) {
			org = orgName.substring(idx).replace(",o=", "");
			idx = org.indexOf(",");
			if (idx > 0) {
				org = org.substring(0, idx);
			}
		}
		return org;
	}
}
