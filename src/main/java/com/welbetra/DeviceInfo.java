/*
 * Gathers device, SIM, network and identity values from Android system services, system
 * properties, JVM properties and sysfs files, and turns each into a short token string. Each
 * getter tries its sources in a fixed order and maps a missing value to "NA". Several getters map
 * a permission failure to "NP", and some map a value that character filtering leaves empty to
 * "unknown_acme". getDeviceInfoString calls the getters in a fixed order and joins their results
 * with "$" behind an "@A0201" header. Some getters reuse others, such as getWifiMacAddress calling
 * getAndroidVersion, and the only shared state is the two static strings.
 */
package com.welbetra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
* desc : 기기정보를 수집하는 함수들을 제공한다.
*/
public class DeviceInfo {

  /**
   * Package-private and read only by getExtraValue; no method in this class assigns it, so here it
   * keeps its initial "NA".
   */
  static String     extraValue        = "NA";
  /**
   * Holds whatever setCustomValue stored last, shared by every caller in the process;
   * getDeviceInfoString appends it as the final field.
   */
  static String     customValue       = "NA";

  /**
   * 루트된 상태를 체크
   * y = 루트
   * n = 정상
   *
   * @return String
   */
  public static String getRootState() {
  	boolean rootedTest = false;
  	boolean rootedApk = false;
  	boolean rootedSu = false;
  	String ret = "n";
  	String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
  	
  	// Three independent checks are ORed at the end, so any one of them alone makes the result "y".
  	// Build.TAGS may be null, hence the null test before contains.
  	String tags = Build.TAGS;
  	if (tags != null && tags.contains("test-keys")) {
  			rootedTest = true;
  	}
  	try {
  		if (new File("/system/app/Superuser.apk").exists()) {
  			rootedApk = true;
  		}
  	}catch (Throwable e) {}
  	
  	// Each entry in paths ends in "/", so path + "su" is a full file path such as
  	// "/system/xbin/su". The loop stops at the first hit, and any exception just leaves rootedSu
  	// false.
  	try {
  		for (String path : paths) {
  			if (new File(path + "su").exists()) {
  				rootedSu = true;
  				break;
  			}
  		}
  	}catch (Exception e) {}
  	
  	if (rootedTest || rootedApk || rootedSu) {
  		ret = "y";
  	}
  	
  	return ret;
  }
  
  /**
   * 기기모델을 반환
   * @param context
   * @return
   */
  public static String getDeviceModel(Context context) {
  	// "NA" is passed as the fallback, and an empty property is also turned into "NA", so callers
  	// only ever have to test for "NA".
  	String ret = SystemProperties.get(context, "ro.product.model", "NA");
  	if (ret.equals("")) {
  		ret = "NA";
  	}
    return ret;
  }

  /**
   * Custom 정의값 설정.
   * 어프에서 자유롭게 사용가능
   * @param str
   */
  public static void setCustomValue(String str) {
    // Stored as given; getDeviceInfoString later calls concat on it, so a null here would throw
    // there.
    customValue = str;
  }

  /**
   * 현재 사용중인 Java 제어 런타임을 반환한다.
   *
   * Dalvik, ART
   * @return
   */
  public static String getRuntimeType() {
  	// The result becomes "ART" only when both libart.so exists and the runtime reports "libart.so"
  	// as its VM library; every other outcome, including any reflection failure, leaves "Dalvik".
  	String  retval = "Dalvik";
  	String  version;

  	try {
  		// The file check comes first, so reflection is attempted only on devices that ship the ART
  		// library.
  		if (new File("/system/lib/libart.so").exists()) {
  			// VMRuntime is not part of the public SDK, so getRuntime and vmLibrary are reached by
  			// reflection.
  			final Class<?> clazz = Class.forName("dalvik.system.VMRuntime");

  			// VMRuntime.getRuntime() 호출
  			final Object runtime = clazz.getDeclaredMethod("getRuntime", new Class[0]).invoke(
  					null, new Object[0]);

  			// VMRuntime.vmLibrary() 호출
  			version = (String) clazz.getMethod("vmLibrary", new Class[0]).invoke(
  					runtime, new Object[0]);

  			// trim lets a value with surrounding whitespace still match.
  			if ("libart.so".equals(version.trim())) {
  				retval = "ART";
  			}
  		}
  	} catch (Exception e) {}
  	return retval;
  }
  
  /**
   * 단말기 device 정보
   * @return
   */
  public static String getDeviceName(Context context) {
  	// Same normalisation as getDeviceModel: both an absent property and an empty property come
  	// back as "NA".
  	String ret = SystemProperties.get(context, "ro.product.device", "NA");
  	if (ret.equals("")) {
  		ret = "NA";
  	}
  	return ret;
  }
  
  /**
   * SD카드의 CID정보를 반환
   * @return
   */
  public static String getSdCardCid() {
  	String ret = "NA";
  	try {			
  		File mmc0Dev = new File("/sys/block/mmcblk0");
  		String mmcBlk = "/sys/block/";
  		// mmcblk0 is used when it exists as a directory. Otherwise mmcblk1 is assumed without a
  		// check, and if its cid file is missing, FileReader throws and the catch returns "NA".
  		if (mmc0Dev.exists() && mmc0Dev.isDirectory()) {
  			mmcBlk += "mmcblk0";
  		}else {
  			mmcBlk += "mmcblk1";
  		}
  		mmcBlk += "/device/cid";
			StringBuffer contentBuff = new StringBuffer(200);
			BufferedReader reader = new BufferedReader(new FileReader(mmcBlk));
			char[] buff = new char[200];
			int readSize = -1;
			// Reads in 200-char chunks until read returns -1, so a value of any length is
			// collected in full.
			while((readSize = (reader.read(buff))) != -1) {
				contentBuff.append(String.valueOf(buff, 0, readSize));
			}	
			reader.close();			
			ret = contentBuff.toString();
			if (ret != null) {
				if (ret.equals("")) {
					ret = "NA";
				}
				// Strips everything that is not a letter or digit, for example "0123abcd\n"
				// becomes "0123abcd". An empty file was already set to "NA", which survives this
				// filter.
				ret = ret.replaceAll("[^A-Za-z0-9]", "");
				if (ret.equals("")) {
					// Reached only when the file held characters but none of them were letters or
					// digits.
					ret = "unknown_acme";
				}
			}else if (ret == null){
				ret = "NA";
			}
		} catch (Exception e) {
			ret = "NA";
		}
		return ret;
  }
  
