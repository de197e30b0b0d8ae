/*
 * Drives a login that signs with a certificate signature obtained from a separate OTP app. On each
 * resume, the install button and the label switch on whether the OTP package is present. Pressing
 * login either offers installation or binds an OtpServiceClient; once it is bound, onConnected
 * sends SCCOM0071. When the OTP app returns IC_CERT_SIGN, that value is wrapped as PKCS#7 with
 * transKey and posted as an SCLGN0004 login. otpManager holds the single live client and is
 * released on error, on a received signature and on destroy. handleLoginResult, the push dialogs
 * and startPushAgreeRequestor decide the next screen after login.
 */
package com.cyritro.pib.smart.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.OtpListener;
import com.cyritro.smart.common.auth.OtpServiceClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ICLogin extends WebBaseActivity implements View.OnClickListener, OtpListener
{
	static final String TAG = ICLogin.class.getSimpleName();
	/**
	 * Extra JSON from the launching intent; its keys are merged into the login request body.
	 */
	String loginJsonParam;
	/**
	 * When true, a finished login simply closes this screen.
	 */
	boolean onlyLogin;
	/**
	 * Native page to open after login, unless the session reports Is2chLoginYn as Y.
	 */
	String targetNativePage;
	
	/**
	 * Bound OTP service client; it is null when not connected and is replaced, not reused, on each
	 * login request.
	 */
	OtpServiceClient otpManager = null;
	/**
	 * When set, the next window focus gain sends one connection check and clears the flag.
	 */
	private boolean needsConnectionCheck;
	String transKey;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_ic_login );

		// load the top navigation bar
		TopNavigationBar topBar = (TopNavigationBar) findViewById( R.id.ll_top_navigation_bar );
		topBar.setBarType( 3 );
		topBar.setTitle( R.string.login_ic_login );
		topBar.showLoginButtons( 102 );

		readIntentExtras();
		
		// Zero animations here and in finish make the screen appear and close without a
		// transition.
		overridePendingTransition( 0, 0 );
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Buttons are re-evaluated on every resume, so returning after installing the OTP app
		// updates the screen.
		initButtons();
	}

	@Override
	protected void onDestroy()
	{
		if( otpManager != null )
		{
			otpManager.disconnect();
			otpManager = null;
		}
		super.onDestroy();
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		onlyLogin = intent.getBooleanExtra( "extra_only_login", false );
		targetNativePage = intent.getStringExtra( "extra_target_native_page" );
		loginJsonParam = intent.getStringExtra( "extra_login_json_param" );
	}
	

	private void initButtons() 
	{
		DebugLog.debug(TAG, "initialize()");
		
		//view init
		findViewById(R.id.btn_ic_login_blue).setOnClickListener(this);
		
		// If the OTP app is installed, the install button is hidden and loses its click listener,
		// leaving only the label. Otherwise the button is shown and its clicks start installation.
		if(DeviceUtils.isPackageInstalled(context, "com.cyritro.otp.smart"))
		{
			findViewById(R.id.btn_ic_install_disable).setVisibility(View.GONE);
			findViewById(R.id.tv_ic_install_able).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ic_install_disable).setOnClickListener(null);
		}
		else 
		{
			findViewById(R.id.btn_ic_install_disable).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_ic_install_able).setVisibility(View.GONE);
			findViewById(R.id.btn_ic_install_disable).setOnClickListener(this);	
		}
	}
	
	final void startOtpInstall()
	{
		DebugLog.debug(TAG, "startInstall()");
	

		DeviceUtils.launchAppOrStore(context, "com.cyritro.otp.smart", "market://details?id=com.cyritro.otp.smart");
	}
	
	private void requestOtpLogin()
	{
		DebugLog.debug(TAG, "onRequest");
		
		//otp 설치여부 체크
		if(!DeviceUtils.isPackageInstalled(context, "com.cyritro.otp.smart"))
		{
			// Without the OTP app, an OK/Cancel prompt is handled by ICLoginResultListener and no
			// connection is attempted.
			AlertHelper.showOkCancelWithCallback(context, R.string.ic_login_text_08, new ICLoginResultListener(this));
		}
		else
		{
			// Any earlier client is disconnected first, so at most one binding exists at a time.
			if (otpManager != null)
				otpManager.disconnect();
			otpManager = new OtpServiceClient(context, this);
			
			// A failed connect shows a bind-required message; a successful one continues
			// asynchronously in onConnected.
			if (!otpManager.connect()) 
			{
				AlertHelper.showMessage(context, R.string.string_need_smart_otp_bind_for_login);
			}
		}
	}

	/* OTP Service 결과 관련 */
	
	@Override
	public void onInfoReceived( JSONObject resp )
	{
		DebugLog.debug( TAG, "handleOtpInfo, resp=" + resp );
		
		// A null response is ignored and the client stays connected.
		if( resp == null )
			return;
		
		String strSignData = resp.optString( "IC_CERT_SIGN", "" );

		// optString defaults to empty, so a missing IC_CERT_SIGN and an empty one both end here,
		// and the client is left connected.
		if( strSignData.equals( "" ) )
		{
			AlertHelper.showMessage( context, R.string.string_no_iccert_value );
			return;
		}

		if( otpManager != null )
		{
			otpManager.disconnect();
			otpManager = null;
		}
		
		// The base64 signature is rebuilt as PKCS#7 using transKey and then sent as a forced IC
		// certificate login.
		strSignData = com.nortevia.xecure.cert.PkcsBuilder.buildPkcs7FromBase64( transKey, strSignData );
		onSignResult( strSignData );
	}

	@Override
	public void onError( int errorCode, String errorMsg )
	{
		DebugLog.debug(TAG, "handleErrorInfo, errorCode=" + errorCode + ", errorMsg=" + errorMsg);
		
		if (otpManager != null) 
		{
			otpManager.disconnect();
			otpManager = null;
		}

		// errorMsg is shown as given, after the client has been released.
		AlertHelper.showText(context, errorMsg);
	}
	

	/* 기기 인증 과정 관련 */
	
	@Override
	public void finish()
	{
		super.finish();
		
		DebugLog.debug(TAG, "finish");
		
		overridePendingTransition( 0, 0 );
	}	
	
	@Override
	public void onConnected() 
	{
		DebugLog.debug(TAG, "onConnected");
		
		// Once bound, sends SCCOM0071 with no body; ICLoginCertTimeHandler receives this activity
		// in both arguments.
		new TransactionRequest(context).request("SCCOM0071", null,
				new ICLoginCertTimeHandler(this, this));

	}
	
	@Override
	public void onDisconnected() 
	{
		DebugLog.debug(TAG, "onDisconnected");
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus  )
	{
		// Only the first focus gain after the flag is set sends a check, because
		// requestConnectionCheck clears the flag.
		if( hasFocus && needsConnectionCheck )
			requestConnectionCheck();
	}

	/* button control */

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.btn_ic_install_disable: // otp download.
			startOtpInstall();
			break;

		case R.id.btn_ic_login_blue: // otp login.
			requestOtpLogin();
			break;

		default:
			break;
		}
	}
	

	final void handleLoginResult( int code, String message )
	{
		// Checks run in order: onlyLogin first, then a pending native page unless Is2chLoginYn is
		// Y, then code-specific routing. Every path ends in finish.
		if( onlyLogin )
			finish();
		else if( targetNativePage != null
				&& !"Y".equals( LoginSession.getInstance().getIs2chLoginYn() ) )
		{
			PageInfo info = new PageInfo( targetNativePage );
			NativePageLauncher.startNativePage( context, info );
			finish();
		}
		else
		{
			switch( code ) {
				
			// Example: code 1005 with a message containing SCLGN0020 opens that message under
			// ServerConfig.baseUrl in a popup. Any other 1005 message goes through
			// goWebUsingReturnUrl, and any other code only finishes.
			case 1005 :
				// 웹 공지사항(팝업)이 떠야 하는 경우.
				if( message.indexOf( "SCLGN0020" ) != -1 ) // 웹 공지사항 문자열 포함.
					openNoticePage( message ); // 웹 공지사항 팝업 앱을 띄운다.

				else // 그 밖의 경로는 웹 화면으로 이동.
					goWebUsingReturnUrl( message );
				break;
		}
			finish();
		}
	}
	
	final void startPushAgreeRequestor(int code, String message, boolean agree) 
	{

		JSONObject reqParam = new JSONObject();
		
		try {
			String pushStatus = LoginSession.getInstance().getPushStatus();

			// TYPE defaults to C, so any push status other than PUSH0002, null included, sends C;
			// PUSH0002 sends U1.
			String value = "C";
			if("PUSH0001".equals(pushStatus) )
				value = "C";
			else if("PUSH0002".equals(pushStatus) )
				value = "U1";

			reqParam.put("TYPE", value);    // 디바이스 상태 값
			reqParam.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));      // GCM 토큰 값
			reqParam.put("APP_DSCD", "02");   // APP 구분코드
			reqParam.put("SMTPH_OS_TP_NM", "00");   // 단말기 OS 종류
			reqParam.put("PSH_SVC_AGR_YN", agree ? "T" : "F");   // 푸쉬 사용동의 여부 값

		} catch (JSONException e) {
			// A JSON error only prints a stack trace; the request below is still sent with the
			// fields added so far.
			e.printStackTrace();
		}

		// The original login code and message are handed to ICLoginPushHandler together with this
		// activity.
		new TransactionRequest(context).request("SCCNT0007",
				reqParam,
				new ICLoginPushHandler(this, this, code, message));
	}

	private void loginWithCertSign(Intent data)
	{
		// A missing signature closes the screen without sending anything.
		String strSign = data.getStringExtra( "extra_transkey_result_sign" );
		
		// 인증서 서명이 없다면 실패 처리한다.
		if( strSign == null )
		{			
			finish();
			return;
		}
		
		JSONObject msgBody = new JSONObject();
		
		try {
			msgBody.put( "_CERT_SIGN", strSign );
			msgBody.put( "EMP_NO", "" );
			msgBody.put("_CUR_HPHONE_NO", DeviceUtils.getPhoneNumber(context));
			msgBody.put("CUR_APP", "PIB");
			msgBody.put("_CUR_VERSION_NO", DeviceUtils.getVersionName(context));
			msgBody.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));

			// Keys from loginJsonParam are copied after the fixed fields, so a duplicate key
			// overwrites them. Only target is URL-encoded as UTF-8; the other values are copied as
			// strings.
			if( loginJsonParam != null )
			{
				JSONObject newObj = new JSONObject( loginJsonParam );
				Iterator<String> iter = newObj.keys();
				
				while( iter.hasNext() )
				{
					String key = iter.next();
					
					if( key.equals( "target" ) )
					{
						try {
							msgBody.put( key, URLEncoder.encode( newObj.getString( key ), "UTF-8" ) );
						} catch( UnsupportedEncodingException e ) {

							e.printStackTrace();
						}
					}
					else
					{
						msgBody.put( key, newObj.getString( key ) );
					}
				}
			}

			// The hashed device id is added after the merge, so loginJsonParam cannot override it.
			msgBody.put( "_COM_SMT_UNIQUEID", DeviceUtils.getHashedDeviceId(context) );
			
			// IC_CERT_USE is added only when the extra is exactly Y; onSignResult always supplies
			// Y.
			if( data.getStringExtra( "extra_force_ic_cert_login" ) != null )
				if( "Y".equals( data.getStringExtra( "extra_force_ic_cert_login" ) ) )
					msgBody.put( "IC_CERT_USE", "Y" );
		} catch (JSONException e ) {

			// A JSON error is logged and the partly built body is still posted.
			DebugLog.errorWithThrowable( TAG, e.getMessage(), e );
		}
		
		// Unlike the other requests here, this login names ServerConfig.jccUrl and an extra string
		// argument; the reply goes to ICLoginResponseHandler.
		new TransactionRequest( context ).request( ServerConfig.jccUrl,
				"SCLGN0004",
				"c015619",
				msgBody,
				new ICLoginResponseHandler( this, this ) );
	}
	

	/* 웹 공지사항 관련 */
	private void openNoticePage( String url )
	{
		Intent intent = new Intent( context, PopupWebActivity.class );
		intent.putExtra( "extra_url", ServerConfig.baseUrl + url );
	    // setFlags replaces any existing flags, leaving only FLAG_ACTIVITY_CLEAR_TOP.
	    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

	    startActivity( intent );
	}

	void processPushAgreeYn(int code, String message, int errorCode, String errorMessage)
	{
		// One listener serves all three buttons and carries the login code and message plus the
		// earlier error code and message.
		ICLoginRetryDialogListener listener = new ICLoginRetryDialogListener(this, code, message, errorCode, errorMessage);

		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		// Not cancelable, so the user must choose yes, no or next.
		builder.setCancelable( false );
		builder.setTitle( R.string.login_alert_push_agree_title );

		builder.setMessage( R.string.login_alert_arm_push_agree_msg );
		builder.setPositiveButton( R.string.yes, listener );
		builder.setNegativeButton( R.string.no, listener );
		builder.setNeutralButton( R.string.next, listener );

		builder.create().show();
	}

	final void showPushNoticeDialog( int code, String message )
	{
		// Same non-cancelable three-button layout as processPushAgreeYn, but with the plain
		// push-agreement message and a listener that carries no error details.
		ICLoginDialogListener listener = new ICLoginDialogListener( this, code, message );

		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setCancelable( false );
		builder.setTitle( R.string.login_alert_push_agree_title );
		builder.setMessage(R.string.login_alert_push_agree_msg);
		builder.setPositiveButton( R.string.yes, listener );
		builder.setNegativeButton( R.string.no, listener );
		builder.setNeutralButton( R.string.next, listener );

		builder.create().show();
	}
	
	private void onSignResult( String sign )
	{
		DebugLog.debug( TAG, "onResponse, strReturn=" + sign );

		Intent retData = new Intent();
		
		// Setting the forced-login extra makes loginWithCertSign add IC_CERT_USE=Y.
		retData.putExtra( "extra_force_ic_cert_login", "Y" );
		retData.putExtra( "extra_transkey_result_sign", sign );
		
		loginWithCertSign(retData);
	}
	
	private void requestConnectionCheck()
	{
		// The flag is cleared before the request, so later focus gains do not send it again.
		needsConnectionCheck = false;
		// Same SCCOM0071 request as onConnected, but the reply is handled by ICLoginCertHandler.
		new TransactionRequest( context ).request( "SCCOM0071",
				null,
				new ICLoginCertHandler( this, this ) );
	}
}
