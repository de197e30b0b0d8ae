/*
 * Collects secure-keypad input for the TransKeyParam items passed in the launching Intent and
 * returns their encrypted results to the caller. onCreate reads the extras, sorts the items and
 * calls initViews. initViews builds one row per item, chosen by its type code, and fills
 * keypadControllers, focusViews and inputLengthViews at the same index. Keypad completion arrives
 * in a(Intent), which stores a TransKeyResult in resultMap under currentIndex and may call
 * completeTranskeyInput. That method checks OTP, IC certificate, status and fingerprint
 * preconditions, prompts for unfilled rows, verifies the certificate password and then finishes
 * with RESULT_OK.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.cert.CertManager;
import com.cyritro.pib.smart.ui.setting.SettingSimpleLoginActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.nortevia.xecure.setup.ResourceSetup;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.DimenUtil;
import com.cyritro.smart.common.auth.OtpListener;
import com.cyritro.smart.common.auth.OtpServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCardTransKeyActivity extends WebBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, com.softsecurity.transkey.c, com.softsecurity.transkey.d, OtpListener {
	/**
	 * Taken from extra_cert_list_type and 0 when that extra is absent. The values 2 and 32 switch
	 * initViews and onClick to the alternative login layouts, and 32 also drives the six PIN
	 * boxes.
	 */
	private int loginType;
	/**
	 * Sorted in onCreate. Its indexes are the keys of resultMap and the positions in
	 * keypadControllers, focusViews and inputLengthViews, so all of these must stay aligned.
	 */
	private ArrayList transKeyItems;
	/**
	 * collapseDummyView scrolls the ScrollView back to this vertical offset.
	 */
	int scrollY;
	/**
	 * Raised only while focusItem calls a(boolean) on the previous row's controller. If a(Intent)
	 * runs during that call, it stores the result but skips collapseDummyView.
	 */
	private boolean suppressCallback;
	/**
	 * Set by beginSubmit and cleared first thing in completeTranskeyInput. While it is set,
	 * a(Intent) always proceeds to completeTranskeyInput, even when programmaticFocus is up.
	 */
	private boolean submitPending;
	/**
	 * True when initViews built exactly one row and there were no OTP or security-card rows. In
	 * that case b(Intent) cancels the whole activity instead of clearing the field.
	 */
	private boolean cancelOnDone;
	/**
	 * Raised around selectItem calls made by auto-advance and by row taps. A result that arrives
	 * while it is up is stored without running completeTranskeyInput.
	 */
	boolean programmaticFocus;
	private String certSubject;
	private String certIssuer;
	private String certExpire;
	/**
	 * Defaults to 101 when the extra is missing. It is passed to checkSignCert.
	 */
	private int certKeyId;
	/**
	 * When this is null or empty, validateCertPassword skips the password check entirely.
	 */
	private String certKeyRdn;
	/**
	 * Incremented on each wrong-password result and formatted into the alert. It is reset only in
	 * onCreate, so the count accumulates across retries.
	 */
	int wrongPasswordCount;
	/**
	 * Index of the last certificate row that validateCertPassword examined.
	 */
	int certIndex;
	private boolean isCertLogin;
	// Pin Number View
	TextView[] pinBoxes;
	/**
	 * Created lazily by updatePinBoxes. Any pending pinClearTask is removed before a new one is
	 * posted, so at most one clear task is queued.
	 */
	private Handler pinHandler;
	private Runnable pinClearTask;
	/**
	 * Set to 0 in onCreate. The value 1 sends completeTranskeyInput down the fingerprint path,
	 * which also requires fidoReady.
	 */
	int fingerPrintMode;
	boolean fidoReady;
	/**
	 * Both views are looked up from the K1 row. They stay null when there is no K1 row.
	 */
	View fingerView;
	View cardInputView;
	private View loadingView;
	private AnimationDrawable loadingAnimation;
	/**
	 * Marks with TYPEK and TYPES whether security-card and serial rows exist, and stores each such
	 * row's rndNo under its type code.
	 */
	JSONObject noticeJson;
	ScrollView scrollView;
	LinearLayout contentLayout;
	View dummyView;
	FrameLayout keypadContainer;
	/**
	 * Holds one focusable view per row, in row order, for focusItem.
	 */
	private List focusViews;
	/**
	 * Holds one length TextView per row. An entry is null when the row layout has no length view,
	 * which keeps the list aligned with transKeyItems.
	 */
	List inputLengthViews;
	/**
	 * Copied unchanged into the result Intent.
	 */
	private String requestJsonText;
	/**
	 * Used both as the keypad key bytes and, hashed, as the certificate password key. It is also
	 * returned in the result Intent.
	 */
	private String secureKeyText;
	@SuppressLint("UseSparseArrays")
	private Map resultMap = new HashMap();
	/**
	 * Set when an S row is built. It makes completeTranskeyInput demand an OTP result and makes
	 * onDestroy disconnect otpManager.
	 */
	boolean hasSotp = false;
	private boolean sotpReceived = false;
	/**
	 * Encrypted OTP number from onInfoReceived. It is copied into the synthetic result for the S
	 * row.
	 */
	private String sotpAuthNo = "";
	String defaultTextA = "";
	String defaultTextB = "";
	/**
	 * Created only while building an S row, after the OTP app check passes.
	 */
	OtpServiceClient otpManager = null;
	/**
	 * Set by onConnected and cleared by onDisconnected.
	 */
	boolean keypadBusy = false;
	/**
	 * Copied from the S row's encryptType.
	 */
	String sotpSeed = null;
	boolean hasIcCert = false;
	String certSignData = null;
	/**
	 * Signature string from onInfoReceived. completeTranskeyInput requires it to be non-empty when
	 * the IC option is checked.
	 */
	private String icCertSign = null;
	/**
	 * Mirrors the cb_ic_cert checkbox through onCheckedChanged. When true, resultSign takes the
	 * certificate row's icCertSign instead of its encData.
	 */
	private boolean icCertChecked = false;
	/**
	 * True when extra_ic_cert_forced_to_use is Y. initViews then disables the checkbox.
	 */
	private boolean icCertForced = false;
	CheckBox icCertCheckBox = null;
	/**
	 * One controller per row, created in initViews in row order.
	 */
	List keypadControllers;
	/**
	 * Index of the row whose keypad results are being stored. Set to 0 when an S row is built, and
	 * otherwise changed only by focusItem.
	 */
	int currentIndex;
	com.ellazo.android.fido.FidoManager fidoClient = null;
	String fingerSessionKey = null;
	/**
	 * A KC row makes completeTranskeyInput refuse to finish until sscStatus is non-empty. That
	 * status is then copied into the KC result's sscTrnCd.
	 */
	private boolean sscRequired = false;
	String sscStatus = null;

	// Password Input Callback
	ButtonCallback passwordCallback = new SecurityCardPinCallback(this);
	// FIDO Request Callback
	FIDOCallbackResult fidoCallback = new SecurityCardFidoCallback(this);

	/**
	 * Walks targetTypes in the given order and returns the first row of that type whose stored
	 * result is missing or shorter than minLength, or -1. For example, with {C, C2} and a C row
	 * holding 4 of a minimum 8, that C row is returned before any C2 row is looked at.
	 */
	private int findUnfilledIndex(final String[] targetTypes) {
		for (int k = 0; k < targetTypes.length; k++) {
			for (int i = 0; i < this.transKeyItems.size(); i++) {
				final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(i);
				if (param.type == null) {
					continue;
				}
				if (!param.type.equals(targetTypes[k])) {
					continue;
				}
				// The int index is boxed to Integer, the same key type that the puts use, so the
				// lookup matches.
				final TransKeyResult result = (TransKeyResult) this.resultMap.get(i);
				if (result != null && result.dataLength >= param.minLength) {
					continue;
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the launch Intent each controller is configured with: keypad type, visibility of
	 * typed text, length limit, hint, key material and layout tuning.
	 */
	private Intent buildTranskeyIntent(final TransKeyParam param) {
		final Intent keypadIntent = new Intent(context, com.softsecurity.transkey.h.class);
		keypadIntent.putExtra("mTK_keypadType", this.getKeypadType(param));
		// 2 when the preference to show typed text is on, otherwise 3.
		final int inputTextVisibility = ConfigPreferences.isTranskeyInputTextVisibility(context) ? 2 : 3;
		keypadIntent.putExtra("mTK_inputType", inputTextVisibility);
		keypadIntent.putExtra("mTK_maxLength", param.maxLength);
		keypadIntent.putExtra("mTK_setHint", param.hint);
		keypadIntent.putExtra("mTK_setHintTextSize", 18);
		keypadIntent.putExtra("mTK_cryptType", 1);
		// Certificate rows also receive the SHA-256 hash of the secure key. This is the same hash
		// validateCertPassword passes to checkSignCert.
		if (param.type.equals("C") || param.type.equals("C2")) {
			keypadIntent.putExtra("mTK_Pbkdf_randkey", ResourceSetup.hashSha256Euckr(this.secureKeyText));
		}
		// getBytes with no argument encodes using the platform default charset.
		keypadIntent.putExtra("mTK_secureKey", this.secureKeyText.getBytes());
		if (DeviceUtils.isTablet(context)) {
			keypadIntent.putExtra("mTK_SetEditCharReduceRate", 25);
		} else {
			keypadIntent.putExtra("mTK_SetEditCharReduceRate", 0);
		}
		keypadIntent.putExtra("mTK_UseTalkBack", true);
		// Capture prevention is turned off only in the TEST server environment.
		if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
			keypadIntent.putExtra("mTK_Prevent_Capture", false);
		} else {
			keypadIntent.putExtra("mTK_Prevent_Capture", true);
		}
		// Two-letter S and K types (S1 to S3, K1, K2, KC) hide the cursor. The single-letter S
		// type and every other type show it.
		if (param.type.length() == 2 && (param.type.startsWith("S") || param.type.startsWith("K"))) {
			keypadIntent.putExtra("mTK_showCursor", false);
		} else {
			keypadIntent.putExtra("mTK_showCursor", true);
		}
		keypadIntent.putExtra("mTK_UseShiftOption", false);
		// Keypad margin is 6 on tablets, 2 on phones wider than 480 pixels and 4 otherwise.
		if (DeviceUtils.isTablet(context)) {
			keypadIntent.putExtra("mTK_SetKeypadMargin", 6);
		} else {
			if (DeviceUtils.getScreenWidth(context) > 480) {
				keypadIntent.putExtra("mTK_SetKeypadMargin", 2);
			} else {
				keypadIntent.putExtra("mTK_SetKeypadMargin", 4);
			}
		}
		return keypadIntent;
	}

	/**
	 * Mirrors the entered length in the six PIN boxes for login type 32. Error code 1 with index 0
	 * to 5 empties the box at that index. Error code 0 with index 1 to 6 clears box index-1, marks
	 * box index-2 full and posts a clear task for that index. For example, index 3 with code 0
	 * clears box 2, marks box 1 full and posts a task for 3. Other combinations only cancel the
	 * pending task.
	 */
	private void updatePinBoxes(final int index, final int errorCode) {
		if (this.pinHandler != null) {
			this.pinHandler.removeCallbacks(this.pinClearTask);
		}
		if (errorCode == 1 && index >= 0 && index <= 5) {
			this.pinBoxes[index].setText("");
			this.pinBoxes[index].setBackgroundResource(R.drawable.bg_pin_empty);
		} else if (errorCode == 0 && index >= 1 && index <= 6) {
			this.pinBoxes[index - 1].setText("");
			if (index > 1) {
				this.pinBoxes[index - 2].setText("");
				this.pinBoxes[index - 2].setBackgroundResource(R.drawable.bg_pin_full);
			}
			if (this.pinHandler == null) {
				this.pinHandler = new Handler();
			}
			this.pinClearTask = new SecurityCardPinClearTask(this, index);
			// A delay of 0 still runs the task on a later pass of the main looper, after the
			// current callback returns.
			this.pinHandler.postDelayed(this.pinClearTask, 0L);
		}
	}

	/**
	 * Always asks focusItem to call a(type) on the new controller and reset its length display.
	 */
	void selectItem(final int index, final boolean hideExistingKeypad) {
		this.focusItem(index, hideExistingKeypad, true);
	}

	/**
	 * Closes the previous row's keypad when switching rows, then makes index current and focuses
	 * its view. It posts a scroll task 100 ms later so layout can settle first.
	 */
	private void focusItem(final int index, final boolean hideExistingKeypad, final boolean showInitialLength) {
		final int prevIndex = this.currentIndex;
		final com.softsecurity.transkey.j prevController = (com.softsecurity.transkey.j) this.keypadControllers
				.get(this.currentIndex);
		// Because of the index check, reselecting the current row never closes its own keypad.
		if (index != prevIndex && prevController.b()) {
			this.suppressCallback = true;
			prevController.a(hideExistingKeypad);
		}
		this.suppressCallback = false;
		this.currentIndex = index;
		final com.softsecurity.transkey.j controller = (com.softsecurity.transkey.j) this.keypadControllers.get(index);
		final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(index);
		// onConfigurationChanged passes false here, so the existing entry and its length count are
		// left untouched.
		if (showInitialLength) {
			controller.a(this.getKeypadType(param));
		}
		final View v = (View) this.focusViews.get(index);
		v.requestFocus();
		final TextView lengthView = (TextView) this.inputLengthViews.get(this.currentIndex);
		if (param.displayInputSize) {
			if (lengthView != null && showInitialLength) {
				this.showInputLength(lengthView, 0);
			}
		}
		final Handler handler = new Handler();
		handler.postDelayed(new SecurityCardScrollTask(this, param, lengthView, v), 100L);
		// Every focus change in PIN mode empties all six boxes.
		if (this.loginType == 32) {
			this.clearPinBoxes();
		}
	}

	/**
	 * Sends the SCCER0034 request and hands the checkbox to SecurityCardFidoRegisterCallback.
	 */
	void requestIcCertVerify(final CompoundButton absView) {
		this.showLoading();
		new TransactionRequest(this).request("SCCER0034", null, false, new SecurityCardFidoRegisterCallback(this,
				this, absView));
		this.hideLoading();
	}

	void showInputLength(final TextView lengthView, final int length) {
		final String count = String.valueOf(length);
		// Fills the count into the length format string, for example 5 typed characters gives the
		// string with 5 in it.
		lengthView.setText(String.format(this.getString(R.string.transkey_format_input_length), count));
	}

	/**
	 * A keypadType of 1 maps to 4; every other value, including the 0 set for certificate rows,
	 * maps to 5.
	 */
	private int getKeypadType(final TransKeyParam param) {
		if (param.keypadType == 1) {
			return 4;
		}
		return 5;
	}

	/**
	 * True only for the current row, when that index is in range and its controller's b() is true.
	 * onClick uses this to avoid reselecting a row that is already open.
	 */
	private boolean isCurrentKeypadActive(final int index) {
		return (index == this.currentIndex && index < this.keypadControllers.size())
				&& ((com.softsecurity.transkey.j) this.keypadControllers.get(index)).b();
	}

	/**
	 * Builds the screen. It runs from onCreate after transKeyItems, loginType, isCertLogin and the
	 * certificate fields have been set.
	 */
	private void initViews() {
		this.suppressCallback = false;
		this.noticeJson = new JSONObject();
		this.cancelOnDone = false;
		this.programmaticFocus = false;
		final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels. It is compared against 480 to shrink the serial-number slots on narrow
		// screens.
		final int width = manager.getDefaultDisplay().getWidth();
		final int[] serialLayoutIds = { R.id.ll_serial_number_1, R.id.ll_serial_number_2, R.id.ll_serial_number_3,
				R.id.ll_serial_number_4, R.id.ll_serial_number_5, R.id.ll_serial_number_6, R.id.ll_serial_number_7,
				R.id.ll_serial_number_8 };
		final int[] serialImageIds = { R.id.img_serial_number_1, R.id.img_serial_number_2, R.id.img_serial_number_3,
				R.id.img_serial_number_4, R.id.img_serial_number_5, R.id.img_serial_number_6, R.id.img_serial_number_7,
				R.id.img_serial_number_8 };
		// Login type 2, with no active session and no certificate login, shows the login-method
		// tabs with the PIN tab selectable.
		if (this.loginType == 2 && !LoginSession.getInstance().isLoggedIn() && !this.isCertLogin) {
			this.findViewById(R.id.img_title_center).setVisibility(View.GONE);
			this.findViewById(R.id.img_title_left).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_setup).setVisibility(View.VISIBLE);
			this.findViewById(R.id.li_login_view).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_setup).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_id_login)).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_pin_login)).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_ic_login)).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_pin_login)).setTextAppearance(context,
					R.style.font_16_selector_ffffff_99ffffff);
			((TextView) this.findViewById(R.id.tv_cert_login)).setTextAppearance(context, R.style.font_16_ffffff);
		} else if (this.loginType == 32) {
			// Login type 32 shows the six PIN boxes and hides the keypad row container in favour
			// of the PIN layout.
			this.pinBoxes = new TextView[6];
			this.pinBoxes[0] = (TextView) this.findViewById(R.id.tv_pin_number_1);
			this.pinBoxes[1] = (TextView) this.findViewById(R.id.tv_pin_number_2);
			this.pinBoxes[2] = (TextView) this.findViewById(R.id.tv_pin_number_3);
			this.pinBoxes[3] = (TextView) this.findViewById(R.id.tv_pin_number_4);
			this.pinBoxes[4] = (TextView) this.findViewById(R.id.tv_pin_number_5);
			this.pinBoxes[5] = (TextView) this.findViewById(R.id.tv_pin_number_6);
			((TextView) this.findViewById(R.id.tv_pin_login)).setTextAppearance(context, R.style.font_16_ffffff);
			((TextView) this.findViewById(R.id.tv_cert_login)).setTextAppearance(context,
					R.style.font_16_selector_ffffff_99ffffff);
			this.findViewById(R.id.ll_title_view).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tv_pin_number_set).setVisibility(View.VISIBLE);
			this.findViewById(R.id.img_title_center).setVisibility(View.GONE);
			this.findViewById(R.id.img_title_left).setVisibility(View.VISIBLE);
			this.findViewById(R.id.li_login_view).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_setup).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_login_select_pin).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ll_transkey_container).setVisibility(View.GONE);
			this.findViewById(R.id.btn_setup).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_id_login)).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_cert_login)).setOnClickListener(this);
			((TextView) this.findViewById(R.id.tv_ic_login)).setOnClickListener(this);
		} else {
			// Every other login type hides the login-method chooser and shows the centred title.
			this.findViewById(R.id.img_title_center).setVisibility(View.VISIBLE);
			this.findViewById(R.id.img_title_left).setVisibility(View.GONE);
			this.findViewById(R.id.btn_setup).setVisibility(View.GONE);
			this.findViewById(R.id.li_login_view).setVisibility(View.GONE);
		}
		this.scrollView = (ScrollView) this.findViewById(R.id.sv_scroll_view);
		this.contentLayout = (LinearLayout) this.findViewById(R.id.ll_content_view);
		this.dummyView = this.findViewById(R.id.dummy_view);
		this.keypadContainer = (FrameLayout) this.findViewById(R.id.keypadContainer);
		final RelativeLayout balloon = (RelativeLayout) this.findViewById(R.id.keypadBallon);
		((Button) this.findViewById(R.id.btn_confirm)).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_close)).setOnClickListener(this);
		// The notice stays hidden until a K1/K2 or S1 to S3 row turns it on.
		this.findViewById(R.id.ll_secucard_notice).setVisibility(View.GONE);
		this.loadingView = this.findViewById(R.id.rl_loading_view);
		this.loadingAnimation = (AnimationDrawable) ((ImageView) this.findViewById(R.id.iv_loading)).getBackground();
		this.keypadControllers = new ArrayList();
		this.focusViews = new ArrayList();
		this.inputLengthViews = new ArrayList();
		ViewGroup insertView;
		insertView = (ViewGroup) this.findViewById(R.id.ll_transkey_container);
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService("layout_inflater");
		final int size = this.transKeyItems.size();
		// Counts only rows that inserted a new view. K2, S2 and S3 reuse the row added by K1 or S1
		// and do not increase it.
		int targetIndex = 0;
		TextView labelNameView = null;
		boolean hasSecu = false;
		boolean hasSerial = false;
		// Any exception while building rows, including a JSONException from noticeJson, is printed
		// and stops the remaining rows from being built.
		try {
			for (int k = 0; k < size; ++k) {
				final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(k);
				// Compared with targetIndex afterwards to tell whether this item inserted a new
				// row.
				final int rowsBefore = targetIndex;
				View itemView;
				View editBoxContainerView;
				if (param.type.equals("C") || param.type.equals("C2")) {
					itemView = inflater.inflate(R.layout.item_transkey_cert, (ViewGroup) null);
					insertView.addView(itemView, targetIndex++);
					itemView.findViewById(R.id.iv_btn_list).setOnClickListener((View.OnClickListener) this);
					final TextView subject = (TextView) itemView.findViewById(R.id.tv_item_subject);
					subject.setText(this.certSubject);
					final TextView issuer = (TextView) itemView.findViewById(R.id.tv_item_issuer);
					issuer.setText(this.certIssuer);
					final TextView expired = (TextView) itemView.findViewById(R.id.tv_item_expired);
					expired.setText(this.certExpire);
					// keypadType 0 makes getKeypadType return 5 for certificate password entry.
					param.keypadType = 0;
					param.displayInputSize = true;
					param.hint = this.getString(R.string.string_cert_password_hint);
					// Any certificate row flagged Y marks hasIcCert. Both branches use the same
					// edit box.
					if (param.icCertYn.equals("Y")) {
						this.hasIcCert = true;
						editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
					} else {
						editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
					}
				} else if (param.type.equals("O")) {
					itemView = inflater.inflate(R.layout.item_transkey, (ViewGroup) null);
					insertView.addView(itemView, targetIndex++);
					itemView.findViewById(R.id.tv_label_value).setVisibility(View.GONE);
					param.keypadType = 1;
					param.displayInputSize = false;
					param.hint = String.format(this.getString(R.string.alert_formatted_number_input_hint),
							param.minLength);
					editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
				} else if (param.type.equals("S")) {
					itemView = inflater.inflate(R.layout.item_transkey_sotp, (ViewGroup) null);
					insertView.addView(itemView, targetIndex++);
					final View motpContainer = itemView.findViewById(R.id.ll_motp);
					motpContainer.setVisibility(View.GONE);
					param.keypadType = 1;
					param.displayInputSize = false;
					final View requestBtn = itemView.findViewById(R.id.btn_req_opin);
					requestBtn.setOnClickListener(this);
					final View etSotp = itemView.findViewById(R.id.et_sotp);
					etSotp.setOnClickListener(this);
					// An S row forces currentIndex to 0 regardless of its own position.
					this.currentIndex = 0;
					this.hasSotp = true;
					this.sotpSeed = param.encryptType;
					// If the OTP app is missing, or binding fails below, initViews returns at
					// once. In that case no later rows are built and the activity closes after the
					// alert.
					if (!DeviceUtils.isPackageInstalled(context, "com.cyritro.otp.smart")) {
						AlertHelper.showMessageWithCallback(context, R.string.string_need_smart_app_installed,
								new ActivityCloseListener(this));
						return;
					}
					this.otpManager = new OtpServiceClient(context, this);
					if (!this.otpManager.connect()) {
						AlertHelper.showMessageWithCallback(context, R.string.string_need_smart_otp_bind,
								new ActivityCloseListener(this));
						return;
					}
					editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
				} else if (param.type.equals("M")) {
					itemView = inflater.inflate(R.layout.item_transkey_sotp, (ViewGroup) null);
					insertView.addView(itemView, targetIndex++);
					itemView.findViewById(R.id.ll_sotp).setVisibility(View.GONE);
					itemView.findViewById(R.id.ll_motp).setVisibility(View.VISIBLE);
					final View __M_OPIN_BUTTON = itemView.findViewById(R.id.btn_req__m_opin);
					__M_OPIN_BUTTON.setOnClickListener(this);
					final View __M_OPIN_TEXT = itemView.findViewById(R.id.tv_motp_opin);
					__M_OPIN_TEXT.setOnClickListener(this);
					param.keypadType = 1;
					param.displayInputSize = false;
					param.hint = String.format(this.getString(R.string.alert_formatted_number_input_hint),
							param.minLength);
					editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
				} else if (param.type.equals("KC")) {
					itemView = inflater.inflate(R.layout.item_transkey_smart_secure_card, (ViewGroup) null);
					insertView.addView(itemView, targetIndex++);
					final View reqBtn = itemView.findViewById(R.id.btn_req_ssc_push);
					reqBtn.setOnClickListener(this);
					param.hint = String.format(this.getString(R.string.alert_formatted_number_input_hint),
							param.minLength);
					this.sscRequired = true;
					editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
				} else if (param.type.equals("K1") || param.type.equals("K2")) {
					hasSecu = true;
					this.noticeJson.put("TYPEK", (Object) "EXIST");
					this.noticeJson.put(param.type, param.rndNo);

					this.findViewById(R.id.ll_secucard_notice).setVisibility(View.VISIBLE);
					if (param.type.equals("K1")) {
						itemView = inflater.inflate(R.layout.item_transkey_secu_card, (ViewGroup) null);
						insertView.addView(itemView, targetIndex++);
						final TextView cardNumberLabel = (TextView) itemView.findViewById(R.id.txt_front_number);
						// rndNo is printed as two digits in brackets, so 7 becomes [07].
						cardNumberLabel.setText(String.format("[%02d]", param.rndNo));
						final View noticeClickView = itemView.findViewById(R.id.ll_show_notice);
						noticeClickView.setOnClickListener(new AuthPopupClickListener(this));

						final View fingerLabel = itemView.findViewById(R.id.ll_secu_label_fido);
						final CheckBox fingerCheckBox = (CheckBox) itemView.findViewById(R.id.ck_secu_fido);
						this.cardInputView = itemView.findViewById(R.id.tv_secu_card_input_view);
						this.fingerView = itemView.findViewById(R.id.ll_secu_finger_view);
						// The fingerprint option is hidden when fingerprint is unavailable or when
						// a serial row was already built earlier in the loop.
						if (!AppConfig.getInstance().isFidoAvailable() || hasSerial) {
							this.fingerView.setVisibility(View.GONE);
							fingerLabel.setVisibility(View.GONE);
						} else {
							labelNameView = (TextView) itemView.findViewById(R.id.tv_label_name);
							labelNameView.setText(param.labelName);
							fingerLabel.setVisibility(View.VISIBLE);
							fingerCheckBox.setOnCheckedChangeListener(
									(CompoundButton.OnCheckedChangeListener) new TransKeyCheckedChangeListener(this));
						}
						editBoxContainerView = itemView.findViewById(R.id.transkey_front_number);
					} else {
						// K2 looks up the card view already added by a K1 item inside insertView
						// instead of inflating its own.
						final View rearNumberContainer = insertView.findViewById(R.id.ll_item_secu_card_transkey);
						final TextView cardNumberLabel = (TextView) rearNumberContainer.findViewById(R.id.txt_rear_number);
						cardNumberLabel.setText(String.format("[%02d]", param.rndNo));
						editBoxContainerView = rearNumberContainer.findViewById(R.id.transkey_rear_number);
						itemView = rearNumberContainer;
					}
					param.keypadType = 1;
					param.displayInputSize = false;
					param.hint = "";
				} else if (param.type.equals("S1") || param.type.equals("S2") || param.type.equals("S3")) {
					hasSerial = true;
					this.noticeJson.put("TYPES", (Object) "EXIST");
					this.noticeJson.put(param.type, param.rndNo);
					this.findViewById(R.id.ll_secucard_notice).setVisibility(View.VISIBLE);
					if (param.type.equals("S1")) {
						itemView = inflater.inflate(R.layout.item_transkey_serial, (ViewGroup) null);
						insertView.addView(itemView, targetIndex++);
						final TextView serialLabel = (TextView) itemView.findViewById(R.id.txt_serial_1);
						// Shows rndNo followed by a comma, so 3 becomes "3,". S3 below omits the
						// comma.
						serialLabel.setText(String.format("%d,", param.rndNo));
						final View noticeClickView = itemView.findViewById(R.id.ll_show_notice);
						noticeClickView.setOnClickListener((View.OnClickListener) new AuthPopupClickListener(this));
						// On screens at most 480 pixels wide, all eight serial slots shrink to 28
						// by 31 dp and the info label gets a fixed replacement text.
						if (width <= 480) {
							for (int i2 = 0; i2 < serialLayoutIds.length; ++i2) {
								final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										DimenUtil.dpToPx(context, 28.0f), DimenUtil.dpToPx(context, 31.0f));
								itemView.findViewById(serialLayoutIds[i2]).setLayoutParams((ViewGroup.LayoutParams) params);
							}
							final TextView serialInfo = (TextView) itemView.findViewById(R.id.txt_serial_info);
							serialInfo.setText("번째");
						}
					} else if (param.type.equals("S2")) {
						// S2 and S3 fill labels in the serial row that S1 inserted, and do not add
						// a row of their own.
						final View serialContainer = insertView.findViewById(R.id.ll_item_serial_transkey);
						final TextView serialLabel = (TextView) serialContainer.findViewById(R.id.txt_serial_2);
						serialLabel.setText(String.format("%d,", param.rndNo));
						itemView = serialContainer;
					} else {
						final View serialContainer = insertView.findViewById(R.id.ll_item_serial_transkey);
						final TextView serialLabel = (TextView) serialContainer.findViewById(R.id.txt_serial_3);
						serialLabel.setText(String.format("%d", param.rndNo));
						itemView = serialContainer;
					}
					// rndNo is 1-based, so rndNo 3 hides image slot index 2 and uses layout slot
					// index 2. Values outside 1 to 8 throw, and the outer catch stops row
					// building.
					itemView.findViewById(serialImageIds[param.rndNo - 1]).setVisibility(View.GONE);
					final LinearLayout serialNumberLayout = (LinearLayout) itemView
							.findViewById(serialLayoutIds[param.rndNo - 1]);
					// The chosen slot widens to 36 dp on narrow screens so it can hold the input
					// box.
					if (width <= 480) {
						serialNumberLayout.setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(
								DimenUtil.dpToPx(context, 36.0f), DimenUtil.dpToPx(context, 31.0f)));
					}
					serialNumberLayout.addView(LayoutInflater.from((Context) this).inflate(
							R.layout.transkey_custom_numbox, (ViewGroup) null));
					param.keypadType = 1;
					param.displayInputSize = false;
					param.hint = "";
					// The serial digit slot itself hosts the keypad edit box
					editBoxContainerView = itemView.findViewById(serialLayoutIds[param.rndNo - 1]);
				} else {
					itemView = inflater.inflate(R.layout.item_transkey, (ViewGroup) null);
					insertView.addView(itemView, targetIndex++);
					itemView.findViewById(R.id.tv_label_value).setVisibility(View.GONE);
					param.displayInputSize = true;
					if (param.keypadType == 1) {
						param.hint = String.format(this.getString(R.string.alert_formatted_number_input_hint),
								param.minLength);
					}
					editBoxContainerView = itemView.findViewById(R.id.transkey_editbox);
				}
				// Only the first item, or an item that inserted a new view, sets its label. K2, S2
				// and S3 leave the label of the row they share.
				if (labelNameView == null || targetIndex != rowsBefore) {
					labelNameView = (TextView) itemView.findViewById(R.id.tv_label_name);
					if (labelNameView != null) {
						labelNameView.setText(param.labelName);
					}
				}
				final View editBoxView = editBoxContainerView;
				final TextView lengthView = (TextView) itemView.findViewById(R.id.tv_input_length);
				this.inputLengthViews.add(lengthView);
				if (param.displayInputSize) {
					if (lengthView != null) {
						lengthView.setVisibility(View.VISIBLE);
						this.showInputLength(lengthView, 0);
					}
				} else if (lengthView != null) {
					lengthView.setVisibility(View.GONE);
				}
				// Added for every item, so focusViews stays aligned with row indexes.
				final View inputFocusView = editBoxView.findViewById(R.id.focusable_view);
				this.focusViews.add((Object) inputFocusView);
				final EditText editText = (EditText) editBoxView.findViewById(R.id.editText);
				final LinearLayout keyLayout = (LinearLayout) editBoxView.findViewById(R.id.keylayout);
				final HorizontalScrollView keyScroll = (HorizontalScrollView) editBoxView.findViewById(R.id.keyscroll);
				final ImageButton clearBtn = (ImageButton) editBoxView.findViewById(R.id.clearall);
				// The row index in each tag lets onClick map a tap back to its row.
				editText.setTag((Object) k);
				keyLayout.setTag((Object) k);
				keyScroll.setTag((Object) k);
				editText.setOnClickListener((View.OnClickListener) this);
				keyLayout.setOnClickListener((View.OnClickListener) this);
				keyScroll.setOnClickListener((View.OnClickListener) this);
				// Each controller reports to this activity through both registered listener types.
				// It is added before configuration, so its list position equals k.
				final com.softsecurity.transkey.j controller = new com.softsecurity.transkey.j(context);
				controller.a((com.softsecurity.transkey.c) this);
				controller.a((com.softsecurity.transkey.d) this);
				this.keypadControllers.add(controller);
				controller.a(this.buildTranskeyIntent(param), this.keypadContainer, editText, keyScroll, keyLayout,
						clearBtn, balloon);
			}
			// The second label is only shown when an S row exists.
			if (this.hasSotp) {
				insertView.findViewById(R.id.tv_label_name2).setVisibility(View.VISIBLE);
			}
			// The IC option appears only when an OTP row and an IC-capable certificate row are
			// both present. The saved preference sets its starting state, and because the listener
			// is already attached, a change in state runs onCheckedChanged and updates
			// icCertChecked.
			if (this.hasSotp && this.hasIcCert) {
				insertView.findViewById(R.id.ll_ic_cert_check).setVisibility(View.VISIBLE);
				final CheckBox absView = (CheckBox) insertView.findViewById(R.id.cb_ic_cert);
				absView.setOnClickListener(this);
				absView.setOnCheckedChangeListener(this);
				if (ConfigPreferences.getKeyIcCertUse(this).equals("Y")) {
					absView.setChecked(true);
				} else {
					absView.setChecked(false);
				}
			}
			// When forced, the checkbox is disabled so the user cannot change it.
			if (this.icCertForced) {
				insertView.findViewById(R.id.cb_ic_cert).setEnabled(false);
			}
			// With exactly one new row and no OTP or security-card rows, the keypad opens
			// immediately, and cancelling it cancels the screen.
			if (targetIndex == 1 && !this.hasSotp && !hasSecu) {
				this.cancelOnDone = true;
				this.selectItem(0, false);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Shrinks the spacer to zero height and scrolls back to scrollY. It runs after each completion
	 * or cancel from the keypad and on rotation.
	 */
	private void collapseDummyView() {
		final ViewGroup.LayoutParams dummyParams = this.dummyView.getLayoutParams();
		dummyParams.height = 0;
		this.dummyView.setLayoutParams(dummyParams);
		this.scrollView.smoothScrollTo(0, this.scrollY);
	}

	/**
	 * Marks a submit as pending and calls a(true) on the current controller. completeTranskeyInput
	 * then runs from a(Intent) with submitPending set.
	 */
	private void beginSubmit() {
		this.submitPending = true;
		final com.softsecurity.transkey.j controller = (com.softsecurity.transkey.j) this.keypadControllers
				.get(this.currentIndex);
		controller.a(true);
	}

	/**
	 * Prefers the current row if it is missing input or short of minLength, and otherwise returns
	 * the first such row, or -1 when every row is filled. For example, with the current row 1 full
	 * and row 0 empty, it returns 0.
	 */
	private int findNextUnfilledIndex() {
		int targetIndex = -1;
		if (this.currentIndex < this.transKeyItems.size() && this.currentIndex >= 0) {
			TransKeyParam param = (TransKeyParam) this.transKeyItems.get(this.currentIndex);
			TransKeyResult result = (TransKeyResult) this.resultMap.get(this.currentIndex);
			if (result == null || result.dataLength < param.minLength) {
				return this.currentIndex;
			}
		}
		for (int k = 0; k < this.transKeyItems.size(); ++k) {
			final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(k);
			final TransKeyResult result = (TransKeyResult) this.resultMap.get(k);
			if (result == null || result.dataLength < param.minLength) {
				targetIndex = k;
				break;
			}
		}
		return targetIndex;
	}

	/**
	 * Runs the checks in a fixed order: OTP received, IC signature, KC status, then either the
	 * fingerprint path or the row-completeness path, and only then the password check and result
	 * Intent. Each failed check shows an alert and returns without finishing.
	 */
	private void completeTranskeyInput() {
		this.submitPending = false;
		if (this.hasSotp) {
			if (!this.sotpReceived) {
				AlertHelper.showMessageWithCallback(context, R.string.string_need_smart_otp_result,
						new SecurityCardIgnoreCallback(this));
				return;
			}
			// Only the first S row receives the synthetic result carrying the OTP auth number. Its
			// dataLength is 0.
			for (int i = 0; i < this.transKeyItems.size(); ++i) {
				final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(i);
				if (param.type != null && param.type.equals("S")) {
					final TransKeyResult result = new TransKeyResult();
					result.encData = "";
					result.dummyData = "";
					result.errorCode = 1;
					result.errorMessage = "";
					result.dataLength = 0;
					result.seqNo = param.seqNo;
					result.smartOtpAuthNo = this.sotpAuthNo;
					this.resultMap.put(i, result);
					break;
				}
			}
			if (this.hasIcCert && this.icCertChecked) {
				if (this.icCertSign != null && !this.icCertSign.equals("")) {
					for (int i = 0; i < this.transKeyItems.size(); ++i) {
						final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(i);
						if (((TransKeyParam) this.transKeyItems.get(i)).icCertYn != null
								&& ((TransKeyParam) this.transKeyItems.get(i)).icCertYn.equals("Y")) {
							final TransKeyResult result = new TransKeyResult();
							result.encData = "";
							result.dummyData = "";
							result.errorCode = 1;
							result.errorMessage = "";
							// dataLength 99 lets this row pass the minLength checks in
							// findUnfilledIndex and findNextUnfilledIndex whenever minLength is 99
							// or less.
							result.dataLength = 99;
							result.seqNo = param.seqNo;
							result.icCertSign = this.icCertSign;
							result.icCertFlag = "Y";
							this.resultMap.put(i, result);
							break;
						}
					}
				} else {
					AlertHelper.showMessageWithCallback(context, R.string.string_need_ic_cert_result,
							new SecurityCardEmptyCallback(this));
					return;
				}
			}
		}
		if (this.sscRequired && (this.sscStatus == null || this.sscStatus.equals(""))) {
			AlertHelper.showMessage(context, R.string.string_ssc_need_status_req);
			return;
		}
		// In the fingerprint path, K1 and K2 rows get placeholder results, and only certificate
		// rows are checked for length before the password check.
		if (this.fingerPrintMode == 1) {
			if (!this.fidoReady) {
				AlertHelper.showMessage(context, R.string.fido_service_auth_no_try);
				return;
			}
			for (int i = 0; i < this.transKeyItems.size(); ++i) {
				final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(i);
				if (param.type != null) {
					if (!param.type.equals("K1")) {
						if (!param.type.equals("K2")) {
							continue;
						}
					}
					final TransKeyResult result = new TransKeyResult();
					result.errorCode = 1;
					this.resultMap.put(i, result);
				}
			}
			final int certItemIndex = this.findUnfilledIndex(new String[] { "C", "C2" });
			if (certItemIndex != -1) {
				final TransKeyParam param2 = (TransKeyParam) this.transKeyItems.get(certItemIndex);
				final TransKeyResult result2 = (TransKeyResult) this.resultMap.get(certItemIndex);
				String message;
				if (result2 == null || result2.dataLength == 0) {
					message = String.format(this.getString(R.string.alert_formatted_none_input_msg), param2.labelName);
				} else {
					message = String.format(this.getString(R.string.alert_formatted_min_input_msg), param2.labelName,
							param2.minLength);
				}
				AlertHelper.showTextWithCallback(context, message,
						new SecurityCardFocusCallback(this, certItemIndex));
				return;
			}
			if (!this.validateCertPassword()) {
				return;
			}
			// When several certificate rows exist, the last one in sorted order sets resultSign.
			// icCertChecked swaps in that row's icCertSign.
			String resultSign = "";
			final ArrayList resultList = new ArrayList();
			// Integer keys sort numerically, so resultList follows row order.
			final Object[] keys = this.resultMap.keySet().toArray();
			Arrays.sort(keys);
			final Object[] array;
			final int length2 = (array = keys).length;
			int j = 0;
			while (j < length2) {
				final Object key = array[j];
				final TransKeyParam param2 = (TransKeyParam) this.transKeyItems.get((int) key);
				if (param2.type.equals("C") || param2.type.equals("C2")) {
					resultSign = ((TransKeyResult) this.resultMap.get(key)).encData;
					if (this.icCertChecked) {
						resultSign = ((TransKeyResult) this.resultMap.get(key)).icCertSign;
					}
				}
				resultList.add((TransKeyResult) this.resultMap.get(key));
				++j;
			}
			// The launching Intent is reused as the result, so its original extras go back to the
			// caller along with the ones added here.
			final Intent resultIntent = this.getIntent();
			resultIntent.putExtra("extra_transkey_request_json", this.requestJsonText);
			resultIntent.putExtra("extra_transkey_secure_key", this.secureKeyText);
			resultIntent.putExtra("extra_transkey_result_sign", resultSign);
			resultIntent.putExtra("extra_finger_print_sign_used", this.fingerPrintMode);
			resultIntent.putExtra("extra_finger_print_sign_session_key", this.fingerSessionKey);
			if (this.fidoClient != null) {
				resultIntent.putExtra("extra_finger_print_sign_fido_member_id", this.fidoClient.getMemberId());
			}
			resultIntent.putParcelableArrayListExtra("extra_transkey_result_array", resultList);
			this.setResult(RESULT_OK, resultIntent);
			this.finish();
			return;
		}
		// Outside the fingerprint path, every row must reach its minLength. The first short row is
		// reported, and the callback refocuses it.
		final int nextIndex = this.findNextUnfilledIndex();
		if (nextIndex != -1) {
			final TransKeyParam param3 = (TransKeyParam) this.transKeyItems.get(nextIndex);
			final TransKeyResult result3 = (TransKeyResult) this.resultMap.get(nextIndex);
			String message2;
			if (result3 == null || result3.dataLength == 0) {
				message2 = String.format(this.getString(R.string.alert_formatted_none_input_msg), param3.labelName);
			} else {
				message2 = String.format(this.getString(R.string.alert_formatted_min_input_msg), param3.labelName,
						param3.minLength);
			}
			AlertHelper.showTextWithCallback(context, message2,
					new SecurityCardFocusRetryCallback(this, nextIndex));
			return;
		}
		// With OTP and a checked IC certificate, the password check is skipped by short-circuit.
		// Otherwise a failed check has already shown its alert.
		if ((this.hasSotp && this.hasIcCert && this.icCertChecked) || this.validateCertPassword()) {
			String resultSign = "";
			final ArrayList resultList = new ArrayList();
			final Object[] keys = this.resultMap.keySet().toArray();
			Arrays.sort(keys);
			final Object[] array2;
			final int length3 = (array2 = keys).length;
			int  j = 0;
			while (j < length3) {
				final Object key = array2[j];
				final TransKeyParam param2 = (TransKeyParam) this.transKeyItems.get((int) key);
				if (param2.type.equals("C") || param2.type.equals("C2")) {
					resultSign = ((TransKeyResult) this.resultMap.get(key)).encData;
					if (this.icCertChecked) {
						resultSign = ((TransKeyResult) this.resultMap.get(key)).icCertSign;
					}
				}
				// KC rows carry the status obtained from the status request.
				if (param2.type.equals("KC")) {
					((TransKeyResult) this.resultMap.get(key)).sscTrnCd = this.sscStatus;
				}
				resultList.add((TransKeyResult) this.resultMap.get(key));
				++j;
			}
			final Intent resultIntent = this.getIntent();
			resultIntent.putExtra("extra_transkey_request_json", this.requestJsonText);
			resultIntent.putExtra("extra_transkey_secure_key", this.secureKeyText);
			resultIntent.putExtra("extra_transkey_result_sign", resultSign);
			resultIntent.putParcelableArrayListExtra("extra_transkey_result_array", resultList);
			this.setResult(RESULT_OK, resultIntent);
			this.finish();
		}
	}

	// Checks every certificate password item against the key; stops at the first failure
	private boolean validateCertPassword() {
		// No key reference means no certificate password to check.
		if (this.certKeyRdn == null || this.certKeyRdn.length() == 0) {
			DebugLog.debug(tagName, "No need to validate");
			return true;
		}
		int result = -1;
		boolean certFound = false;
		for (int i = 0; i < this.transKeyItems.size(); ++i) {
			final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(i);
			if (param.type.equals("C") || param.type.equals("C2")) {
				certFound = true;
				this.certIndex = i;
				final TransKeyResult keyResult = (TransKeyResult) this.resultMap.get(Integer.valueOf(i));
				// -1 is treated as success. The loop stops at the first certificate row whose
				// check returns anything else.
				result = CertManager.getInstance(this).checkSignCert(this.certKeyId, 14, this.certKeyRdn,
						keyResult.encData, ResourceSetup.hashSha256Euckr(this.secureKeyText));
				if (result != -1) {
					break;
				}
			}
		}
		if (!certFound) {
			DebugLog.debug(tagName, "No need to validate...");
			return true;
		}
		if (result == -1) {
			DebugLog.debug(tagName, "Validation OK");
			return true;
		}
		// Code 1 increments and shows the wrong-password count, so the second failure shows 2.
		// Code 2 reports syntax and code 5 a missing key file; any other code gets a generic
		// alert. Every branch uses passwordCallback.
		if (result == 1) {
			++this.wrongPasswordCount;
			final String message = String.format(this.getString(R.string.alert_cert_wrong_password),
					this.wrongPasswordCount);
			AlertHelper.showTextWithCallback(context, message, this.passwordCallback);
		} else if (result == 2) {
			AlertHelper.showMessageWithCallback(context, R.string.alert_cert_password_syntax_error,
					this.passwordCallback);
		} else if (result == 5) {
			AlertHelper.showMessageWithCallback(context, R.string.alert_cert_yessign_key_file_not_exist,
					this.passwordCallback);
		} else {
			AlertHelper.showMessageWithCallback(context, R.string.alert_cert_error_msg, this.passwordCallback);
		}
		return false;
	}

	/**
	 * Requires pinBoxes, which are built only for login type 32. Callers check loginType first.
	 */
	private void clearPinBoxes() {
		for (int i = 0; i < this.pinBoxes.length; ++i) {
			this.pinBoxes[i].setText("");
			this.pinBoxes[i].setBackgroundResource(R.drawable.bg_pin_empty);
		}
	}

	@Override
	public void a(final int errorCode) {
		final com.softsecurity.transkey.j controller = (com.softsecurity.transkey.j) this.keypadControllers
				.get(this.currentIndex);
		final int dataLength = controller.c();
		final TextView lengthView = (TextView) this.inputLengthViews.get(this.currentIndex);
		final TransKeyParam param = (TransKeyParam) this.transKeyItems.get(this.currentIndex);
		if ((param.type.startsWith("S") || param.type.startsWith("K")) && !param.type.startsWith("KC")) {
			if (dataLength == param.maxLength && !param.type.equals("S3") && !param.type.equals("K2")) {
				this.programmaticFocus = true;
				this.selectItem(this.currentIndex + 1, true);
				this.programmaticFocus = false;
			}
		} else if (param.displayInputSize && lengthView != null) {
			this.showInputLength(lengthView, dataLength);
		}
		// In PIN mode, the length and error code also drive the PIN boxes.
		if (this.loginType == 32) {
			this.updatePinBoxes(dataLength, errorCode);
		}
	}

	@Override
	public void a(final Intent data) {
		DebugLog.debug(tagName, "done, idx=" + this.currentIndex);
		final TransKeyResult result = new TransKeyResult();
		result.seqNo = ((TransKeyParam) this.transKeyItems.get(this.currentIndex)).seqNo;
		final String rawInput = data.getStringExtra("mTK_cipherData");
		// For certificate rows, the cipher text is passed through a SEED-named object keyed with
		// the returned key bytes. Other rows keep the cipher text as returned.
		if (((TransKeyParam) this.transKeyItems.get(this.currentIndex)).type.equals("C")
				|| ((TransKeyParam) this.transKeyItems.get(this.currentIndex)).type.equals("C2")) {
			final com.softsecurity.transkey.i cipher = new com.softsecurity.transkey.i("SEED");
			final byte[] secureKey = data.getByteArrayExtra("mTK_secureKey");
			cipher.b(secureKey);
			result.encData = cipher.a(rawInput);
		} else {
			result.encData = rawInput;
		}
		result.dataLength = data.getIntExtra("mTK_dataLength", 0);
		result.dummyData = data.getStringExtra("mTK_dummyData");
		// A missing error extra defaults to 1.
		result.errorCode = data.getIntExtra("mTK_error", 1);
		result.errorMessage = data.getStringExtra("mTK_errorMessage");
		this.resultMap.put(this.currentIndex, result);
		if (!this.suppressCallback) {
			this.collapseDummyView();
		}
		// Runs the submit flow after an explicit confirm, or when the keypad finished on its own.
		// A close caused by switching rows only stores the result.
		if (this.submitPending) {
			this.completeTranskeyInput();
		} else if (!this.programmaticFocus) {
			this.completeTranskeyInput();
		}
	}

	@Override
	public void onError(final int errorCode, final String message) {
		if (errorCode != 1) {
			AlertHelper.showText(context, message);
		} else {
			final String alertMessage = String.valueOf(message) + " 스마트OTP 인증을 재시도 하시겠습니까?";
			AlertHelper.showTextOkCancel(context, alertMessage,
					new SecurityCardFidoOpinCallback(this));
		}
	}

	@Override
	public void b(final Intent data) {
		if (this.cancelOnDone) {
			this.setResult(RESULT_CANCELED);
			this.finish();
		} else {
			if (this.currentIndex >= 0 && this.currentIndex < this.keypadControllers.size()) {
				final com.softsecurity.transkey.j controller = (com.softsecurity.transkey.j) this.keypadControllers
						.get(this.currentIndex);
				controller.f();
				final TextView lengthView = (TextView) this.inputLengthViews.get(this.currentIndex);
				if (lengthView != null) {
					this.showInputLength(lengthView, 0);
				}
			}
			this.collapseDummyView();
		}
	}

	@Override
	public void onInfoReceived(final JSONObject obj) {
		if (obj != null) {
			String otpEnc = null;
			String mpin = null;
			String icCert = null;
			try {
				otpEnc = obj.getString("OTP_PWD_NO_ENC");
				mpin = obj.getString("OTP_PWD_NO_MK");
				icCert = obj.optString("IC_CERT_SIGN", "");
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
			// icCertCheckBox is assigned in onClick before the OTP request. When the IC option is
			// checked, a reply without a signature is rejected.
			if (this.hasSotp && this.hasIcCert && this.icCertCheckBox.isChecked() && icCert.equals("")) {
				AlertHelper.showMessage(context, R.string.string_no_iccert_value);
				return;
			}
			// Asterisks in the masked number are shown as filled circles in the OTP field.
			final String masked = mpin.replace("*", "●");
			((EditText) this.findViewById(R.id.et_sotp)).setText((CharSequence) masked);
			this.sotpAuthNo = otpEnc;
			this.sotpReceived = true;
			DebugLog.debug(tagName, "mSOtpAuthNo received");
			this.icCertSign = icCert;
		}
	}

	public void showLoading() {
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.loadingAnimation.start();
		}
	}

	@Override
	public void onConnected() {
		// Called when the OTP service connects.
		this.keypadBusy = true;
	}

	@Override
	public void onDisconnected() {
		this.keypadBusy = false;
	}

	public void hideLoading() {
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.INVISIBLE);
			this.loadingAnimation.stop();
		}
	}

	@Override
	public void onBackPressed() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onCheckedChanged(final CompoundButton absView, final boolean isChecked) {
		if (absView.getId() == R.id.cb_ic_cert) {
			final View certListLayout = this.findViewById(R.id.ll_cert_list);
			if (absView.isChecked()) {
				ConfigPreferences.setKeyIcCertUse(this, "Y");
				certListLayout.setVisibility(View.GONE);
				this.icCertChecked = true;
			} else {
				ConfigPreferences.setKeyIcCertUse(this, "");
				certListLayout.setVisibility(View.VISIBLE);
				this.icCertChecked = false;
			}
		}
	}

	@Override
	public void onClick(final View item) {
		switch (item.getId()) {
			case R.id.btn_close:
			case R.id.btn_cancel: {
				this.setResult(RESULT_CANCELED);
				this.finish();
				break;
			}
			// Confirm does not finish directly. It goes through beginSubmit and the keypad
			// callback.
			case R.id.btn_confirm: {
				this.beginSubmit();
				break;
			}
			case R.id.btn_setup: {
				// CLEAR_TOP removes activities above the settings screen if it is already in the
				// task.
				final Intent intent = new Intent(context, (Class) SettingSimpleLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				break;
			}
			case R.id.tv_id_login: {
				if (this.loginType == 2 || this.loginType == 32) {
					this.setResult(100);
					this.finish();
					break;
				}
				break;
			}
			case R.id.tv_pin_login: {
				// PIN login is offered only when a PIN registration date is saved. Otherwise an
				// alert links elsewhere through SecurityCardLinkCallback.
				if (this.loginType == 2) {
					final String date = ConfigPreferences.getKeyPinNumberDate(this);
					if (date == null || "".equals(date)) {
						AlertHelper.showMessageWithCallback(context, R.string.pin_login_no_alert,
								new SecurityCardLinkCallback(this));
						break;
					}
					this.setResult(102);
					this.finish();
					break;
				}
				break;
			}
			case R.id.tv_cert_login: {
				if (this.loginType == 32) {
					this.setResult(101);
					this.finish();
					break;
				}
				break;
			}
			case R.id.tv_ic_login: {
				if (this.loginType == 2 || this.loginType == 32) {
					this.setResult(103);
					this.finish();
					break;
				}
				break;
			}
			case R.id.iv_btn_list: {
				this.setResult(1);
				this.finish();
				break;
			}
			case R.id.btn_req_ssc_push: {
				// Requests the card status with SCCOM0157. SecurityCardStatusCallback receives the
				// reply.
				new TransactionRequest(context).request("SCCOM0157", null, new SecurityCardStatusCallback(this, this));
				break;
			}
			case R.id.tv_motp_opin:
			case R.id.btn_req__m_opin: {
				// Requests the M-type OTP with SCCNT0043 and handles the reply in
				// OtpPinResponseCallback.
				new TransactionRequest(context).request("SCCNT0043", null,
						new OtpPinResponseCallback(this, this));
				break;
			}
			case R.id.cb_ic_cert:
			case R.id.et_sotp:
			case R.id.btn_req_opin: {
				// Unchecking the IC box sends no request. Checking it, tapping the OTP field or
				// pressing the request button all issue the same SCCNT0043 request.
				if (item.getId() == R.id.cb_ic_cert && !((CheckBox) item).isChecked()) {
					break;
				}
				this.icCertCheckBox = (CheckBox) this.findViewById(R.id.cb_ic_cert);
				new TransactionRequest(context).request("SCCNT0043", null, new OtpResponseCallback(this, this));
				break;
			}
			case R.id.editText:
			case R.id.keyscroll:
			case R.id.keylayout: {
				// Tapping any part of a row opens that row's keypad unless it is already the open
				// one.
				final int dataIndex = (int) item.getTag();
				if (!this.isCurrentKeypadActive(dataIndex)) {
					this.programmaticFocus = true;
					this.selectItem(dataIndex, true);
					this.programmaticFocus = false;
					break;
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.keypadControllers != null) {
			this.collapseDummyView();
			for (int i = 0; i < this.keypadControllers.size(); ++i) {
				final com.softsecurity.transkey.j controller = (com.softsecurity.transkey.j) this.keypadControllers
						.get(i);
				controller.d();
			}
			if (this.currentIndex >= 0 && this.currentIndex < this.keypadControllers.size()) {
				final com.softsecurity.transkey.j controller = (com.softsecurity.transkey.j) this.keypadControllers
						.get(this.currentIndex);
				if (controller.b()) {
					this.focusItem(this.currentIndex, false, false);
				}
			}
		}
	}

	@Override
	public void onCreate(final Bundle state) {
		super.onCreate(state);
		this.setContentView(R.layout.activity_transkey);
		final Intent data = this.getIntent();

		this.isCertLogin = false;
		// IS_CERT_LOGIN equal to Y in the login JSON marks a certificate login. Malformed JSON
		// leaves the flag false.
		if (data.hasExtra("extra_login_json_param")) {
			final String jsonParam = data.getStringExtra("extra_login_json_param");
			if (jsonParam != null) {
				try {
					final JSONObject jsonObject = new JSONObject(jsonParam);
					if ("Y".equals(jsonObject.optString("IS_CERT_LOGIN"))) {
						this.isCertLogin = true;
					}
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				}
			}
		}
		this.requestJsonText = data.getStringExtra("extra_transkey_request_json");
		this.secureKeyText = data.getStringExtra("extra_transkey_secure_key");
		this.transKeyItems = data.getParcelableArrayListExtra("extra_transkey_param_array");
		this.certSignData = data.getStringExtra("extra_data_for_cert_sign");
		this.loginType = 0;
		if (data.hasExtra("extra_cert_list_type")) {
			this.loginType = data.getIntExtra("extra_cert_list_type", 0);
		}
		this.certSubject = data.getStringExtra("cert_info_subject_dn");
		this.certIssuer = data.getStringExtra("cert_info_issuer_dn");
		this.certExpire = data.getStringExtra("cert_info_expire_date");
		this.certKeyId = data.getIntExtra("extra_cert_key_id", 101);
		this.certKeyRdn = data.getStringExtra("extra_cert_key_rdn");
		this.icCertForced = "Y".equals(data.getStringExtra("extra_ic_cert_forced_to_use"));
		this.wrongPasswordCount = 0;
		this.submitPending = false;
		// Sorts by TransKeyParam's own ordering, so row order, resultMap keys and the returned
		// result order all follow it.
		Collections.sort((List<Comparable>) this.transKeyItems);
		this.fingerPrintMode = 0;
		this.fingerSessionKey = null;
		this.fidoReady = false;
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.hasSotp) {
			try {
				this.otpManager.disconnect();
			} catch (Exception ex) {
			}
		}
	}
}