  /**
   * 안드로이드 버전을 반환
   * 단, 매이저, 마이너 버전에서 특수 문자가 들어갈 경우 *예외적으로 "."은 허용한다.*
   *
   * 예시 : 1.6, 5.1 등등..
   * @param context
   * @return
   */
  public static String getAndroidVersion(Context context) {
  	// An empty property becomes "NA" before filtering, so only a value that the filter empties
  	// turns into "unknown_acme".
  	String ret = SystemProperties.get(context, "ro.build.version.release", "NA");
  	if (ret.equals("")) {
  		ret = "NA";
  	}
  	// Dots are kept so the version still reads as numbers, for example "8.1.0 " becomes "8.1.0".
  	// getWifiMacAddress splits this result on dots.
  	ret = ret.replaceAll("[^A-Za-z0-9.]", "");
  	if (ret.equals("")) {
  		ret = "unknown_acme";
  	}
  	return ret;
  }

  /**
   * 사용자가 셋팅한 값을 반환한다.
   * 사용자 정의값
   * @return
   */
  public static String getCustomValue() {
    return customValue;
  }
  
  /**
   * IMEI 값을 반환한다.
   * @param context
   * @return
   */
  public static String getImei(Context context) {
  	String ret = null;
  	final String fallbackUniqueNumber = "unknown_acme";
  	// getSystemService sits outside the try, so a null context throws from here. A null manager
  	// instead hits the NullPointerException catch below.
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	
  	try {
  		// READ_PHONE_STATE 퍼미션이 필요하다.
  		ret = telephonyManager.getDeviceId();
  		// IMEI 에서 금지된 문자거래 필터제거.
  		if (ret != null) {
  			// Removes colons from the device id before the checks below.
  			ret = ret.replace(":","");
  		}else if (ret == null){
  			ret = "NA";
  		}
  	}catch (NullPointerException e) {
  		// A missing manager and a denied permission both yield "NA" here, unlike getImsi, which
  		// reports "NP" on SecurityException. Any other exception yields "unknown_acme".
  		ret = "NA";
  	}catch (SecurityException e) {
  		ret = "NA";
  	}catch (Exception e) {
  		ret = fallbackUniqueNumber;
		}
  	// Filters out placeholder ids. An empty id, "0", or an id starting with eleven zeros, such as
  	// "000000000000000", all count as no IMEI and give "NA".
  	if (ret == null) {
  		ret = "NA";
  	}else if (ret.equals("")) {
  		ret = "NA";
  	}else if (ret.equals("0")) {
  		ret = "NA";
  	}else if (ret.startsWith("00000000000")) {
  		ret = "NA";
  	}

  	return ret;
  }
  
  /**
   * IMSI 값을 반환한다.
   * IMSI
   * 'IMSI' (international mobile subscriber identity)
   * @param context
   * @return
   */
  public static String getImsi(Context context) {
  	String ret = null;
  	final String fallbackUniqueNumber = "unknown_acme";
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	
  	try {
  		// Unlike getImei, there is no zero-prefix filter after this call, so any non-empty
  		// subscriber id is returned after its colons are removed.
  		ret = telephonyManager.getSubscriberId();
  		// IMSI 에서 금지된 문자거래 필터제거.
  		if (ret != null) {
  			ret = ret.replace(":","");
  		}else if (ret == null){
  			ret = "NA";
  		}
  	}catch (NullPointerException e) {
  		ret = "NA";
  	}catch (SecurityException e) {
  		// "NP" keeps a permission denial distinct from an absent value ("NA").
  		ret = "NP";
  	}catch (Exception e) {
  		ret = fallbackUniqueNumber;
		}
  	if (ret == null) {
  		ret = "NA";
  	}else if (ret.equals("")) {
  		ret = "NA";
  	}

  	return ret;
  }
  
  /**
   * serialno 값을 반환한다.
   *
   * @param context
   * @return
   */
  public static String getSerialNumber(Context context) {
  	String ret = null;
  	
  	// Evaluated before ro.serialno is checked, so the Wi-Fi MAC lookup runs on every call even
  	// when it ends up unused.
  	String WiFiMacAddress = getWifiMacAddress(context);
  	
  	String SerialNo = SystemProperties.get(context, "ro.serialno", "NA");
  	String RilSerialNumber = SystemProperties.get(context, "ril.serialnumber", "NA");
  	String RilCdmaId = SystemProperties.get(context, "ril.cdma.phone.id", "NA");
  	String Barcode = SystemProperties.get(context, "ril.barcode", "NA");
  	String RoRilBarcode = SystemProperties.get(context, "ro.ril.barcode", "NA");
  	String RoGsmBarcode = SystemProperties.get(context, "ro.gsm.barcode", "NA");
  	String NetHostname = SystemProperties.get(context, "net.hostname", "NA");
  	// Strips the words "android" and "Android" plus hyphens and underscores. For example
  	// "android-1a2b3c" becomes "-1a2b3c" and then "1a2b3c".
  	NetHostname = NetHostname.replace("android", "");
  	NetHostname = NetHostname.replace("Android", "");
  	NetHostname = NetHostname.replace("-", "");
  	NetHostname = NetHostname.replace("_", "");
  	
  	
  	if (SerialNo.equals("")) {
  		SerialNo = "NA";
  	}
  	// The RIL serial and the two barcode values are also dropped when they start with ten zeros.
  	// ro.serialno, the CDMA id and ro.gsm.barcode get only the empty check.
  	if (RilSerialNumber.equals("")) {
  		RilSerialNumber = "NA";
  	}else if (RilSerialNumber.startsWith("0000000000")) {
  		RilSerialNumber = "NA";
  	}
  	if (RilCdmaId.equals("")) {
  		RilCdmaId = "NA";
  	}
  	if (Barcode.equals("")) {
  		Barcode = "NA";
  	}else if (Barcode.startsWith("0000000000")) {
  		Barcode = "NA";
  	}
  	if (RoRilBarcode.equals("")) {
  		RoRilBarcode = "NA";
  	}else if (RoRilBarcode.startsWith("0000000000")) {
  		RoRilBarcode = "NA";
  	}
  	if (RoGsmBarcode.equals("")) {
  		RoGsmBarcode = "NA";
  	}
  	if (NetHostname.equals("")) {
  		NetHostname = "NA";
  	}
  	
  	// The fallback chain runs only when ro.serialno is "NA". Sources are tried in this fixed
  	// order, and the first one that is not "NA" wins.
  	if (SerialNo.equals("NA")) {
  		// A hostname starting with this exact prefix is skipped, and the next source is tried.
  		if (!NetHostname.equals("NA") && !NetHostname.startsWith("9774d56d682e549c")) {
  			SerialNo = NetHostname;
  		}else if (!RilSerialNumber.equals("NA")) {
  			SerialNo = RilSerialNumber;
  		}else if (!RilCdmaId.equals("NA")) {
  			SerialNo = RilCdmaId;
  		}else if (!Barcode.equals("NA")) {
  			SerialNo = Barcode;
  		}else if (!RoRilBarcode.equals("NA")) {
  			SerialNo = RoRilBarcode;
  		}else if (!RoGsmBarcode.equals("NA")) {
  			SerialNo = RoGsmBarcode;
  		}else if (!WiFiMacAddress.equals("NA")) {
  			// This is the last resort. Any Wi-Fi result other than "NA", including "NP" or
  			// "unknown_acme", is taken as the serial.
  			SerialNo = WiFiMacAddress;
  		}else {
  			SerialNo = "NA";
  		}
  	}
  	ret = SerialNo;

  	return ret;
  }
  
