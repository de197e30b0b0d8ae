/*
 * Starts FIDO deregistration and certificate-list requests under the Dereg opCode. Each start
 * method installs a callback in the static mTransCallback, packs the settings into intent extras
 * and launches FidoSDKActivity from the context, which must be an Activity. Availability and
 * fingerprint-name checks resolve the FIDO client and, for a non-zero fidoType modulo 1000, query
 * AuthWrapper. Only a request URL is held and sent.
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
 * @fileName    : Deregistration.java
 * @설명           : FIDO 등록해지 API
 */

public class Deregistration
{


  private Context context = null;

  FIDOCallbackResult callback = null;


  private int fidoType = 1001;

  // uaf 인증서버 요청 URL
  private String reqUrl = null;

  private int connectionTimeout = 30 * 1000;
  private int readTimeout = 30 * 1000;

  /**
   * This field is static, so a new start call replaces the callback that an earlier operation
   * installed.
   */
  public static FidoCallback mTransCallback = null;

  private boolean useDialog = false;

  KCertificateInfo[] kfidoCertInfoList = null;

  private String[] fingerPrintNames = null;

  String postData = null;

  public Deregistration(Context context, int fidoType, FIDOCallbackResult callback, String reqUrl)
  {
    this.context = context;

    this.callback = callback;


    this.fidoType = fidoType;
    this.reqUrl = reqUrl;

  }

  /**
   * States 201 and 202 return true and load the registered names. Other states return false and
   * leave them unchanged. A missing AuthWrapper class throws ClassNotFoundException.
   */
  private boolean loadFingerPrintNames() throws ClassNotFoundException
  {
    Class.forName("com.ellazo.android.lib_authwrapper.AuthWrapper");
    AuthWrapper mAuth = new AuthWrapper(context, null);
    boolean bRet = false;
    mAuth.setUserVerificationType(101);
    int state = mAuth.checkAuthState();
    if(state == 201 ||
        state == 202)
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
   * Names are loaded a second time after a successful isAvailableFIDO. Exceptions are swallowed,
   * and the last loaded names, possibly null, are returned.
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
  /**
   * For a non-zero fidoType modulo 1000, the fingerprint state replaces the resolveClient result.
   * Any exception yields false.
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
  public void setNetworkTimeout(int conTimeOut, int readTimeOut)
  {
    connectionTimeout = conTimeOut;
    readTimeout = readTimeOut;
  }
  public void startDeregistration(Hashtable contextMapKey)
  {
    // Results for this operation go to a DeregistrationNameCallback built around this instance.
    mTransCallback = new DeregistrationNameCallback(this);
    Intent intent = new Intent(context, FidoSDKActivity.class);
    intent.putExtra("fidoType",fidoType);
    intent.putExtra("opCode","Dereg");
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
    // Only type 1002 launches the activity. Other types get an immediate REQUEST_CODE_GETINFO
    // callback with code 3002, and the intent carries only an empty context table.
    if(fidoType == 1002)
    {
      mTransCallback = new DeregistrationKCertCallback(this);

      Intent intent = new Intent(context, FidoSDKActivity.class);
      intent.putExtra("intentType", 87);
      intent.putExtra("opCode","Dereg");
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
