package com.cyritro.pib.smart.common.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.Base64Util;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class AppHelper {
	
	/**
	 * 버전 코드가 붙은 키값을 리턴한다.
	 * @param context 컨텍스트
	 * @return 키값
	 */
	public static String getVersionedCacheKey(Context context) {
		// Produces a key like "1.2.0_15" for version name 1.2.0 and version code 15. If the
		// package lookup fails, the key is the version name alone.
		String versionName = DeviceUtils.getVersionName(context);
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int verCode = packageInfo.versionCode;
			versionName += "_" + verCode;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	/**
	 * 스트링을 BASE64 인코딩 한다.
	 * @param value 인코딩 할 스트링
	 * @return 인코딩 된 결과
	 * @throws UnsupportedEncodingException 해당 인코딩 지원 안할 시
	 */
	public static String encodeString(String value) throws UnsupportedEncodingException {
		// A null value encodes to an empty string instead of failing.
		if (value != null)
			return Base64Util.encode(value.getBytes("UTF-8"));
		return "";
	}
	
	/**
	 * 외부 앱에서 URL을 오픈한다.
	 * @param context 컨텍스트
	 * @param link 오픈할 URL
	 */
	public static void openUrl(Context context, String link) {
		// Throws ActivityNotFoundException when no app can handle the link, and nothing here
		// catches it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		context.startActivity(intent);
	}
	
	/**
	 * 설치된 앱을 실행한다.
	 * @param context 컨텍스트
	 * @param appPackage 패키지 이름
	 * @param action move action의 페이지 정보
	 * @throws ActivityNotFoundException 실행할 액티비티가 없을 시
	 */
	public static void launchApp(Context context, String appPackage, PageInfo action) {
		// 특정 앱의 콤포넌트명을 구한다
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setPackage(appPackage);
	    // Only the package's launcher activity is looked up, and the explicit component below is
	    // built from it.
	    ResolveInfo resolveinfo = context.getPackageManager().resolveActivity(intent, 0);
	    
	    if (resolveinfo != null) {
	        
	    	ComponentName cname = new ComponentName(appPackage, resolveinfo.activityInfo.name);
	        
	        Intent intentApp = new Intent(Intent.ACTION_MAIN);
	        intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
	        intentApp.setComponent(cname);
	        // NEW_TASK opens the target in its own task. CLEAR_TOP and RESET_TASK_IF_NEEDED bring
	        // it back to its launcher screen if it is already running.
	        intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
	        		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        
	        if(action != null) {
	        	try {
	        		// The target app reads the page to open from this extra. If serialization
	        		// fails, the app still launches without it.
	        		intentApp.putExtra("extra_page_move_action", action.toJsonString());
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	
	        }
	        
	        context.startActivity(intentApp);
	        
	    } else {
	        // Thrown when the package has no launcher activity, for example when it is not
	        // installed.
	        throw new ActivityNotFoundException();
	    }
	}
	
	/**
	 * The URL opens only if the user confirms, and cancel does nothing.
	 */
	public static void showOpenUrlDialog(Context context, String url, String message) {
		AlertHelper.showTextOkCancel(context, message, new UrlOpenListener(url, context));
	}
	
	/**
	 * 앱 전환시 토큰 값을 이용해서 이동한다.
	 * @param context 컨텍스트
	 * @param appPackage 패키지 이름
	 * @param token 토큰 값
	 * @param action move action의 페이지 정보
	 */
	public static void launchAppWithToken(Context context, String appPackage, String token, PageInfo action) {
		// 특정 앱의 콤포넌트명을 구한다
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(appPackage);
		ResolveInfo resolveinfo = context.getPackageManager().resolveActivity(intent, 0);
		
		if (resolveinfo != null) {
		    
			ComponentName cname = new ComponentName(appPackage, resolveinfo.activityInfo.name);
		    
		    Intent intentApp = new Intent(Intent.ACTION_MAIN);
		    intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
		    intentApp.setComponent(cname);
		    intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
		    		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    // The receiving app takes the SSO token under this key. The rest matches launchApp.
		    intentApp.putExtra("SSOTOKEN", token);
		    
		    if(action != null) {
		    	try {
		    		intentApp.putExtra("extra_page_move_action", action.toJsonString());
		    	}
		    	catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	
		    }
		    
		    context.startActivity(intentApp);
		    
		} else {
		    throw new ActivityNotFoundException();
		}
	}
	
	/**
	 * 파일을 삭제한다.
	 * @param path 파일 패스
	 * @param context 컨텍스트
	 */
	public static void clearFiles(File path, Context context) {
		// A null path clears the app cache directory. Subdirectories are emptied recursively, but
		// the directories themselves are kept.
		if (path == null)
			path = context.getCacheDir();
		
		if (path != null) {
			try {
				File[] files = path.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						clearFiles(files[i], context);
					}
					else{
						files[i].delete();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 어플리케이션 이름을 반환한다.
	 * @param context 컨텍스트
	 * @return 어플리케이션 이름
	 */
	public static String getAppName(Context context){
		String appName = context.getString(R.string.codeguard_app_name);
		
		return appName;
	}
	
	/**
	 * base64 디코딩한다. 
	 * @param encoded 디코딩할 스트링
	 * @return 디코딩 된 결과
	 * @throws IOException 
	 */
	public static String decodeString(String encoded)
	    throws IOException {
		String ret = null;

		if (encoded != null) {
			// A null input decodes to an empty string.
			ret = new String(Base64Util.decode(encoded.getBytes("UTF-8")));
		} else {
			ret = "";
		}

		return ret;
	}
	
	/**
	 * 토큰 없는 앱이동을 수행한다.
	 * @param activity 액티비티
	 * @param item 이동할 앱 정보
	 * @param action move action의 페이지 정보
	 */
	public static void moveToAppWithoutToken(WebBaseActivity activity, AppInfo item, PageInfo action){
		// Same flow as moveToApp but without the SSO token step. Installed apps open directly or
		// through the page popup, and others get a prompt.
		if (DeviceUtils.isLaunchable(activity, item.packageName)) {
			// SMTPOT apps show a confirmation popup first when the app-move notice setting is on.
			if ("SMTPOT".equals(item.appId) && ConfigPreferences.isAppMoveNotiSetting(activity)) {
		    	activity.showPagePopup(item, action, null);
	    	} else {
	    		launchApp(activity, item.packageName, action);
	    	}
		} else {
			// When the app is not installed, SMTPOT apps get the app popup and others are asked to
			// open item.url.
			if ("SMTPOT".equals(item.appId)){
				activity.showAppPopup(item);
			}
			else{
				showOpenUrlDialog(activity, item.url, item.message);
			}
		}
	}
	
	/**
	 * 어플리케이션 category name을 반환한다.
	 * @param context 컨텍스트
	 * @return category name
	 */
	public static String getCategory(Context context){
		String category = context.getString(R.string.codeguard_category);
		
		return category;
	}

	
	/**
	 * 버전 값 저장한다. 
	 * @param context 컨텍스트
	 */
	public static void saveVersionName(Context context){
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			// Stores the current version name so hasVersionChanged can compare against it on a
			// later start.
			ConfigPreferences.setBeforeAppVersionName(context, packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 버전 변경 확인.
	 * @param context 컨텍스트
	 * @return 버전이 변경됐으면 true
	 */
	public static boolean hasVersionChanged(Context context){
		// Any lookup or preference failure yields false, as if the version were unchanged.
		boolean result = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			if(packageInfo != null){
				String beforeVerName = ConfigPreferences.getBeforeAppVersionName(context);
				
				if(!beforeVerName.equals(packageInfo.versionName)){
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * WebView 캐시를 초기화 한다.
	 * @param context 컨텍스트
	 */
	public static void clearWebViewCache(Context context) {
		// A WebView instance is needed to clear the shared cache, and true also removes
		// disk-cached files. WebView must be created on the main thread.
		WebView wv = new WebView(context);
		wv.clearCache(true);
		wv.destroy();

		// The WebView database files are removed by name as well.
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	
	/**
	 * 다른 앱으로 이동한다.
	 * @param activity 액티비티
	 * @param item 이동할 앱 정보
	 * @param action move action의 페이지 정보
	 */
	public static void moveToApp(WebBaseActivity activity, AppInfo item, PageInfo action){
		if (DeviceUtils.isLaunchable(activity, item.packageName)) {
			// A token is fetched only when the user is logged in and the app requires login ("T").
			// The launch then continues in SsoTokenCallback.
			if (LoginSession.getInstance().isLoggedIn()
					&& "T".equals(item.loginRequired)) {
				// 1. SSO 토큰을 받아온다.
				new TransactionRequest(activity).request("SCCOM0068", null,
						new SsoTokenCallback(activity, item, activity, action));
			} else {
				if ("SMTPOT".equals(item.appId) && ConfigPreferences.isAppMoveNotiSetting(activity)) {
			    	activity.showPagePopup(item, action, null);
		    	} else {
		    		launchApp(activity, item.packageName, action);
		    	}
			}
		} else {
			if ("SMTPOT".equals(item.appId)){
				activity.showAppPopup(item);
			}
			else{
				showOpenUrlDialog(activity, item.url, item.message);
			}
		}
	}
}