  /**
   * Operator 정보를 반환한다.
   * @param context
   * @return
   */
  public static String getOperatorName(Context context) {
  	String ret;
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	String operatorSimName = "NA";
  	String operatorNameFinal = "NA";
  	try {
  		// The registered-network name is the primary value. If it is "NA", the order below is the
  		// gsm.operator.alpha property, then the SIM operator name, then the gsm.sim.operator.alpha
  		// property.
  		operatorSimName = telephonyManager.getSimOperatorName(); // Returns the name of the SIM provider.
  		operatorNameFinal = telephonyManager.getNetworkOperatorName();  // Returns the alphabetic name of current registered operator
  		
  		if (operatorSimName == null) {
  			operatorSimName = "NA";
  		}else if (operatorSimName.equals("")) {
  			operatorSimName = "NA";
  		}
  		if (operatorNameFinal == null) {
  			operatorNameFinal = "NA";
  		}else if (operatorNameFinal.equals("")) {
  			operatorNameFinal = "NA";
  		}
  	}catch (NullPointerException e) {
  		operatorSimName = "NA";
  		operatorNameFinal = "NA";
  	}catch (SecurityException e) {
  		operatorSimName = "NA";
  		operatorNameFinal = "NA";
		}catch (Exception e) {
			operatorSimName = "NA";
  		operatorNameFinal = "NA";
		}
  	// System properties are read outside the try, so they still serve as fallbacks when the
  	// TelephonyManager calls fail.
  	String operatorSimNameAlpha = SystemProperties.get(context, "gsm.sim.operator.alpha", "NA");
  	if (operatorSimNameAlpha.equals("")) {
  		operatorSimNameAlpha = "NA";
  	}
  	String operatorNameFinalAlpha = SystemProperties.get(context, "gsm.operator.alpha", "NA");
  	if (operatorNameFinalAlpha.equals("")) {
  		operatorNameFinalAlpha = "NA";
  	}
  	if (operatorNameFinal.equals("NA")) {
  		if (!operatorNameFinalAlpha.equals("NA")) {
  			operatorNameFinal = operatorNameFinalAlpha;
  		}else if (!operatorSimName.equals("NA")) {
  			operatorNameFinal = operatorSimName;
  		}else if (!operatorSimNameAlpha.equals("NA")) {
  			operatorNameFinal = operatorSimNameAlpha;
  		}else {
  			operatorNameFinal = "NA";
  		}
  	}
  	// Lowercased so prefix matching ignores case. A result of "na" is mapped back to the "NA"
  	// marker.
  	String operatorNameFinalLowerC = operatorNameFinal.toLowerCase();
  	if (operatorNameFinalLowerC.equals("na")) {
  		operatorNameFinalLowerC = "NA";
  	}
  	
  	// These three chains map known spellings of three carriers to fixed uppercase labels. The
  	// uppercase labels never match a later lowercase prefix, and names that match nothing stay
  	// lowercase, for example "Some Net" becomes "some net".
  	if (operatorNameFinalLowerC.startsWith("olleh")) {
  		operatorNameFinalLowerC = "KT";
  	}else if (operatorNameFinalLowerC.startsWith("kr ktf")) {
  		operatorNameFinalLowerC = "KT";
  	}else if (operatorNameFinalLowerC.startsWith("ktf")) {
  		operatorNameFinalLowerC = "KT";
  	}else if (operatorNameFinalLowerC.equals("kt")) {
  		operatorNameFinalLowerC = "KT";
  	}
  	if (operatorNameFinalLowerC.startsWith("sk telecom")) {
  		operatorNameFinalLowerC = "SKT";
  	}else if (operatorNameFinalLowerC.startsWith("kor sk telecom")) {
  		operatorNameFinalLowerC = "SKT";
  	}else if (operatorNameFinalLowerC.startsWith("skteleco")) {
  		operatorNameFinalLowerC = "SKT";
  	}else if (operatorNameFinalLowerC.startsWith("skt telecom")) {
  		operatorNameFinalLowerC = "SKT";
  	}else if (operatorNameFinalLowerC.equals("skt")) {
  		operatorNameFinalLowerC = "SKT";
  	}
  	if (operatorNameFinalLowerC.startsWith("lg u+")) {
  		operatorNameFinalLowerC = "LGT";
  	}else if (operatorNameFinalLowerC.startsWith("lgu+")) {
  		operatorNameFinalLowerC = "LGT";
  	}else if (operatorNameFinalLowerC.startsWith("lgt")) {
  		operatorNameFinalLowerC = "LGT";
  	}else if (operatorNameFinalLowerC.startsWith("lg uplus")) {
  		operatorNameFinalLowerC = "LGT";
  	}
  	// "&"는 언더바로 바꿉니다
  	operatorNameFinalLowerC = operatorNameFinalLowerC.replace("&", "_");
  	
  	// 예기치 않은 문자열을 필터링 처리합니다
  	operatorNameFinalLowerC = operatorNameFinalLowerC.replace("<", "");
  	// "&" was already turned into "_" above, so "a&b" survives as "a_b" instead of being deleted
  	// by the filter below.
  	operatorNameFinalLowerC = operatorNameFinalLowerC.replace(">", "");
  	
  	if (operatorNameFinalLowerC != null) {
  		// Keeps ASCII letters, digits, Hangul syllables, space and underscore.
  		operatorNameFinalLowerC = operatorNameFinalLowerC.replaceAll("[^A-Za-z0-9가-힣 _]", "");
  		// Each pass shrinks a run of n underscores to about half its length, rounded up, so ten
  		// passes collapse runs of up to 1024 into one. For example "a____b" becomes "a__b" and
  		// then "a_b".
  		int repeats = 10;
  		final String targetValue = "__";
			final String src = "_";
			for(int i = 0; i < repeats; i++) {
				operatorNameFinalLowerC = operatorNameFinalLowerC.replace(targetValue, src);
  		}
  		
  		// When nothing readable is left, the numeric operator code is used instead, for example
  		// "ext_12345", or "ext_NA" when that code is missing too.
  		if (operatorNameFinalLowerC.equals("")) {
  			operatorNameFinalLowerC = "ext_" + getOperatorCode(context);
  		}else if (operatorNameFinalLowerC.equals("_")) {
  			operatorNameFinalLowerC = "ext_" + getOperatorCode(context);
  		}
  		ret = operatorNameFinalLowerC;
		}else {
  		ret = "NA";
  	}
  	return ret;
  }
  
