/*
 * Runs the second transfer step, in which the user types the withdrawal account password on a
 * secure keypad. It reads the EasyTransferInfo from the intent, shows its withdrawal account
 * number and wires a keypad object into the password views using the settings from
 * buildKeypadIntent. a(Intent) accepts a result only when its length is 4, stores the cipher text
 * in transferInput and starts TransferStep3; goToStep3 also sets needsKeypadReset so that onResume
 * clears the keypad on return. Delete and re-enter act at once, while next, first and previous
 * pass the shared 400 ms double-tap guard.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 이체 2단계: 출금계좌 비밀번호 입력
 */
public class TransferStep2 extends TransferBaseActivity implements View.OnClickListener,
		com.softsecurity.transkey.c, com.softsecurity.transkey.d {

	/** transkey 에서 사용할 변수 모음 */
	private EasyTransferInfo transferInput;
	private com.softsecurity.transkey.j keypad;
	/**
	 * Set by goToStep3 and cleared only after resetKeypad succeeds, so a failed reset is retried
	 * on the next resume.
	 */
	private boolean needsKeypadReset;

	private ScrollView scrollView;
	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_step_2);
		// A rebuilt instance goes back to the main screen without creating the keypad.
		if (savedInstanceState != null) {
			goMainActivity();
			return;
		}

		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only true after a move to step 3, so the first resume after creation does not reset.
		if (needsKeypadReset) {
			resetKeypad();
		}
	}

	/**
	 * 키패드 입력 한 글자 삭제
	 */
	public void deleteLastChar() {
		// Any keypad exception is printed and the input is left as it is.
		try {
			keypad.g();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 키패드 입력을 초기화하고 콘텐츠 끝으로 스크롤
	 */
	public void initCategoryMenu() {
		// Clears the typed password and then scrolls the content to its end.
		try {
			resetKeypad();
			scrollToEnd(scrollView, contentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		// The transfer info from step 1 must be present, since its display account number is read
		// a few lines below.
		transferInput = getIntent().getParcelableExtra("extra_easy_transfer_input_info");

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		contentView = findViewById(R.id.ll_contents_view);

		ImageView gageView = (ImageView) findViewById(R.id.iv_gage_bar);
		// 2 is this screen's step number in the progress gauge.
		applyStepWidth(gageView, 2);

		TextView accountNoView = (TextView) findViewById(R.id.tv_withdraw_accnt_nubmer);
		accountNoView.setText(transferInput.withdrawDisplayAccountNo);

		View keypadPlaceholder = findViewById(R.id.transkey_editbox);
		EditText passwordView = (EditText) keypadPlaceholder.findViewById(R.id.editText);
		LinearLayout passwordLayout = (LinearLayout) keypadPlaceholder.findViewById(R.id.keylayout);
		HorizontalScrollView keypadScrollView = (HorizontalScrollView) keypadPlaceholder
				.findViewById(R.id.keyscroll);
		RelativeLayout keypadBallon = (RelativeLayout) findViewById(R.id.keypadBallon);
		FrameLayout keypadContainer = (FrameLayout) findViewById(R.id.keypadContainer);
		try {
			keypad = new com.softsecurity.transkey.j(context);
			// This activity is registered twice, once as each of the two keypad interfaces it
			// implements.
			keypad.a((com.softsecurity.transkey.c) this);
			keypad.a((com.softsecurity.transkey.d) this);

			Intent keypadIntent = buildKeypadIntent();

			keypad.a(keypadIntent, keypadContainer, passwordView, keypadScrollView,
					passwordLayout, null, keypadBallon);
			keypad.a(4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List clickEvents = new ArrayList();
		clickEvents.add(findViewById(R.id.ll_delete)); // 한 글자 삭제
		clickEvents.add(findViewById(R.id.btn_edit)); // 비밀번호 다시 입력하기
		clickEvents.add(findViewById(R.id.btn_first)); // 처음으로
		clickEvents.add(findViewById(R.id.ll_next)); // 확인 후 다음 step3 이동
		clickEvents.add(findViewById(R.id.ll_previous)); // 이전 단계

		for (View clickEvent : (List<View>) clickEvents) {
			clickEvent.setOnClickListener(this);
		}

		// The first scroll to the end is delayed 800 ms after the views are set up.
		scrollToEndDelayed(scrollView, contentView, true, 800);
	}

	/**
	 * 보안 키패드 설정 인텐트 생성
	 */
	private Intent buildKeypadIntent() {
		Intent intent = new Intent(context, com.softsecurity.transkey.h.class);
		intent.putExtra("mTK_keypadType", 4); // 키패드 지정
		// The stored preference chooses between the input type values 2 and 3.
		intent.putExtra("mTK_inputType", ConfigPreferences.isTranskeyInputTextVisibility(context) ? 2 : 3);
		// The limit of 4 matches the length check in a(Intent).
		intent.putExtra("mTK_maxLength", 4); // 최대 입력 글자수
		intent.putExtra("mTK_setHint", getString(R.string.transfer_account_password_hint));
		intent.putExtra("mTK_setHintTextSize", 24);
		intent.putExtra("mTK_cryptType", 1);
		// The session's keypad key string is converted to bytes with the platform default charset.
		intent.putExtra("mTK_secureKey", LoginSession.getInstance().getSecKeypadKey().getBytes());
		// 태블릿이면 입력 글자 크기를 줄이고 아니면 그대로
		if (DeviceUtils.isTablet(context)) {
			intent.putExtra("mTK_SetEditCharReduceRate", 25);
		} else {
			intent.putExtra("mTK_SetEditCharReduceRate", 0);
		}
		intent.putExtra("mTK_UseTalkBack", true); // Talk Back 가능
		// 테스트 환경에서는 화면 캡처 허용
		if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
			intent.putExtra("mTK_Prevent_Capture", false);
		} else {
			intent.putExtra("mTK_Prevent_Capture", true);
		}
		intent.putExtra("mTK_showCursor", true); // cursor 보여주기
		intent.putExtra("mTK_Use_ATM_Mode", true); // ATM 모드 사용
		return intent;
	}

	/**
	 * 키패드 입력 초기화
	 */
	private void resetKeypad() {
		try {
			keypad.f();
			keypad.a();
			needsKeypadReset = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 콘텐츠뷰를 스크롤 끝까지 이동
	 */
	@Override
	public void a(int diff) {
		// The diff value is ignored; the content is always scrolled fully to the end.
		scrollToEnd(scrollView, contentView);
	}

	/**
	 * 입력 완료 시 비밀번호 길이를 확인하고 다음 단계로 이동
	 */
	@Override
	public void a(Intent intent) {
		// 4자리 계좌비밀번호 확인
		String mac = intent.getStringExtra("mTK_cipherData");
		// A missing length extra reads as 0, for example: 0 gives the "not entered" message, 3
		// gives the "invalid" message and 4 moves on.
		int len = intent.getIntExtra("mTK_dataLength", 0);
		if (len != 4) {
			int message;
			if (len == 0) {
				message = R.string.transfer_alert_not_input_withdraw_accnt_pw;
			} else {
				message = R.string.transfer_alert_invalid_withdraw_accnt_pw;
			}
			AlertHelper.showMessage(context, message);
		} else {
			goToStep3(mac);
		}
	}

	/**
	 * Intents delivered here are ignored.
	 */
	@Override
	public void b(Intent intent) {
	}

	/**
	 * 암호화된 비밀번호를 담아 3단계로 이동한다. 돌아오면 onResume 에서 키패드를 초기화한다.
	 */
	private void goToStep3(String mac) {
		// The same transferInput object is updated, so a later entry after returning from step 3
		// overwrites the earlier cipher text.
		transferInput.encryptedPassword = mac;
		needsKeypadReset = true;
		Intent intent = new Intent(this, TransferStep3.class);
		intent.putExtra("extra_easy_transfer_input_info", transferInput);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Delete and re-enter are handled before the time check and return at once, so they are
		// never throttled and do not update transferId.
		switch (view.getId()) {
		case R.id.ll_delete: // 한 글자 삭제
			deleteLastChar();
			return;
		case R.id.btn_edit: // 비밀번호 다시 입력하기
			initCategoryMenu();
			return;
		}

		long nowId = SystemClock.elapsedRealtime();
		// Taps within 400 ms of the last accepted one are dropped; for example, after 5000 ms a
		// tap at 5399 is ignored and one at 5400 is handled.
		if (nowId < transferId + 400) {
			return;
		}
		transferId = nowId;

		switch (view.getId()) {
		case R.id.ll_next: // 확인 후 다음 step3 이동
			keypad.e();
			break;
		case R.id.btn_first: // 처음으로
			showCancelConfirm();
			break;
		case R.id.ll_previous: // 이전 단계로
			onBackPressed();
			break;
		}
	}
}
