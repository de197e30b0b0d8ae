/*
 * Turns a PageInfo's appUrl string into a numeric page id and starts the matching native Activity.
 * It checks the login state where a screen needs it and records some launches in NativePageStack.
 * startNativePage first rejects pages whose URL is not enabled and appUrl values missing from
 * pageIds. A switch on the id then builds an Intent and its extras, or leaves it null. Shared
 * flags, the stack push and any PageInfo extras are applied only when an Intent exists. Returns
 * true only when startActivity was called.
 */
package com.cyritro.pib.smart.common.util;

import android.content.Context;
import android.content.Intent;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.game.findpearl.GameMainActivity;
import com.cyritro.pib.smart.ui.account.AccountBankbookCoverActivity;
import com.cyritro.pib.smart.ui.cert.CertListViewScreen;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;
import com.cyritro.pib.smart.ui.cert.ExportCertViewScreen;
import com.cyritro.pib.smart.ui.cert.ImportCertByAuthCodeScreen;
import com.cyritro.pib.smart.ui.cert.ImportCertByQRCodeGuide;
import com.cyritro.pib.smart.ui.cert.ImportCertByQRCodeScreen;
import com.cyritro.pib.smart.ui.login.LoginSelect;
import com.cyritro.pib.smart.ui.map.WrMapViewerActivity;
import com.cyritro.pib.smart.ui.map.WrWithMapViewerActivity;
import com.cyritro.pib.smart.ui.myqr.MyQRCodeActivity;
import com.cyritro.pib.smart.ui.setting.SettingActivity;
import com.cyritro.pib.smart.ui.setting.SettingAlimActivity;
import com.cyritro.pib.smart.ui.setting.SettingPhoneManageActivity;
import com.cyritro.pib.smart.ui.setting.SettingSNSActivity;
import com.cyritro.pib.smart.ui.setting.SettingVersionActivity;
import com.cyritro.pib.smart.ui.transfer.TransferStep1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativePageLauncher {
	private static final String TAG = NativePageLauncher.class.getSimpleName();

	/**
	 * Maps each appUrl string to a page id; both ACTION_EASY_ACT and ACTION_ACT map to 1, so they
	 * open the same screen.
	 */
	private static final Map pageIds;
	
	static {
		pageIds = new HashMap();
		pageIds.put("ACTION_EASY_ACT", 1);
		pageIds.put("ACTION_ACT", 1);
		pageIds.put("ACTION_ALL_ACCT", 2);
		pageIds.put("ACTION_MANAGE_PHONE", 3);
		pageIds.put("ACTION_QR_CAPTURE", 4);
		pageIds.put("ACTION_QR_MY", 5);
		pageIds.put("ACTION_APP_LOGIN", 6);
		pageIds.put("ACTION_LOGIN_CERT", 7);
		pageIds.put("ACTION_MUFFIN_GAME", 8);
		pageIds.put("ACTION_CERT_COPY_QR", 9);
		pageIds.put("ACTION_CERT_COPY_PUSH", 10);
		pageIds.put("ACTION_CERT_COPY_NUM", 11);
		pageIds.put("ACTION_CERT_EXPORT", 12);
		pageIds.put("ACTION_CERT_MANAGE", 13);
		pageIds.put("ACTION_CONFIG", 14);
		pageIds.put("ACTION_CONFIG_INIT", 15);
		pageIds.put("ACTION_CONFIG_ACT", 16);
		pageIds.put("ACTION_CONFIG_CERT", 17);
		pageIds.put("ACTION_CONFIG_PUSH", 18);
		pageIds.put("ACTION_CONFIG_SNS", 19);
		pageIds.put("ACTION_CONFIG_DATA", 20);
		pageIds.put("ACTION_CONFIG_VER", 21);
		pageIds.put("ACTION_ALL_BRANCH", 22);
		pageIds.put("ACTION_MAP_APT", 23);
		pageIds.put("ACTION_MAP_COUPON", 24);
		pageIds.put("ACTION_CERT_EXPORT_PROC", 25);
		pageIds.put("ACTION_ALL_WITH", 26);
	}
	
	/**
	 * Looks the string up in pageIds, e.g. "ACTION_CONFIG_VER" gives 21; a null or unknown string
	 * gives -1.
	 */
	public static int pageIdOf(String appUrl) {
		Integer i = (Integer) pageIds.get(appUrl);
		return i == null ? -1 : i.intValue();
	}
	
	/**
	 * 앱에서 처리하는 페이지를 실행한다.
	 */
	public static boolean startNativePage(Context context, PageInfo pageInfo) {
		return startNativePage(context, pageInfo, false);
	}

	/**
	 * singleTask only adds FLAG_ACTIVITY_SINGLE_TOP; CLEAR_TOP is added in every launch.
	 */
	public static boolean startNativePage(Context context, PageInfo pageInfo, boolean singleTask) {
		if (!pageInfo.isUrlEnabled()) {
			DebugLog.warn(TAG, "startNativePage, Not native page, actionURL="
					+ pageInfo.actionUrl);
			return false;
		}

		// A null appUrl also ends up here, since HashMap returns null for a missing or null key.
		Integer idInteger = (Integer)pageIds.get(pageInfo.appUrl);
		if (idInteger == null) {
			DebugLog.warn(TAG, "startNativePage, Unknown appURL=" + pageInfo.appUrl);
			return false;
		}

		// Set only for logged-in transfer and account screens and for map screens opened in search
		// mode; those launches are pushed onto NativePageStack.
		boolean addToStack = false;
		Intent intent = null;
		switch (idInteger.intValue()) {
		// 간편(즉석)송금
		case 1:
			// If the user is not logged in, opens LoginSelect with the requested appUrl. When
			// appId is set, it also passes a JSON payload such as
			// {"ACTION_CODE":"ACT1009","ACTION_PARAM":{"APP_ID":id,"APP_URL":"ACTION_ACT"}}.
			// APP_URL is fixed to ACTION_ACT even when the request came in as ACTION_EASY_ACT.
			if (LoginSession.getInstance().isLoggedIn()) {
				intent = new Intent(context, TransferStep1.class);
				addToStack = true;
			} else {
				intent = new Intent(context, LoginSelect.class);
				intent.putExtra("extra_target_native_page", pageInfo.appUrl);

				// appID값이 있으면 로그인 후 실행할 액션 정보를 함께 전달
				try {
					if (pageInfo.appId != null) {
						JSONObject actCode = new JSONObject();
						actCode.put("ACTION_CODE", "ACT1009");
						JSONObject actParam = new JSONObject();
						actParam.put("APP_ID", pageInfo.appId);
						actParam.put("APP_URL", "ACTION_ACT");
						actCode.put("ACTION_PARAM", actParam);
						intent.putExtra("extra_login_json_param", actCode.toString());
					}
				} catch (JSONException e) {
					// A JSON failure is only logged; the login Intent is still started without the
					// payload extra.
					DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
				}
			}
			break;
			
		// 전계좌조회
		case 2:
			if (LoginSession.getInstance().isLoggedIn()) {
				intent = new Intent(context, AccountBankbookCoverActivity.class);
				addToStack = true;
			} else {
				intent = new Intent(context, LoginSelect.class);
				intent.putExtra("extra_target_native_page", pageInfo.appUrl);

				// appID값이 있으면 로그인 후 실행할 액션 정보를 함께 전달
				try {
					if (pageInfo.appId != null) {
						JSONObject actCode = new JSONObject();
						actCode.put("ACTION_CODE", "ACT1009");
						JSONObject actParam = new JSONObject();
						actParam.put("APP_ID", pageInfo.appId);
						actParam.put("APP_URL", "ACTION_ALL_ACCT");
						actCode.put("ACTION_PARAM", actParam);
						intent.putExtra("extra_login_json_param", actCode.toString());
					}
				} catch (JSONException e) {
					DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
				}
			}
			break;
			
		// 전계좌지점조회
		case 22:
			intent = new Intent(context, WrMapViewerActivity.class);
			// An empty or null reqParam opens branch search and is pushed on the stack; otherwise
			// reqParam is shown as post data and the launch is not pushed.
			if (pageInfo.reqParam == null || pageInfo.reqParam.length() == 0) {
				intent.putExtra("extra_action_data", WrMapViewerActivity.branchSearchAction);
				addToStack = true;
			}
			else {
				intent.putExtra("extra_action_data", WrMapViewerActivity.branchShowAction);
				intent.putExtra("extra_post_data", pageInfo.reqParam);
			}
			break;
			
		// 휴대폰 명의변경
		case 3:
			intent = new Intent(context, SettingPhoneManageActivity.class);
			break;
			
		// QR판독기
		case 4:
			intent = new Intent(context, MyQRCodeActivity.class);
			// Cases 4 and 5 open the same Activity and differ only in SCAN_MODE, 1 for scanning
			// and 0 for showing the user's own code.
			intent.putExtra("SCAN_MODE", 1);
			break;
			
		// 나의QR(QR생성기)
		case 5:
			intent = new Intent(context, MyQRCodeActivity.class);
			intent.putExtra("SCAN_MODE", 0);
			break;

		// 앱로그인
		case 6:
			intent = new Intent(context, LoginSelect.class);
			break;
			
		// 인증서 로그인
		case 7:
			intent = new Intent(context, LoginSelect.class);
			// Same login screen as case 6, but with a login-type extra set.
			intent.putExtra("extra_login_type", 101);
			break;
			
		// 게임
		case 8:
			if (LoginSession.getInstance().isLoggedIn()) {
				intent = new Intent(context, GameMainActivity.class);
			} else {
				// Unlike cases 1 and 2, the game redirect uses a fixed target page and never sends
				// the JSON payload; the game screen is not pushed on the stack.
				intent = new Intent(context, LoginSelect.class);
				intent.putExtra("extra_target_native_page", "ACTION_MUFFIN_GAME");
			}
			break;
			
		// 공인인증서 복사
		case 9:
			//QR
			intent = new Intent(context, ImportCertByQRCodeScreen.class);
			break;

		case 10:
			intent = new Intent(context, ImportCertByQRCodeGuide.class);
			break;

		case 11:
			//인증코드
			intent = new Intent(context, ImportCertByAuthCodeScreen.class);
			break;
			
		case 12:
			// Cases 12 and 17 open the same certificate list filtered by AppConfig's oid,
			// differing only in the list-type extra (18 versus 1).
			intent = new Intent(context, CertSimpleListScreen.class);
			intent.putExtra("search_value_key", AppConfig.getInstance().oid);
			intent.putExtra("extra_cert_list_type", 18);
			break;
		
		case 13:
			intent = new Intent(context, CertListViewScreen.class);
			break;
			
		case 14:
			intent = new Intent(context, SettingActivity.class);
			break;
			
		// 초기설정
		case 15:
			// Cases 15, 16, 20 and default leave the Intent null, so startNativePage returns false
			// without launching anything.
			intent = null;
			break;
			
		// 간편실행관리
		case 16:
			intent = null;
			break;
			
		// 인증서관리
		case 17:
			intent = new Intent(context, CertSimpleListScreen.class);
			intent.putExtra("search_value_key", AppConfig.getInstance().oid);
			intent.putExtra("extra_cert_list_type", 1);
			break;
			
		// PUSH관리
		case 18:
			intent = new Intent(context, SettingAlimActivity.class);
			break;
			
		case 19:
			intent = new Intent(context, SettingSNSActivity.class);
			break;
			
		// 데이터관리
		case 20:
			intent = null;
			break;
			
		// 버전정보
		case 21:
			intent = new Intent(context, SettingVersionActivity.class);
			break;
		
		// 아파트브랜드
		case 23:
			intent = new Intent(context, WrMapViewerActivity.class);
			if (pageInfo.reqParam == null || pageInfo.reqParam.length() == 0) {
				// Cases 23, 24 and 26 follow the same search-or-show rule as case 22, with their
				// own action constants.
				intent.putExtra("extra_action_data", WrMapViewerActivity.apartSearchAction);
				addToStack = true;
			}
			else {
				intent.putExtra("extra_action_data", WrMapViewerActivity.apartShowAction);
				intent.putExtra("extra_post_data", pageInfo.reqParam);
			}
			break;
			
		// 쿠폰
		case 24:
			intent = new Intent(context, WrMapViewerActivity.class);
			if (pageInfo.reqParam == null || pageInfo.reqParam.length() == 0) {
				intent.putExtra("extra_action_data", WrMapViewerActivity.couponSearchAction);
				addToStack = true;
			}
			else {
				intent.putExtra("extra_action_data", WrMapViewerActivity.couponShowAction);
				intent.putExtra("extra_post_data", pageInfo.reqParam);
			}
			break;
			
		case 25://공인인증서내보내기
			// Without a non-empty reqParam the Intent stays null and the method returns false.
			if( pageInfo.reqParam != null && pageInfo.reqParam.length() > 0 )
			{
				intent = new Intent(context, ExportCertViewScreen.class);
				intent.putExtra("subject_rdn_key", pageInfo.reqParam);
			}
			break;
			
		case 26:
			intent = new Intent(context, WrWithMapViewerActivity.class);
			if (pageInfo.reqParam == null || pageInfo.reqParam.length() == 0) {
				intent.putExtra("extra_action_data", WrWithMapViewerActivity.ACTION_SEARCH);
				addToStack = true;
			}
			else {
				intent.putExtra("extra_action_data", WrWithMapViewerActivity.ACTION_SHOW);
				intent.putExtra("extra_post_data", pageInfo.reqParam);
			}
			break;

		default:
			intent = null;
			break;
		}

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (singleTask)
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// The page id is stored alongside the flag so the launched screen can tell it was
			// pushed and under which id.
			if (addToStack) {
				NativePageStack.getInstance().pushPage(pageInfo);
				intent.putExtra("extra_is_added_to_page_stack", true);
				intent.putExtra("extra_native_page_id", idInteger.intValue());
			}
			// Copied after the launcher's own extras, so a same-named key in pageInfo.extras
			// replaces the value set above.
			if (pageInfo.extras != null) {
				intent.putExtras(pageInfo.extras);
			}
			context.startActivity(intent);
			return true;
		}

		return false;
	}
}