  /**
   * 국가코드를 반환한다.
   * @param context
   * @return
   */
  public static String getCountryIso(Context context) {
  	String ret;
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	String countryIsoSim = "NA";
  	String countryIsoFinal = "NA";
  	try {
  		// The network country is preferred, then the SIM country, then the
  		// gsm.sim.operator.iso-country property.
  		countryIsoSim = telephonyManager.getSimCountryIso();
  		countryIsoFinal = telephonyManager.getNetworkCountryIso();
  		if (countryIsoSim == null) {
  			countryIsoSim = "NA";
  		}else if (countryIsoSim.equals("")) {
  			countryIsoSim = "NA";
  		}
  		if (countryIsoFinal == null) {
  			countryIsoFinal = "NA";
  		}else if (countryIsoFinal.equals("")) {
  			countryIsoFinal = "NA";
  		}
  	}catch (NullPointerException e) {
  		countryIsoSim = "NA";
  		countryIsoFinal = "NA";
  	}catch (SecurityException e) {
  		countryIsoSim = "NA";
  		countryIsoFinal = "NA";
		}catch (Exception e) {
			countryIsoSim = "NA";
  		countryIsoFinal = "NA";
		}
  	
  	String countryIsoSimPropery = SystemProperties.get(context, "gsm.sim.operator.iso-country", "NA");
  	if (countryIsoSimPropery.equals("")) {
  		countryIsoSimPropery = "NA";
  	}
  	
  	if (countryIsoFinal.equals("NA")) {
  		if (!countryIsoSim.equals("NA")) {
  			countryIsoFinal = countryIsoSim;
  		}else if (!countryIsoSimPropery.equals("NA")) {
  			countryIsoFinal = countryIsoSimPropery;
  		}else {
  			countryIsoFinal = "NA";
  		}
  	}
  	
  	// "NA" passes this filter unchanged; only a non-empty value made up entirely of
  	// non-alphanumerics becomes "unknown_acme".
  	countryIsoFinal = countryIsoFinal.replaceAll("[^A-Za-z0-9]", "");
  	if (countryIsoFinal.equals("")) {
  		countryIsoFinal = "unknown_acme";
  	}
  	ret = countryIsoFinal;
  	
  	return ret;
  }
  
  /**
   * 모바일 사업자 코드를 반환한다.
   * @param context
   * @return
   */
  public static String getOperatorCode(Context context) {
  	String ret;
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	String operatorCodeSim = "NA";
  	String operatorCodeFinal = "NA";
  	try {
  		operatorCodeSim = telephonyManager.getSimOperator(); // Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the SIM.
  		operatorCodeFinal = telephonyManager.getNetworkOperator(); // Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the network you are registered to
  		
  		if (operatorCodeSim == null) {
  			operatorCodeSim = "NA";
  		}else if (operatorCodeSim.equals("")) {
  			operatorCodeSim = "NA";
  		}
  		if (operatorCodeFinal == null) {
  			operatorCodeFinal = "NA";
  		}else if (operatorCodeFinal.equals("")) {
  			operatorCodeFinal = "NA";
  		}
  	}catch (NullPointerException e) {
  		operatorCodeSim = "NA";
  		operatorCodeFinal = "NA";
  	}catch (SecurityException e) {
  		operatorCodeSim = "NA";
  		operatorCodeFinal = "NA";
		}catch (Exception e) {
			operatorCodeSim = "NA";
  		operatorCodeFinal = "NA";
		}
  	
  	// The property is read outside the try, so it can still fill in when both TelephonyManager
  	// calls fail.
  	String operatorCodeSimPropery = SystemProperties.get(context, "gsm.sim.operator.numeric", "NA");
  	if (operatorCodeSimPropery.equals("")) {
  		operatorCodeSimPropery = "NA";
  	}
  	
  	// Same priority as getCountryIso: network code first, then SIM code, then the
  	// gsm.sim.operator.numeric property.
  	if (operatorCodeFinal.equals("NA")) {
  		if (!operatorCodeSim.equals("NA")) {
  			operatorCodeFinal = operatorCodeSim;
  		}else if (!operatorCodeSimPropery.equals("NA")) {
  			operatorCodeFinal = operatorCodeSimPropery;
  		}else {
  			operatorCodeFinal = "NA";
  		}
  	}
  	
  	// Normally leaves a digits-only code, which getOperatorName also reuses in its "ext_"
  	// fallback.
  	operatorCodeFinal = operatorCodeFinal.replaceAll("[^A-Za-z0-9]", "");
  	if (operatorCodeFinal.equals("")) {
  		operatorCodeFinal = "unknown_acme";
  	}
  	ret = operatorCodeFinal;
  	
  	return ret;
  }

  /**
   * 핸드폰 네트워크 상태를 반환한다.
   * - Wi-Fi
   * - 4G, 3G_HSPA+, 3G_HSDPA, 3G_UMTS, 3G_HSUPA
   * - BLUETOOTH_TETHER
   * - cell_(서브타입) ...
   * @return
   */
  public static String getNetworkType(Context context) {
  	String ret = "NA";
  	// ret is assigned only at the end of the success path, so any exception other than
  	// SecurityException leaves the initial "NA".
  	ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  	try {
      // NetworkInfo 는 ConnectivityManager의 getActiveNetworkInfo에서 반환되는 클래스로 네트워크 상태를 반환.
  		if (connManager.getActiveNetworkInfo() != null) {
  			NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
  			
        // 현재 네트워크(Wi-Fi, 2G, 3G 등) 타입이 무엇인지 반환함.
        String networkType1 = activeNetwork.getTypeName();
         
        // 현재 네트워크(Wi-Fi, 2G, 3G) 중에서 어떤 종류의 Wi-Fi 이거나, 2G 또는 3G 네트워크로 동작하는지 등을 반환함
        String networkType2 = activeNetwork.getSubtypeName();
        // Null and empty names become "NA" before filtering, and the filter keeps "+", "_" and "-"
        // so that "HSPA+" and "BLUETOOTH_TETHER" can still match below.
        if (networkType1 == null) {
        	networkType1 = "NA";
        }else if (networkType1.equals("")) {
        	networkType1 = "NA";
        }
        if (networkType2 == null) {
        	networkType2 = "NA";
        }else if (networkType2.equals("")) {
        	networkType2 = "NA";
        }
        networkType1 = networkType1.replaceAll("[^A-Za-z0-9+_-]", "");
        networkType2 = networkType2.replaceAll("[^A-Za-z0-9+_-]", "");
        // A name made entirely of stripped characters also becomes "NA".
        if (networkType1.equals("")) {
        	networkType1 = "NA";
        }
        if (networkType2.equals("")) {
        	networkType2 = "NA";
        }
        
        // 네트워크 환경 출력
        if (networkType1.equals("WIFI")) {
        	// The type name "WIFI" is checked first, so a Wi-Fi connection is never reported by
        	// its subtype. The mobile subtypes are checked next, and BLUETOOTH_TETHER only after
        	// all of them.
        	ret = "Wi-Fi";
        }else if (networkType2.equals("LTE")) {
        	ret = "4G";
        }else if (networkType2.equals("HSPA+")) {
        	ret = "3G_HSPA+";
        }else if (networkType2.equals("HSDPA")) {
        	ret = "3G_HSDPA";
        }else if (networkType2.equals("UMTS")) {
        	ret = "3G_UMTS";
        }else if (networkType2.equals("HSUPA")) {
        	ret = "3G_HSUPA";
        }else if (networkType1.equals("BLUETOOTH_TETHER")) {
        	ret = "BLUETOOTH_TETHER";
        }else {
        	// Any unlisted subtype keeps its name, for example "EDGE" gives "cell_EDGE", and a
        	// missing subtype gives "cell_NA".
        	ret = "cell_" + networkType2;
        }
  		}else {
  			// No active network at all.
  			ret = "NA";
  		}
  	}catch (NullPointerException e) {
  	}catch (SecurityException e) {
  		// Reports a permission denial as "NP"; the other catches leave ret unchanged.
  		ret = "NP";
		}catch (Exception e) {
		}
  	return ret;
  }
  
