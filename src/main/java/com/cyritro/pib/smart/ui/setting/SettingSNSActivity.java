/*
 * Shows a login and a logout button for each of Facebook and Twitter, keeping exactly one of each
 * pair visible according to the login state. Clicks start login or logout through FacebookHelper
 * and TwitterHelper. Logout flips the buttons at once, while login results come back through
 * onActivityResult and flip them there. Twitter state is read once in onCreate, and Facebook state
 * on every onResume. The active Facebook Session is saved into the instance-state bundle.
 */
package com.cyritro.pib.smart.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.sns.FacebookHelper;
import com.cyritro.pib.smart.common.sns.TwitterHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;

public class SettingSNSActivity extends WebBaseActivity implements View.OnClickListener {

	/** 페이스북 로그인 버튼 */
	private Button facebookLoginButton = null;

	/** 페이스북 로그아웃 버튼 */
	private Button facebookLogoutButton = null;

	/** 트위터 로그인 버튼 */
	private Button twitterLoginButton = null;

	/** 트위터 로그아웃 버튼 */
	private Button twitterLogoutButton = null;

	/**
	 * Login/Logout 페이스북 버튼상태 갱신
	 * 
	 * @param isLoggedIn 로그인 여부
	 */
	public void updateFacebookButtons(boolean isLoggedIn) {
		// Takes the state as given rather than asking the helper, so callers must pass the real
		// outcome. Each branch hides one button before showing the other.
		if (isLoggedIn) {
			facebookLoginButton.setVisibility(View.GONE);
			facebookLogoutButton.setVisibility(View.VISIBLE);
		} else {
			facebookLogoutButton.setVisibility(View.GONE);
			facebookLoginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Login/Logout 트위터 버튼상태 갱신
	 * 
	 * @param isLoggedIn 로그인 여부
	 */
	public void updateTwitterButtons(boolean isLoggedIn) {
		if (isLoggedIn) {
			twitterLoginButton.setVisibility(View.GONE);
			twitterLogoutButton.setVisibility(View.VISIBLE);
		} else {
			twitterLogoutButton.setVisibility(View.GONE);
			twitterLoginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 페이스북 로그인 상태에 따른 버튼상태 갱신
	 */
	public void refreshFacebookState() {
		// Unlike updateFacebookButtons, this asks the helper for the current login state, so it is
		// the one to use when the state is unknown.
		FacebookHelper fb = FacebookHelper.create(activity);
		if (fb.isLoggedIn()) {
			facebookLoginButton.setVisibility(View.GONE);
			facebookLogoutButton.setVisibility(View.VISIBLE);
		} else {
			facebookLogoutButton.setVisibility(View.GONE);
			facebookLoginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 트위터 로그인 상태에 따른 버튼상태 갱신
	 */
	public void refreshTwitterState() {
		TwitterHelper twitter = TwitterHelper.getInstance(activity);
		if (twitter.isLoggedIn()) {
			twitterLoginButton.setVisibility(View.GONE);
			twitterLogoutButton.setVisibility(View.VISIBLE);
		} else {
			twitterLogoutButton.setVisibility(View.GONE);
			twitterLoginButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			DebugLog.debug(this.tagName, "===onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
			// Only request codes 10 and 11 are handled, and any other code is ignored. Any
			// exception, such as one from a null data intent, is printed and leaves the buttons
			// unchanged.
			switch (requestCode) {
			case 10:
				// 트위터 oauth 인증 결과
				if (resultCode == Activity.RESULT_OK) {
					// The OAuth verifier goes to the shared helper, which exchanges it for the access
					// token, and the buttons switch to logged in without asking the helper again.
					TwitterHelper twitter = TwitterHelper.getInstance(activity);
					String retVerifier = data.getStringExtra("oauth_verifier");
					twitter.setOauthVerifier(retVerifier);
					twitter.postTweet(retVerifier);

					// 로그인 상태로 버튼 전환
					updateTwitterButtons(true/*isLoggedIn*/);
				}
				break;
			case 11:
				// Facebook, android sdk 사용
				if (resultCode == Activity.RESULT_OK) {
					Session session = Session.getActiveSession();
					// The result must reach the session before its token is read, since the SDK
					// completes the login inside this call.
					session.onActivityResult(activity,
							requestCode, resultCode, data);
					String accessToken = session.getAccessToken();
					DebugLog.debug(this.tagName, "================= accessToken : " + (TextUtils.isEmpty(accessToken) ? "empty" : "received"));
					// An empty token leaves the stored token and the buttons untouched. Otherwise
					// refreshFacebookState asks the helper rather than assuming success.
					if(!TextUtils.isEmpty(accessToken)) {
						ConfigPreferences.setFacebookToken(activity, accessToken);
						// 로그인 상태로 버튼 전환
						refreshFacebookState();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Declared outside the switch so that both Facebook cases can share it.
		FacebookHelper fb = null;
		switch (v.getId()) {
		case R.id.bt_facebook_login_button: {
			fb = FacebookHelper.create(activity);
			// The publish flag must be set before login so that it is in effect when the login
			// starts.
			fb.setShouldPublish(false);
			// Buttons are not changed here. They change later, through onActivityResult or the
			// refresh in onResume.
			fb.login();
			break;
		}
		case R.id.bt_facebook_logout_button:
			fb = FacebookHelper.create(activity);
			fb.logout();
			updateFacebookButtons(false);
			break;
		case R.id.bt_twitter_login_button:
			// A variable declared in one case stays in scope for the later cases, so the logout
			// case assigns it rather than declaring it again.
			TwitterHelper twitter = TwitterHelper.getInstance(activity);
			twitter.login();
			break;
		case R.id.bt_twitter_logout_button:
			twitter = TwitterHelper.getInstance(activity);
			twitter.logout();
			updateTwitterButtons(false);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sns);

		TopNavigationBar navBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
		if (navBar != null) {
			navBar.setBarType(2);
			navBar.setTitle(R.string.setting_menu_sns);
		}

		facebookLoginButton = (Button) findViewById(R.id.bt_facebook_login_button);
		facebookLogoutButton = (Button) findViewById(R.id.bt_facebook_logout_button);
		twitterLoginButton = (Button) findViewById(R.id.bt_twitter_login_button);
		twitterLogoutButton = (Button) findViewById(R.id.bt_twitter_logout_button);

		facebookLoginButton.setOnClickListener(this);
		facebookLogoutButton.setOnClickListener(this);
		twitterLoginButton.setOnClickListener(this);
		twitterLogoutButton.setOnClickListener(this);

		// Twitter state is checked only here, while Facebook is checked again in onResume each
		// time the screen returns.
		refreshTwitterState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshFacebookState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the active Facebook session in the bundle so it can be restored along with the
		// activity.
		Session.saveSession(session, outState);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
