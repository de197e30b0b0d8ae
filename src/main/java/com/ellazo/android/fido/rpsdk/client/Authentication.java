/*
 * Starts FIDO authentication, registered-user checks and certificate-list requests. Each start
 * method stores a new callback in the static mTransCallback, packs the settings into intent extras
 * and launches FidoSDKActivity from the given context, which must be an Activity. The setters only
 * change fields that later start calls read. Availability checks resolve the FIDO client and, for
 * types whose value modulo 1000 is non-zero, read registered fingerprint names through
 * AuthWrapper. Results such as postData, signedData and the certificate list sit in
 * package-visible fields, and the callback objects receive this instance.
 */
package com.ellazo.android.fido.rpsdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ellazo.android.fido.rpsdk.FidoClientLauncher;
import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.lib_authwrapper.AuthWrapper;

import java.util.Hashtable;

/**
 * @packageName : com.ellazo.android.fido.rpsdk.client
 * @fileName    : Authentication.java
 * @설명           : FIDO 인증 API
 */

public class Authentication
{

  private Context context = null;

  FIDOCallbackResult callback = null;

  private int fidoType = 1001;

  // 등록요청시 서버 응답메세지 데이타 및  서명값 데이타 저장시 사용.
  String postData = null;
  byte[] signedData = null;

  // uaf 인증서버 요청/응답 URL
  private String reqUrl = null;
  private String resUrl = null;

  private int connectionTimeout = 30 * 1000;
  private int readTimeout = 30 * 1000;

  /**
   * This field is static, so starting any operation replaces the callback of an earlier one.
   * FidoTransactionHandler reports to it in its last step.
   */
  public static FidoCallback mTransCallback = null;

  private boolean useDialog = false;

  KCertificateInfo[] kfidoCertInfoList = null;

  private int localRetryCount = 5;

  // 해당 단말 FIDO 지문 명칭 저장.
  String[] fingerPrintNames = null;

  // 서명시 생체인증 목적으로 저장한 사용자 정보가 존재 여부 확인 시 사용.
  boolean registedUserId = false;
  
  public Authentication(Context context, int fidoType, FIDOCallbackResult callback,String reqUrl,String resUrl)
  {
    this.context = context;

    this.callback = callback;

    this.fidoType = fidoType;
    this.reqUrl = reqUrl;
    this.resUrl = resUrl;
  }

  /**
   * Class.forName throws ClassNotFoundException when the AuthWrapper class cannot be loaded.
   * States 201 and 202 return true and fetch the registered names. Any other state returns false
   * and leaves fingerPrintNames unchanged.
   */
  private boolean loadFingerPrintNames() throws ClassNotFoundException
  {
    Class.forName("com.ellazo.android.lib_authwrapper.AuthWrapper");
    AuthWrapper mAuth = new AuthWrapper(context, null);
    boolean bRet = false;
    mAuth.setUserVerificationType(101);
    int state = mAuth.checkAuthState();
    if(state == 201
        || state == 202)
    {
      bRet = true;
      fingerPrintNames = mAuth.getRegisterdName();
    }

    return bRet;
  }
  public void disUseWaitDialog()
  {
    // Start calls add the useDialog extra only when this flag is true.
    useDialog = true;
  }

  /**
   * When the client is available, the names are loaded again after isAvailableFIDO has run.
   * Exceptions are swallowed, and the last loaded names, possibly null, are returned.
   */
  public String[] getFingerPrintNames()
  {
    try
    {
      if(isAvailableFIDO())
      {
        loadFingerPrintNames();
      }
    }
    catch (Exception e)
    {
    }
    return fingerPrintNames;
  }
  public int getKFIDOCertCount()
  {
    return (kfidoCertInfoList == null) ? 0 : kfidoCertInfoList.length;
  }
  public KCertificateInfo[] getKFIDOCertInfoList()
  {
    return kfidoCertInfoList;
  }
  public String getPostData()
  {
    return postData;
  }

  public String getRegFingerPrintName()
  {
    // Returns the first registered name, or null if names were never loaded.
    return (fingerPrintNames == null) ? null : fingerPrintNames[0];
  }

  public byte[] getSignedData()
  {
    return signedData;
  }