  /**
   * wifi매크주소를 가져오는 부분
   * 폰시스템에서 직접가져오는 정보는 플랫폼/모델에 따라 제대로 가져오지 못할수 있음
   * @param context
   * @return
   */
  public static String getWifiMacAddress(Context context) {
    String ret = null;
    final String fallbackUniqueNumber = "unknown_acme";

    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    try {
      // This value from WifiManager is the first candidate, with colons removed. On major versions
      // below 6 the system properties below can override it.
      ret = wifiManager.getConnectionInfo().getMacAddress();
      if (ret != null) {
      	ret = ret.replace(":","");
      }else if (ret == null){
      	ret = "NA";
      }
    }catch (NullPointerException e) {
    	ret = "NA";
    }catch (SecurityException e) {
    	ret = "NP";
    }catch (Exception e) {
    	ret = fallbackUniqueNumber;
    }
    
		// getAndroidVersion의 출력값에서 매이저 버전을 분리.
		String strVersion = getAndroidVersion(context);
		// The major version is the text before the first dot, for example "7.1.2" splits into "7",
		// "1" and "2".
		String[] versionDivide = strVersion.split("\\.");
		// parseInt needs the text before the first dot to be an integer: "5.1" gives 5 and "10"
		// gives 10. Any other text, including "NA", throws NumberFormatException, and such a
		// version is then treated as the newest major version.
		int majorVersion;
		try {
			majorVersion = Integer.parseInt(versionDivide[0]);
		} catch (NumberFormatException e) {
			majorVersion = Integer.MAX_VALUE;
		}
		// This branch runs only below major version 6 and only when the permission was not denied.
		// The three properties are tried in order, and the API value is kept only when all three
		// are "NA".
		if (majorVersion < 6 && !ret.equals("NP")) {
			String RilWifiMacaddr = SystemProperties.get(context, "ril.wifi_macaddr", "NA");
	    String PersistWifiMac = SystemProperties.get(context, "persist.wifi.mac", "NA");
	    String WlanLGWifiMac = SystemProperties.get(context, "wlan.lge.wifimac", "NA");
	    // MAC 주소간 ":" 제거
	    RilWifiMacaddr = RilWifiMacaddr.replace(":","");
	    PersistWifiMac = PersistWifiMac.replace(":","");
	    WlanLGWifiMac = WlanLGWifiMac.replace(":","");
	    if (!RilWifiMacaddr.equals("NA")) {
	    	ret = RilWifiMacaddr;
	    }else if (!PersistWifiMac.equals("NA")) {
	    	ret = PersistWifiMac;
	    }else if (!WlanLGWifiMac.equals("NA")) {
	     	ret = WlanLGWifiMac;
	    }else if (ret == null) {
	    	ret = "NA";
	    }
	    // These particular values are discarded as "NA".
	    if (ret.startsWith("00904c") || ret.startsWith("00904C") || ret.equals("2C3068829315")) {
	    	ret = "NA";
	    }
		}else {
			// Reached on version 6 or later, or when the lookup above reported "NP"; the file read
			// below replaces ret either way.
			final String NET_DIR = "/sys/class/net/";
			String wifiInterface = SystemProperties.get(context, "wifi.interface", "NA");
			// The interface name comes from a property, so "wlan0" gives
			// "/sys/class/net/wlan0/address". Without the property the path names an "NA"
			// directory, the read fails, and the result is "NA".
			String wifiAddrFile = NET_DIR + wifiInterface + "/address";

			try {
	  		StringBuffer wifiInfoBuff = new StringBuffer(200);
	  		BufferedReader reader = new BufferedReader(new FileReader(wifiAddrFile));
	  		char[] buff = new char[200];
	  		int readSize = -1;
	  		while((readSize = (reader.read(buff))) != -1) {
	  			wifiInfoBuff.append(String.valueOf(buff, 0, readSize));
	  		}
	  		reader.close();
	  		
	  		ret = wifiInfoBuff.toString();
	  		// Removes separators and the trailing newline, for example "aa:bb:cc:dd:ee:ff\n"
	  		// becomes "aabbccddeeff".
	  		ret = ret.replaceAll("[^A-Za-z0-9]", "");
	  		if (ret != null) {
	  			if (ret.equals("")) {
	  				ret = "NA";
	  			}
	      	if (ret.startsWith("00904c") || "NA".startsWith("00904C") || "NA".equals("2C3068829315")) {
	      		ret = "NA";
	      	}
	      	if (ret.equals("")) {
	    			ret = fallbackUniqueNumber;
	        }
	  		}else if (ret == null){
	  			ret = "NA";
	  		}
	    }catch (Exception e) {
	    	// Any read failure, including a missing file, yields "NA".
	    	ret = "NA";
			}
  	}
    return ret;
  }
  
