/*
 * Runs one FIDO authentication transaction as a chain of Handler messages. Each case in
 * handleMessage does its work and queues the next step with sendEmptyMessage, so the steps run one
 * at a time on this handler's thread. The path checks and calls the FIDO client, reads its
 * discover result, posts the authentication request to reqUrl, processes the client's response
 * intent, posts the signed message to resUrl and reports through Authentication.mTransCallback.
 * The steps share state through fields: result carries the outcome to STEP6, intent is supplied by
 * setIntent and cleared once consumed, and messageData and userName are filled by
 * handleResultIntent.
 */
package com.ellazo.android.fido.rpsdk;

import android.app.Activity;
import com.ellazo.android.fido.rpsdk.util.KFidoUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellazo.android.fido.rpsdk.client.Authentication;
import com.ellazo.android.fido.rpsdk.client.FIDORequestCode;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.util.DebugLog;
import com.ellazo.android.fido.rpsdk.util.LoadingDialogHelper;
import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

/**
 * @packageName : com.ellazo.android.fido.rpsdk
 * @fileName    : FidoTransactionHandler.java
 * @설명           :  FIDO 인증 트랜잭션을 순서에 맞게 처리한다.
 */

public class FidoTransactionHandler extends Handler
{

  final String tag = FidoTransactionHandler.class.getSimpleName();

  Context context=null;
  /**
   * Transaction type. Its remainder modulo 1000 is used as rpType, which is 0 for 1000 and 2000.
   * Types 1001 and 1002 have a non-zero rpType and are the only types that make the DISCOVER call
   * in STEP1.
   */
  private int fidoType = 1001;
  /**
   * This is the caller's own table. STEP3 adds version to it, and userId for type 1002, before
   * buildRpContext serializes it.
   */
  private Hashtable contextMap = null;
  byte[] tobeData =null;
  private String reqUrl = null;
  private String resUrl = null;

  // 등록요청시 서버 응답메세지 데이타 및  서명값 데이타 저장시 사용.
  FidoResponseHandler uafClient=null;
  /**
   * Set by a successful handleResultIntent. STEP5 posts it to resUrl, and handleServerResponse
   * passes it back to uafClient together with the server reply.
   */
  String messageData = null;
  private String userName = null;
  /**
   * Result intent from the FIDO client, supplied through setIntent. STEP2 and STEP4 read it and
   * set it to null after handleResultIntent, so the same response is not processed twice.
   */
  private Intent intent =null;
  private int localRetryCount = 5;

  /**
   * Read only in STEP6. When true, the signed data, the authenticator name and the post data are
   * delivered before onResult.
   */
  boolean extraResults = false;
  FidoResult result = null;
  private boolean useWaitDialog = true;
  /**
   * Passed to uafClient.setBusy before each request in runUafOperation. setForceRegistration turns
   * it on, and nothing here turns it back off.
   */
  boolean forceRegistration = false;
  // json 응답 통신 콜백을 받는다.
  private ResponseCallback resultListener = new CheckUserCallback(this);
  /**
   * Only stores its arguments and sets the HttpTransport timeouts. No step runs until a
   * STEP1_STARTCLIENT message reaches this handler.
   */
  public FidoTransactionHandler(Context context,int fidoType,Hashtable contextMap,byte[] tobeData,String reqUrl,String resUrl,int conTimeOut,int readTimeOut)
  {
    super();
    this.context = context;

    this.fidoType = fidoType;
    this.reqUrl = reqUrl;
    this.resUrl = resUrl;
    this.contextMap = contextMap;
    this.tobeData = tobeData;

    uafClient = new FidoResponseHandler(fidoType);

    HttpTransport.setTimeouts(conTimeOut, readTimeOut);

  }

  // 서버 응답 메세지를 FIDO Client 로 전달하여 처리한다.
  static FidoResult handleServerResponse(FidoTransactionHandler handler, String response)
  {
    // Builds the FidoResult from the client's ErrorCode and ErrorMessage. It uses the messageData
    // stored by the last successful handleResultIntent.
    Bundle rspBundle = handler.uafClient.handleServerResponse(handler.context, response, handler.messageData);
    return new FidoResult(rspBundle.getInt("ErrorCode"), rspBundle.getString("ErrorMessage"));
  }

  // 전달된 requestCode 와 상관없이 인증 요청 코드로 처리한다.
  static FidoResult runAuthOperation(FidoTransactionHandler handler, X509Certificate tlsServerCertificate, String username, byte[] exData, int requestCode)
  {
    return handler.runUafOperation(tlsServerCertificate, username, exData, FIDORequestCode.REQUEST_CODE_AUTH);
  }