  /**
   * For a non-zero fidoType modulo 1000, the resolveClient result is overwritten, so availability
   * then depends only on the fingerprint state. Any exception yields false.
   */
  public boolean isAvailableFIDO()
  {
    boolean bResult = false;


    try
    {
      bResult = (new FidoClientLauncher(context, fidoType)).resolveClient();

      if(fidoType%1000 != 0)
      {
        bResult = loadFingerPrintNames();
      }
    }
    catch (Exception ex)
    {
    }

    return bResult;
  }
  public boolean isRegistedUserID()
  {
    return registedUserId;
  }

  public void setLocalRetryCount(int localRetryCount)
  {
    this.localRetryCount =localRetryCount;
  }
  public void setNetworkTimeout(int conTimeOut, int readTimeOut)
  {
    connectionTimeout = conTimeOut;
    readTimeout = readTimeOut;
  }

  /**
   * @param  contextMapKey - 컨텍스트 정보
   */
  public void startAuthentication(Hashtable contextMapKey)
  {
    this.startAuthentication(contextMapKey,null);
  }

  /**
   * @param  contextMapKey - 컨텍스트 정보,TOBEDATA - 서명 대상 원본 데이터.
   */


  public void startAuthentication(Hashtable contextMapKey,byte[] TOBEDATA)
  {
    // The callback is installed before the activity starts, because the transaction handler
    // reports to this static field.
    mTransCallback = new AuthenticationCallback(this);
    Intent intent = new Intent(context, FidoSDKActivity.class);
    intent.putExtra("fidoType",fidoType);
    intent.putExtra("opCode","Auth");
    intent.putExtra("contextKey",contextMapKey);

    intent.putExtra("conTimeOut",connectionTimeout);
    intent.putExtra("readTimeOut",readTimeout);
    intent.putExtra("reqURL",reqUrl);
    intent.putExtra("resURL",resUrl);
    // Signing data is forwarded only for type 1002; for other types TOBEDATA is dropped.
    if(TOBEDATA != null && fidoType == 1002)
    {
      intent.putExtra("tobeData",TOBEDATA);
    }
    if(useDialog == true)
    {
      intent.putExtra("useDialog",useDialog);
    }

    intent.putExtra("localRetry",localRetryCount);
    ((Activity)context).startActivity(intent);
  }





  /**
   * @param  contextMapKey - 컨텍스트 정보
   */
  public void startCheckRegUserID(Hashtable contextMapKey)
  {
    // Uses intentType 5264 with the Auth opCode but sends no response URL. Results go to a
    // DeregistrationCallback.
    mTransCallback = new DeregistrationCallback(this);
    Intent intent = new Intent(context, FidoSDKActivity.class);
    intent.putExtra("fidoType",fidoType);
    intent.putExtra("intentType",5264);
    intent.putExtra("opCode","Auth");
    intent.putExtra("contextKey",contextMapKey);
    intent.putExtra("conTimeOut",connectionTimeout);
    intent.putExtra("readTimeOut",readTimeout);
    intent.putExtra("reqURL",reqUrl);

    if(useDialog == true)
    {
      intent.putExtra("useDialog",useDialog);
    }
    ((Activity)context).startActivity(intent);
  }

  /**
   * 인증서 정보 리스트를 요청한다.
   */
  public void startKCertInfoList()
  {
    // Only type 1002 supports this. Other types get an immediate REQUEST_CODE_GETINFO callback
    // with code 3002, and no activity is started. The intent carries no fidoType, URLs or
    // timeouts, only an empty context table.
    if(fidoType == 1002)
    {
      mTransCallback = new AuthenticationKCertCallback(this);
      Intent intent = new Intent(context, FidoSDKActivity.class);
      intent.putExtra("intentType", 87);
      intent.putExtra("opCode","Auth");
      intent.putExtra("contextKey",new Hashtable());

      if(useDialog == true)
      {
        intent.putExtra("useDialog",useDialog);
      }
      ((Activity)context).startActivity(intent);
    }
    else
    {
      callback.onFIDOResult(FIDORequestCode.REQUEST_CODE_GETINFO, false, new FidoResult(3002, "지원하지 않는 기능입니다. FIDOType을 확인해 주세요."));
    }
  }
}