  /**
   * rev_rmnet0 인터페이스의 MAC 주소를 반환한다.
   * @param context
   * @return
   */
  public static String getRmnetMacAddress(Context context) {
    String ret = "NA";
    
  	try {
  		final String LOCAL_PATH = "/sys/class/net/";
  		final String CELL_DEV = "rev_rmnet0";
  		// The interface name is fixed, so a device without rev_rmnet0 throws on the open below and
  		// gets "NA".
  		final String RMNET_FILE_PATH = LOCAL_PATH + CELL_DEV + "/address";

  		StringBuffer contentBuff = new StringBuffer(200);
  		BufferedReader reader = new BufferedReader(new FileReader(RMNET_FILE_PATH));
  		char[] buff = new char[200];
  		int readSize = -1;
  		while((readSize = (reader.read(buff))) != -1) {
  			contentBuff.append(String.valueOf(buff, 0, readSize));
  		}
  		
  		reader.close();		
  		ret = contentBuff.toString();
  		if (ret != null) {
  			if (ret.equals("")) {
  				ret = "NA";
  			}
  			// Same normalisation as getSdCardCid: an empty file gives "NA", and text without any
  			// letters or digits gives "unknown_acme".
  			ret = ret.replaceAll("[^A-Za-z0-9]", "");
  			if (ret.equals("")) {
  				ret = "unknown_acme";
        }
  		}else if (ret == null){
  			ret = "NA";
  		}
  	} catch (Exception e) {
    	ret = "NA";
		}
    return ret;
  }
  
  /**
   * 블루투스 맥주소를 가져오는 부분
   * @param context
   * @return
   */
  public static String getBluetoothMac(Context context) {
    String ret = null;
  	
  	// ril.bt_macaddr is the primary value; the three other properties are tried in order only when
  	// it is "NA".
  	String btMacAddr = SystemProperties.get(context, "ril.bt_macaddr", "NA");
    if (btMacAddr.equals("")) {
    	btMacAddr = "NA";
    }
    
    // 제조사별 블루투스 서비스 매크값
  	String btmacAddresses2 = SystemProperties.get(context, "persist.service.brcm.bt.mac", "NA");
    if (btmacAddresses2.equals("")) {
    	btmacAddresses2 = "NA";
    }
    String btmacAddresses3 = SystemProperties.get(context, "service.brcm.bt.mac", "NA");
    if (btmacAddresses3.equals("")) {
    	btmacAddresses3 = "NA";
    }
    String btmacAddresses4 = SystemProperties.get(context, "persist.service.bdroid.bdaddr", "NA");
    if (btmacAddresses4.equals("")) {
    	btmacAddresses4 = "NA";
    }
    
    if (btMacAddr.equals("NA")) {
    	if (!btmacAddresses2.equals("NA")) {
    		btMacAddr = btmacAddresses2;
    	}else if (!btmacAddresses3.equals("NA")) {
    		btMacAddr = btmacAddresses3;
    	}else if (!btmacAddresses4.equals("NA")) {
    		btMacAddr = btmacAddresses4;
    	}else {
    		btMacAddr = "NA";
    	}
    }
  	
    ret = btMacAddr;
    
    // Colons and other separators are stripped, for example "AA:BB:CC:DD:EE:FF" becomes
    // "AABBCCDDEEFF", while "NA" passes through.
    ret = ret.replaceAll("[^A-Za-z0-9]", "");
    if (ret.equals("")) {
    	ret = "unknown_acme";
    }
  	return ret;
  }

  /**
   *  ip 주소를 가져오는 부분
   * ex)
   *  a) eth0
   *  b) wlan0
   * @param context
   * @return
   */
  public static String getIpAddress(Context context) {
    // Keeps letters, digits, dots and colons, so both IPv4 and IPv6 text survive.
    String ret = SystemProperties.get(context, "dhcp.eth0.ipaddress", "NA");
    ret = ret.replaceAll("[^A-Za-z0-9.:]", "");
    final String ethIpAddr = ret;
    ret = SystemProperties.get(context, "dhcp.wlan0.ipaddress", "NA");
    ret = ret.replaceAll("[^A-Za-z0-9.:]", "");
    final String wlanIpAddr = ret;
    ret = ethIpAddr;
    // eth0 is preferred, and wlan0 is used only when eth0 is "NA" or empty.
    if (ethIpAddr.equals("NA") || ethIpAddr.equals("")) {
    	if (wlanIpAddr.equals("NA")==false && wlanIpAddr.equals("")==false) {
      	ret = wlanIpAddr;
      }else if (ethIpAddr.equals("") && wlanIpAddr.equals("")) {
      	// Only when both properties exist but are empty; for example eth0 "" with wlan0 "NA" gives
      	// "NA".
      	ret = "unknown_acme";
      }else {
      	ret = "NA";
      }
    }
    return ret;
  }

  /**
   * gw 주소를 가져오는 부분
   * ex)
   *  a) net.rmnet_sdio0.ipaddr
   *  b) net.rmnet0.gw
   * @param context
   * @return
   */
  public static String getGatewayAddress(Context context) {
    // Same selection as getIpAddress but without the "unknown_acme" case: the rmnet_sdio0 address
    // is preferred, then the rmnet0 gateway, otherwise "NA".
    String ret = SystemProperties.get(context, "net.rmnet_sdio0.ipaddr", "NA");
    ret = ret.replaceAll("[^A-Za-z0-9.:]", "");
    final String cellIpAddress = ret;
    ret = SystemProperties.get(context, "net.rmnet0.gw", "NA");
    ret = ret.replaceAll("[^A-Za-z0-9.:]", "");
    final String gatewayAddr = ret;
    ret = cellIpAddress;
    if (cellIpAddress.equals("NA") || cellIpAddress.equals("")) {
    	if (gatewayAddr.equals("NA")==false && gatewayAddr.equals("")==false) {
    		ret = gatewayAddr;
      }else {
      	ret = "NA";
      }
    }
    return ret;
  }

  /**
   * SSID 값을 반환한다.
   * @param context
   * @return
   */
  public static String getWifiSsid(Context context) {
    String ret = null;
    final String fallbackUniqueNumber = "unknown_acme";
    
    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    try {
      // Colons are removed here, before the "unknown" checks below run.
      ret = wifiManager.getConnectionInfo().getSSID();
      if (ret != null) {
      	ret = ret.replace(":","");
      }else if (ret == null) {
      	ret = "NA";
      }
    }catch (NullPointerException e) {
    	ret = "NA";
    }catch (SecurityException e) {
    	ret = "NP";
    }catch (Exception e) {
    	ret = fallbackUniqueNumber;
    }
    if (ret == null) {
    	ret = "NA";
    }else if (ret.equals("")) {
    	ret = "NA";
    }else if (ret.startsWith("unknown")) {
    	// Any SSID that begins with "unknown" or "<unknown", or that equals "0x", is reported
    	// simply as "unknown".
    	ret = "unknown";
    }else if (ret.startsWith("<unknown")) {
      ret = "unknown";
    }else if (ret.equals("0x")) {
      ret = "unknown";
    }else {
    	// Spaces are first turned into underscores and the rest is filtered, so a quoted "\"My
    	// Net\"" ends up as "My_Net".
    	ret = ret.replace(" ", "_");
    	ret = ret.replaceAll("[^A-Za-z0-9_]", "");
    	// Same ten-pass collapse of underscore runs as in getOperatorName.
    	int repeats = 10;
  		final String targetValue = "__";
			final String src = "_";
			for(int i = 0; i < repeats; i++) {
				ret = ret.replace(targetValue, src);
  		}
    	// An SSID made only of stripped characters, or one that collapsed to a single "_", becomes
    	// "unknown_acme".
    	if (ret.equals("")) {
    		ret = fallbackUniqueNumber;
      }else if (ret.equals("_")) {
      	ret = fallbackUniqueNumber;
      }
    }
    return ret;
  }
  