  /**
   * Builds the channel-binding and exclusive-data JSON strings and hands them to the FIDO client.
   * A null or unencodable certificate returns an error before the client is called.
   */
  final FidoResult runUafOperation(X509Certificate tlsServerCertificate, String username, byte[] exData, int requestCode)
  {
    FidoResult fidoResult = null;

    if (tlsServerCertificate == null)
    {
      fidoResult = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "TLS 인증서가 올바르지 않습니다.");
      return fidoResult;
    }

    String channelBindingStr = null;
    String exDataStr = null;

    // ChannelBinding
    {
      ChannelBinding channelBinding = new ChannelBinding();

      try
      {
        // The channel binding carries the certificate's encoded bytes. A failure in encoding or in
        // JSON conversion ends the call with ERROR_SET_CHANNEL_BINDING.
        channelBinding.setTLSServerCertificate(tlsServerCertificate.getEncoded()); // tls 인증서
        channelBindingStr = channelBinding.toJSON();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        fidoResult =  new FidoResult(FidoResult.ERROR_SET_CHANNEL_BINDING, "TLS 인증서가 올바르지 않습니다.("+ e.getMessage()+")");
        return fidoResult;
      }
    }

    // Exclusive Data
    {
      // A failure here is only printed. exDataStr then stays null, and the request below is still
      // sent with a null exclusive-data string.
      try
      {
        // 1. Version
        KExclusiveData exclusiveData = new KExclusiveData();
        Version version = new Version();
        version.setMajor((short) 1); // 메이저 번호 설정
        version.setMinor((short) 0); // 마이너 번호 설정

        exclusiveData.setVersion(version);

        // 2. 서명 대상 데이터
        if(exData != null)
        {
          exclusiveData.setTobeSignData(exData);
        }

        // 3. app to Authenticator Retry Count
        exclusiveData.setLocalRetryCnt(localRetryCount);

        // JSON 으로 변환
        exDataStr = exclusiveData.toJSON();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // 요청 처리
    {
      // 1. Busy 설정
      uafClient.setBusy(forceRegistration);

      Bundle rspBundle = uafClient.handleUafRequest(context, username, channelBindingStr, requestCode, "UAF_OPERATION", exDataStr);
      int errorCode = rspBundle.getInt("ErrorCode");

      // On success the client's message is replaced by a fixed one. On failure the client's
      // ErrorMessage is kept.
      if(errorCode == FidoResult.RESULT_SUCCESS)
      {
        fidoResult = new FidoResult(FidoResult.RESULT_SUCCESS, "성공");
      }
      else
      {
        fidoResult = new FidoResult(errorCode, rspBundle.getString("ErrorMessage"));
      }
    }

    return fidoResult;
  }


  /**
   * Writes the table as a JSON object whose rpContext value is itself a JSON object held in a
   * string. Keys and values are each escaped twice, once for the inner object and once for
   * embedding in the outer string, and their quotes are written as backslash-quote. For one entry
   * whose escaped key is k and value v, the result is {"rpContext":"{\"k\":\"v\"}"}. Keys and
   * values must be Strings, or the casts throw.
   */
  private static String buildRpContext(Hashtable cxtMap)
  {


    int size = cxtMap.size();

    Enumeration en = cxtMap.keys();
    String[] cxtMapKey = new String[size];

    int i=0;
    while (en.hasMoreElements())
    {

      // Entry order follows the Hashtable's key enumeration, not the order in which entries were
      // put.
      cxtMapKey[i] = (String)en.nextElement();

      i++;
    }

    String[] cxtMapValue = new String[size];
    StringBuffer sb = new StringBuffer();
    for(int cnt =0;cnt<cxtMapKey.length;cnt++)
    {


      cxtMapValue[cnt] = (String) cxtMap.get(cxtMapKey[cnt]);

      sb.append("\\\"" + KFidoUtil.escapeJson(KFidoUtil.escapeJson(cxtMapKey[cnt])) + "\\\":\\\"" + KFidoUtil.escapeJson(KFidoUtil.escapeJson(cxtMapValue[cnt])) + "\\\",");
    }
    // Removes the trailing comma left by the loop. With an empty table the buffer is empty and
    // this delete throws; STEP3 avoids that by always adding version first.
    sb.delete(sb.length() - 1, sb.length());
    sb.insert(0, "{\"rpContext\":\"{");
    sb.insert(sb.length(), "}\"}");

    return sb.toString();
  }

  /**
   * Turns the client's response intent into a FidoResult. Only on success are messageData and
   * userName replaced, for STEP3 and STEP5 to use; on failure both keep their earlier values.
   */
  private FidoResult handleResultIntent(Intent result)
  {

    Bundle rspBundle = uafClient.handleResponseIntent(context, result);

    FidoResult fidoResult =null;
    int errorCode = rspBundle.getInt("ErrorCode");
    if(errorCode != FidoResult.RESULT_SUCCESS)
    {
      fidoResult = new FidoResult(errorCode, rspBundle.getString("ErrorMessage"));
    }
    else
    {
      fidoResult = new FidoResult(errorCode, "SUCCESS");
      messageData = rspBundle.getString("MessageData");
      userName = rspBundle.getString("userNameKey");
    }

    return fidoResult;
  }

  public final void disUseWaitDialog()
  {
    // From then on, each LoadingDialogHelper.show call in the steps is passed false.
    useWaitDialog = false;
  }
  public final void setLocalRetryCount(int localRetryCount)
  {
    this.localRetryCount =localRetryCount;
  }
  public final void setIntent(Intent intent)
  {
    this.intent = intent;
  }
  public final void setForceRegistration()
  {
    forceRegistration = true;
  }


  /**
   * Each message runs one step. A step either queues the next step, or sets result and queues
   * STEP6, or queues nothing. STEP3 queues nothing after its HTTP post, and STEP1 queues nothing
   * after a successful DISCOVER for types 1001 and 1002.
   */
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
      case STEP1_STARTCLIENT:
        //FIDO Client 설치상태 확인, Discover API 호출
        {

          // 1. fido 클라이언트 설치 상태 확인
          LoadingDialogHelper.show(context,useWaitDialog);

          boolean isAvailable = false;

          try
          {
            // An exception from resolveClient is swallowed, and the client is then treated as
            // unavailable.
            isAvailable = new FidoClientLauncher(context, fidoType).resolveClient();
          }
          catch (Exception e)
          {

          }

          // Only rpType 0 fails here when the client is missing. For 1001 and 1002, the DISCOVER
          // call below reports its own error.
          int rpType = fidoType%1000;
          if(isAvailable == false && rpType==0)
          {
            result = new FidoResult(FidoResult.ERROR_CANNOT_USE_FIDO, "FIDO를 사용 할 수 없는 단말기 입니다.");
            sendEmptyMessage(STEP6_BASE);
            break;
          }
          else
          {
            // 2. FIDO Client 호출
            switch (fidoType)
            {
              case 1000:
              case 2000:
              {
                result = new FidoResult(FidoResult.RESULT_SUCCESS, "성공");
              }
              break;
              case 1001:
              {
                LoadingDialogHelper.hide();
                // Starts the client's DISCOVER operation under REQUEST_CODE_REGIST. Type 1001
                // passes 1 as the last argument and type 1002 passes 2.
                Bundle rspBundle = (new FidoResponseHandler(fidoType)).startAuthentication(context, "DISCOVER", FIDORequestCode.REQUEST_CODE_REGIST, 1);

                int errorCode = rspBundle.getInt("ErrorCode");

                if(errorCode == FidoResult.RESULT_SUCCESS)
                {
                  result = new FidoResult(FidoResult.RESULT_SUCCESS, "성공");
                }
                else
                {
                  result = new FidoResult(errorCode, rspBundle.getString("ErrorMessage"));
                }
              }
              break;
              case 1002:
              {
                LoadingDialogHelper.hide();
                Bundle rspBundle = (new FidoResponseHandler(fidoType)).startAuthentication(context, "DISCOVER", FIDORequestCode.REQUEST_CODE_REGIST, 2);

                int errorCode = rspBundle.getInt("ErrorCode");

                if(errorCode == FidoResult.RESULT_SUCCESS)
                {
                  result = new FidoResult(FidoResult.RESULT_SUCCESS, "성공");
                }
                else
                {
                  result = new FidoResult(errorCode, rspBundle.getString("ErrorMessage"));
                }
              }
              break;
              default:
              {
                result = null;
              }
            }
          }
          // Any error goes straight to STEP6. On success only rpType 0 moves on from here, with a
          // fresh empty intent so that the null check in STEP2 passes.
          if(result.getErrorCode() != FidoResult.RESULT_SUCCESS)
          {
            sendEmptyMessage(STEP6_BASE);
          }
          else
          {
            if(rpType==0)
            {
              Intent in = new Intent();
              intent = in;
              sendEmptyMessage(STEP2_DISCOVER_PROC);
            }
          }
        }
        break;
      case STEP2_DISCOVER_PROC:
      {
        // FIDO Client 에서 받은 Discover 결과를 처리한다.

        LoadingDialogHelper.show(context,useWaitDialog);

        if(intent == null)
        {
          result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "전달 인자값이 올바르지 않습니다.");
          sendEmptyMessage(STEP6_BASE);
          break;
        }
        else
        {
          int rpType = fidoType%1000;
          // A KICADiscoverKey of 1 skips parsing and goes straight to STEP3. A missing extra reads
          // as 0, and the intent is then parsed.
          int fcType = intent.getIntExtra("KICADiscoverKey", 0);
          if(rpType==0)
          {
            sendEmptyMessage(STEP3_BASE);
          }
          else
          {
            if(fcType == 1)
            {
              sendEmptyMessage(STEP3_BASE);
            }
            else
            {
              result = handleResultIntent(intent);
              intent = null;
              // Type 1001 also continues when the client reports ERROR_NOT_REGISTER_SIGNCERT.
              // Other types continue only on success.
              if(fidoType == 1001)
              {
                if(result.getErrorCode() == FidoResult.RESULT_SUCCESS || result.getErrorCode() == FidoResult.ERROR_NOT_REGISTER_SIGNCERT)
                {
                  sendEmptyMessage(STEP3_BASE);
                }
                else
                {
                  DebugLog.log(tag,"Error>> Check LastError() API");
                  sendEmptyMessage(STEP6_BASE);
                }
              }
              else
              {
                if(result.getErrorCode() != FidoResult.RESULT_SUCCESS)
                {
                  DebugLog.log(tag,"Error>> Check LastError() API");
                  sendEmptyMessage(STEP6_BASE);
                }
                else
                {
                  sendEmptyMessage(STEP3_BASE);
                }
              }
            }
          }
        }
      }
      break;
      case STEP3_BASE:
      {
        GetUAFRequest request = new GetUAFRequest();
        // Adding version keeps the table non-empty, which buildRpContext requires.
        contextMap.put("version","1.0.0");
        if(fidoType==1002)
        {
          // userName is set only by a successful handleResultIntent in STEP2. Hashtable rejects a
          // null value, so a missing userName is reported as an error.
          if(userName == null)
          {
            result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "전달 인자값이 올바르지 않습니다.");
            sendEmptyMessage(STEP6_BASE);
            break;
          }
          contextMap.put("userId",userName);
        }