  /**
   * Wi-Fi 에 접속되었을 경우 접속한 공유기의 BSSID 값을 반환한다.
   * @param context
   * @return
   */
  public static String getWifiBssid(Context context) {
    String ret = null;
    final String fallbackUniqueNumber = "unknown_acme";

    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    try {
      // Colons are removed right away, so the later filter's allowance for ":" never applies.
      ret = wifiManager.getConnectionInfo().getBSSID();
      if (ret != null) {
      	ret = ret.replace(":","");
      }else if (ret == null){
      	ret = "NA";
      }
    }catch (NullPointerException e) {
    	ret = "NA";
    }catch (SecurityException e) {
    	ret = "NP";
    }catch (Exception e) {
    	ret = fallbackUniqueNumber;
    }
    if (ret == null) {
    	ret = "NA";
    }else if (ret.equals("")) {
    	ret = "NA";
    }else {
      ret = ret.replaceAll("[^A-Za-z0-9:]", "");
      if (ret.equals("")) {
    		ret = fallbackUniqueNumber;
      }else if (ret.equals("000000000000")) {
      	// An all-zero BSSID, "00:00:00:00:00:00" becoming "000000000000", is treated as no real
      	// access point.
      	ret = fallbackUniqueNumber;
      }
    }

    return ret;
  }
  
  /**
   * 휴대전화번호를 반환한다.
   * @param context
   * @return
   */
  public static String getPhoneNumber(Context context) {
  	String ret;
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	try {
  		/*
  		 * getLine1Number()는 값이 없을 경우 null, 값이 있을 경우 String으로 반환된다.
  		 */
  		ret = telephonyManager.getLine1Number(); // 전화번호를 반환
  		
  		// Both null and empty become "NA" before the digit filter below.
  		if (ret == null) {
  			ret = "NA";
  		}else if (ret.equals("")) {
    		ret = "NA";
    	}
  	}catch (NullPointerException e) {
  		ret = "NA";
  	}catch (SecurityException e) {
  		// The digit filter below deletes letters, so this "NP" becomes empty and is then reported
  		// as "NA".
  		ret = "NP";
  	}catch (Exception e) {
  		ret = "NA";
		}
  	// Keeps digits and "+", for example "+12 345-678" becomes "+12345678".
  	ret = ret.replaceAll("[^0-9+]", "");
  	if (ret.equals("")) {
    	ret = "NA";
    }
  	return ret;
  }

  /**
   * 사용자 단말기의 simSerialNumber 값을 가져오는 부분
   * @param context
   * @return
   */
  public static String getSimSerialNumber(Context context) {
  	String ret;
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	try {
  		// Here "NP" keeps its letters through the filter below, so a permission denial stays
  		// visible in the result.
  		ret = telephonyManager.getSimSerialNumber();
  		if (ret == null) {
  			ret = "NA";
  		}else if (ret.equals("")) {
    		ret = "NA";
    	}
  	}catch (NullPointerException e) {
  		ret = "NA";
  	}catch (SecurityException e) {
  		ret = "NP";
		}catch (Exception e) {
			ret = "NA";
		}
  	ret = ret.replaceAll("[^A-Za-z0-9]", "");
  	if (ret.equals("")) {
  		ret = "unknown_acme";
  	}
  	return ret;
  }
  
  /**
   * 시리얼번호와 모델명(공백, "-" 제거)을 연결한 값을 반환한다.
   *
   * @param context
   * @return
   */
  public static String getModelSerial(Context context) {
  	String modelSerialNumber;
  	
  	// Each call re-runs the whole getSerialNumber fallback chain, including its Wi-Fi MAC lookup.
  	String model = getDeviceModel(context);
  	String serialNumber = getSerialNumber(context);
  	
  	// Spaces and hyphens are removed from the model, then the serial goes first: serial "X1" with
  	// model "AB 12-C" gives "X1AB12C".
  	model = model.replace(" ","");
  	model = model.replace("-","");
  	modelSerialNumber = serialNumber + model;
  	
  	return modelSerialNumber;
  }
  
  /**
   * IMEI(없으면 와이파이맥 주소, 둘 다 없으면 SD카드 CID)와 device 명을 연결한 값을 반환한다.
   *
   * @param context
   * @return
   */
  public static String getDeviceUniqueId(Context context) {
  	String deviceUniqueId;
  	
  	// The Wi-Fi MAC is looked up even when the IMEI is used.
  	String serialnumber = getImei(context);
  	String model = getDeviceName(context);
  	String wifiMac = getWifiMacAddress(context);
  	
  	model = model.replace(" ","");
  	model = model.replace("-","");
  	// The IMEI is preferred, then the Wi-Fi MAC, then the SD card CID, each followed by the
  	// cleaned device name. For example IMEI "123456789012345" with device "abc" gives
  	// "123456789012345abc". A Wi-Fi value of "NP" or "unknown_acme" counts as available.
  	if (serialnumber.equals("NA") == false) {
  		deviceUniqueId = serialnumber + model;
  	}else if (serialnumber.equals("NA") && wifiMac.equals("NA") == false) {
  		deviceUniqueId = wifiMac + model;
  	}else if (serialnumber.equals("NA") && wifiMac.equals("NA")) {
  		deviceUniqueId = getSdCardCid() + model;
  	}else {
  		deviceUniqueId = "UNKNOWNDEVICE" + model;
  	}
  	
  	return deviceUniqueId;
  }

  /**
   * 단말이 roaming 상태에 있는지 체크해주는 부분
   * y = roaming 상태
   * n = good
   *
   * @return String
   */
  public static String isRoaming(Context context) {
  	// Starts at "n", so any exception from the manager or from isNetworkRoaming leaves "n".
  	String ret = "n";
  	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	try {
  		// y = roaming 상태
  		// n = good
  		boolean roaming = telephonyManager.isNetworkRoaming();
  		if (roaming == true) {
  			ret = "y";
  		}else if (roaming == false) {
  			ret = "n";
  		}else {
  			ret = "n";
  		}
  	}catch (NullPointerException e) {}
  	catch (SecurityException e) {}
		catch (Exception e) {}
  	return ret;
  }

  /**
   * wifi proxy 상태체크를 해주는 부분
   * y = proxy 상태
   * n = proxy 아님
   * @return String
   */
  public static String isWifiProxied(Context context) {
    // Uses JVM system properties, not Android proxy settings, and "NA" is the default for each
    // one.
    String ret = "n";
    String networkType = getNetworkType(context);
    final String FIREEYE_FLAG = "NA";
    String httpProxyHost = System.getProperty("http.proxyHost", FIREEYE_FLAG).toString();
    String httpProxyPort = System.getProperty("http.proxyPort", FIREEYE_FLAG).toString();
    // All three conditions must hold. A missing port reads "NA", which passes the not-"0" test.
    if (httpProxyHost.equals(FIREEYE_FLAG) == false && httpProxyPort.equals("0") == false && networkType.equals("Wi-Fi")) {
      ret = "y";
    }
    return ret;
  }

  /**
   * wifi 사용시 프록시 주소값이 있을경우 해당 값 하나를 반환해준다.
   *
   * 없을경우: NA
   * 있을경우: 프록시 주소
   *
   * 예시1)  “203.0.113.10:9292”
   * 예시2)    “NA” (없을경우)
   * @return String
   */
  public static String getProxyAddress(Context context) {
    String ret = "NA";
    final String rsp_Delimiter = ":";
    String networkType = getNetworkType(context);
    final String FIREEYE_FLAG = "NA";
    String httpProxyHost = System.getProperty("http.proxyHost", FIREEYE_FLAG).toString();
    String httpProxyPort = System.getProperty("http.proxyPort", FIREEYE_FLAG).toString();
    // Uses the same condition as isWifiProxied, so the two always agree.
    if (httpProxyHost.equals(FIREEYE_FLAG) == false && httpProxyPort.equals("0") == false && networkType.equals("Wi-Fi")) {
      // Host and port are joined with ":" and filtered, for example "proxy.local" and "8080" give
      // "proxy.local:8080", while a missing port gives "proxy.local:NA".
      ret = httpProxyHost + rsp_Delimiter + httpProxyPort;
      ret = ret.replaceAll("[^A-Za-z0-9.:-]", "");
    }
    return ret;
  }

  /**
   * 추가 정보값을 반환한다.
   * @param context
   * @return
   */
  public static String getExtraValue(Context context) {
    return extraValue;
  }

  /**
   * 설명) 필요한 기기정보를 $구분자로 연결한 문자열로 반환한다.
   * *기본 파라메터가 다 들어감*
   * @param context
   * @return
   */
  public static String getDeviceInfoString(Context context) {
  	// The header is followed by 29 fields, each ending in "$", so the string always ends with "$".
  	// A field's position is set only by the join order below, so reordering these calls changes
  	// the format.
  	String ret = "@A0201";

  	String str = "$";
  	String model = getDeviceModel(context);
  	model = model.concat(str);
  	
  	String deviceName = getDeviceName(context);
  	deviceName = deviceName.concat(str);
  	
  	String androidVer = getAndroidVersion(context);
  	androidVer = androidVer.concat(str);

  	String imei = getImei(context);
  	imei = imei.concat(str);

  	String imsi = getImsi(context);
  	imsi = imsi.concat(str);

  	String serialNumber = getSerialNumber(context);
  	serialNumber = serialNumber.concat(str);

  	String operatorName = getOperatorName(context);
  	operatorName = operatorName.concat(str);

  	String countryIso = getCountryIso(context);
  	countryIso = countryIso.concat(str);
  	
  	String operatorCode = getOperatorCode(context);
  	operatorCode = operatorCode.concat(str);

  	
  	String networkType = getNetworkType(context);
  	networkType = networkType.concat(str);
  	
  	String macAddress = getWifiMacAddress(context);
  	macAddress = macAddress.concat(str);
  	
  	String cellMacAddress = getRmnetMacAddress(context);
  	cellMacAddress = cellMacAddress.concat(str);
  	
  	String btMacAddress = getBluetoothMac(context);
  	btMacAddress = btMacAddress.concat(str);

  	String ipAddr = getIpAddress(context);
  	ipAddr = ipAddr.concat(str);

  	String gatewayAddr = getGatewayAddress(context);
  	gatewayAddr = gatewayAddr.concat(str);
  	
  	String cellSsid = getWifiSsid(context);
  	cellSsid = cellSsid.concat(str);
  	
  	String cellBssid = getWifiBssid(context);
  	cellBssid = cellBssid.concat(str);
  	
  	String phoneNumber = getPhoneNumber(context);
  	phoneNumber = phoneNumber.concat(str);
  	
  	String simserialNumber = getSimSerialNumber(context);
  	simserialNumber = simserialNumber.concat(str);
  	
  	String rootState = getRootState();
  	rootState = rootState.concat(str);

  	// getSerialNumber and getWifiMacAddress run again inside these calls, so the same sources are
  	// read several times in one build.
  	String modelSerial = getModelSerial(context);
  	modelSerial = modelSerial.concat(str);
  	
  	String deviceUniqueId = getDeviceUniqueId(context);
  	deviceUniqueId = deviceUniqueId.concat(str);

  	String isRoaming = isRoaming(context);
  	isRoaming = isRoaming.concat(str);
  	
  	String runtimeType = getRuntimeType();
  	runtimeType = runtimeType.concat(str);

		String isWifiProxy = isWifiProxied(context);
		isWifiProxy = isWifiProxy.concat(str);

		String proxyAddr = getProxyAddress(context);
		proxyAddr = proxyAddr.concat(str);

		String sdcardCid = getSdCardCid();
		sdcardCid = sdcardCid.concat(str);

		// These locals shadow the static fields of the same names; the getters still return the
		// field values.
		String extraValue = getExtraValue(context);
		extraValue = extraValue.concat(str);
		
		String customValue = getCustomValue();
		customValue = customValue.concat(str);
		
		// 결과값 자료에 관한 구분을 위해서 @를 첫번째 문자로 사용
		// 두번째 부터는 데이터 정의의 버전.
		ret = ret + (model + deviceName + androidVer + imei + imsi + serialNumber + operatorName + countryIso + operatorCode + networkType + macAddress + cellMacAddress + btMacAddress + ipAddr + gatewayAddr + cellSsid + cellBssid + phoneNumber + simserialNumber + rootState + modelSerial + deviceUniqueId + isRoaming + runtimeType + isWifiProxy + proxyAddr + sdcardCid + extraValue + customValue);
		
		return ret;
  }
}