        String rpContext = buildRpContext(contextMap);
        request.setOp("Auth");
        request.setContext(rpContext);
        String contents = request.toJSON();
        // Posts to reqUrl with 1 as the second argument, where STEP5 passes 2. The reply goes to
        // resultListener, and no next step is queued here.
        HttpTransport.postAsync(reqUrl,1,contents,resultListener);
      }

      break;
      case STEP4_REG_PROC:
      {
        LoadingDialogHelper.show(context,useWaitDialog);
        //FIDO Client 에서 받은 응답 결과를 처리한다.
        if(intent == null)
        {
          result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "전달 인자값이 올바르지 않습니다.");
          sendEmptyMessage(STEP6_BASE);
          break;
        }
        else
        {
          // The intent is cleared right after parsing, so a repeated STEP4 message fails the null
          // check instead of reusing it.
          result = handleResultIntent(intent);
          intent = null;
          if(result.getErrorCode() != FidoResult.RESULT_SUCCESS)
          {
            DebugLog.log(tag,"Error>> Check LastError() API");
            sendEmptyMessage(STEP6_BASE);
            break;
          }
          else
          {
            sendEmptyMessage(STEP5_DATA_TORESERVER_REQ);
          }
        }
      }
      break;
      case STEP5_DATA_TORESERVER_REQ:
      {
        // Sends the messageData stored by the successful handleResultIntent in STEP4.
        HttpTransport.postAsync(resUrl,2,messageData,resultListener);
      }
      break;
      case STEP6_BASE:
      {
        // Every error path in handleMessage ends here. The static Authentication.mTransCallback
        // must already be set, and context must be an Activity or the cast throws.
        LoadingDialogHelper.hide();
        if(extraResults == true)
        {
          // With extraResults, type 1002 also receives the signed data, and any non-zero rpType
          // receives getAuthName through onError. Every type receives the post data through
          // onMessage.
          if(fidoType == 1002)
          {
            Authentication.mTransCallback.onBytes(uafClient.getSignedData());
          }
          if((fidoType%1000) != 0)
          {
            Authentication.mTransCallback.onError(uafClient.getAuthName());
          }
          Authentication.mTransCallback.onMessage(uafClient.getPostData());
        }
        Authentication.mTransCallback.onResult(extraResults,result);
        ((Activity)context).finish();
      }
      break;
      case STEP7_FIDO_ERROR:
      {
        LoadingDialogHelper.hide();
        // Reports result as it stands, without the extra data that STEP6 can send.
        Authentication.mTransCallback.onResult(extraResults,result);
        ((Activity)context).finish();
      }
      default:
      {

      }
    }
  }

  //SDK STEP 제어
  static final int STEP1_STARTCLIENT = 1;
  /**
   * These are the Message.what values handled in handleMessage. Each step queues the next one with
   * sendEmptyMessage.
   */
  static final int STEP2_DISCOVER_PROC = 2;
  static final int STEP3_BASE = 3;
  static final int STEP4_REG_PROC = 4;
  static final int STEP5_DATA_TORESERVER_REQ = 5;
  static final int STEP6_BASE = 6;
  static final int STEP7_FIDO_ERROR = 7;

}
