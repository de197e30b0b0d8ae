/*
 * Shows a list of labelled rows from the launching intent, gives each row of type "P" its own
 * secure keypad, and returns the collected results to the caller. onCreate sorts the param list
 * and initViews builds one row per param. Editable rows get matching entries in editableItems,
 * keypadHelpers, editBoxes, focusViews and lengthLabels, all addressed by the same entry index
 * that focusIndex holds. Taps and the confirm button move focus through focusItem, and a(Intent)
 * stores one TransKeyResult per entry in results. When every entry reaches its minLength,
 * completeOrPromptNext returns RESULT_OK with the results in entry order; otherwise an alert sends
 * focus back to the first short entry.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.nortevia.xecure.setup.ResourceSetup;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initViews passes this activity to each helper's a(c) and a(d).
 */
public class CustomTransKeyActivity extends WebBaseActivity implements View.OnClickListener,
		com.softsecurity.transkey.c, com.softsecurity.transkey.d {

	/**
	 * True only while onClick moves focus after a tap; during that time a(Intent) stores the
	 * result but skips the completion check unless confirm is pending.
	 */
	private boolean clickInitiated;
	/**
	 * Set true only around the previous helper's a(clear) in focusItem, so a(Intent) skips
	 * collapseDummyView if it runs within that call.
	 */
	private boolean suppressCallback;
	/**
	 * Set by the confirm button and cleared in completeOrPromptNext; while it is set, a(Intent)
	 * always goes on to the completion check.
	 */
	private boolean confirmPending;
	/**
	 * Params of type "P" in sorted order. Their positions here are the entry indexes used by
	 * focusIndex, the view tags and results.
	 */
	private ArrayList editableItems;
	/**
	 * Holds one helper per editable entry, in the same order as editableItems.
	 */
	private List keypadHelpers;
	FrameLayout keypadContainer;
	ScrollView scrollView;
	LinearLayout contentLayout;
	View dummyView;
	List editBoxes;
	private List focusViews;
	private List lengthLabels;
	/**
	 * Scroll offset that FocusScrollTask records before it scrolls; collapseDummyView scrolls back
	 * to it.
	 */
	int savedScrollY;

	/**
	 * Entry index of the focused editable field; it stays 0 until focusItem changes it.
	 */
	int focusIndex;
	private String requestJson;
	private String secureKey;
	/**
	 * Params from the intent, sorted in onCreate; this list also includes the non-editable rows.
	 */
	private ArrayList paramArray;

	@SuppressLint("UseSparseArrays")
	private Map results = new HashMap();

	/**
	 * Builds the per-entry extras for keypad activity class h from the app preference, secureKey,
	 * the device size and the server environment.
	 */
	private Intent buildKeypadIntent(TransKeyParam param) {
		Intent i = new Intent(this.context, com.softsecurity.transkey.h.class);
		i.putExtra("mTK_keypadType", this.keypadTypeFor(param));
		i.putExtra("mTK_inputType", ConfigPreferences.isTranskeyInputTextVisibility(this.context) ? 2 : 3);
		i.putExtra("mTK_maxLength", param.maxLength);
		i.putExtra("mTK_setHint", param.hint);
		i.putExtra("mTK_setHintTextSize", 18);
		i.putExtra("mTK_cryptType", 1);
		// Only icCertMode 1 adds ResourceSetup.hashSha256Euckr(secureKey) as the randkey extra;
		// a(Intent) checks the same mode before passing the returned data through i("SEED").
		if (param.icCertMode == 1) {
			byte[] salt = ResourceSetup.hashSha256Euckr(secureKey);
			i.putExtra("mTK_Pbkdf_randkey", salt);
		}

		// secureKey must be non-null here; getBytes encodes it with the platform default charset.
		i.putExtra("mTK_secureKey", this.secureKey.getBytes());
		if (DeviceUtils.isTablet(context)) {
			i.putExtra("mTK_SetEditCharReduceRate", 25);
		} else {
			i.putExtra("mTK_SetEditCharReduceRate", 0);
		}

		i.putExtra("mTK_UseTalkBack", true);
		if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
			i.putExtra("mTK_Prevent_Capture", false);
		} else {
			i.putExtra("mTK_Prevent_Capture", true);
		}
		i.putExtra("mTK_showCursor", true);


		i.putExtra("mTK_UseShiftOption", false);
		// The margin depends on the device class: 6 on tablets, else 2 when the screen is wider
		// than 480, else 4. A phone exactly 480 wide therefore gets 4.
		if (DeviceUtils.isTablet(context)) {
			i.putExtra("mTK_SetKeypadMargin", 6);
		} else if (DeviceUtils.getScreenWidth(context) > 480) {
			i.putExtra("mTK_SetKeypadMargin", 2);
		} else {
			i.putExtra("mTK_SetKeypadMargin", 4);
		}
		return i;
	}

	/**
	 * Focuses with clearBallon true, so the keypad is re-armed through a(keypadType) and the
	 * length label goes back to 0.
	 */
	void focusItem(int index, boolean clear) {
		focusItem(index, clear, true);
	}

	private void focusItem(int index, boolean clear, boolean clearBallon) {
		int preIdx = focusIndex;
		com.softsecurity.transkey.j preKeypad = (com.softsecurity.transkey.j) keypadHelpers.get(focusIndex);
		// The previous helper gets a(clear) only when focus really moves and its b() is true;
		// suppressCallback is true just for that call.
		if (index != preIdx && preKeypad.b()) {
			suppressCallback = true;
			preKeypad.a(clear);
		}
		suppressCallback = false;
		focusIndex = index;
		View target = (View) focusViews.get(index);
		target.requestFocus();
		com.softsecurity.transkey.j nextKeypad = (com.softsecurity.transkey.j) keypadHelpers.get(index);
		TransKeyParam param = (TransKeyParam) editableItems.get(index);
		// When clearBallon is false, as from onConfigurationChanged, the helper is not re-armed
		// and the shown count is kept.
		if (clearBallon) {
			nextKeypad.a(keypadTypeFor(param));
		}

		if (param.displayInputSize) {
			TextView labelLength = (TextView) lengthLabels.get(focusIndex);
			if (clearBallon) {
				labelLength.setText(String.format(getString(R.string.transkey_format_input_length), 0));
			}
		}

		// FocusScrollTask runs 100 ms later on this thread and reads the view heights and the
		// scroll offset at that moment.
		new Handler().postDelayed(new FocusScrollTask(this, target), 100L);
	}

	/**
	 * Maps keypadType 1 to 4 and every other value to 5. The result feeds both the mTK_keypadType
	 * extra and the helper's a(int).
	 */
	private int keypadTypeFor(TransKeyParam param) {
		return param.keypadType == 1 ? 4 : 5;
	}

	/**
	 * Returns true only when tag is the focused entry, lies within range and that helper's b() is
	 * true; in that case onClick ignores the tap.
	 */
	private boolean isFocusedKeypadReady(int tag) {
		return tag == focusIndex && tag < keypadHelpers.size()
				? ((com.softsecurity.transkey.j) keypadHelpers.get(tag)).b()
				: false;
	}

	@SuppressLint("UseSparseArrays")
	private void initViews() {
		suppressCallback = false;
		clickInitiated = false;
		scrollView = (ScrollView) findViewById(R.id.sv_scroll_view);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content_view);
		dummyView = findViewById(R.id.dummy_view);
		keypadContainer = (FrameLayout) findViewById(R.id.keypadContainer);
		RelativeLayout balloonContainer = (RelativeLayout) findViewById(R.id.keypadBallon);

		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_close)).setOnClickListener(this);

		// These lists are filled only for "P" rows, in entry order, so one index addresses all of
		// them.
		keypadHelpers = new ArrayList();
		editBoxes = new ArrayList();
		focusViews = new ArrayList();
		lengthLabels = new ArrayList();

		ViewGroup container = (ViewGroup) findViewById(R.id.ll_transkey_container);
		LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");


		editableItems = new ArrayList();
		int totalItems = paramArray.size();

		try {
			// entryIndex counts only editable rows. With types [text, P, P], the rows at positions
			// 1 and 2 get entry indexes 0 and 1.
			int entryIndex = 0;

			for (int itemPos = 0; itemPos < totalItems; ++itemPos) {
				View itemView = inflater.inflate(R.layout.item_transkey, null);
				container.addView(itemView, itemPos);
				TransKeyParam param = (TransKeyParam) paramArray.get(itemPos);
				((TextView) itemView.findViewById(R.id.tv_label_name)).setText(param.labelName);

				// For keypadType 1 the hint is replaced with a message formatted from minLength
				// before buildKeypadIntent reads it.
				if (param.keypadType == 1) {
					param.hint = String.format(getString(R.string.alert_formatted_number_input_hint), param.minLength);
				}

				TextView labelNormal = (TextView) itemView.findViewById(R.id.tv_label_value);
				View editBox = itemView.findViewById(R.id.transkey_editbox);

				// Only type "P" gets an edit box, tags, listeners and a keypad helper; other rows
				// just show labelValue.
				if (param.type.equals("P")) {
					editBox.setVisibility(View.VISIBLE);
					labelNormal.setVisibility(View.GONE);
					editBoxes.add(editBox);

					TextView labelLength = (TextView) editBox.findViewById(R.id.tv_input_length);
					if (param.displayInputSize) {
						labelLength.setVisibility(View.VISIBLE);
						labelLength.setText(String.format(getString(R.string.transkey_format_input_length), 0));
					} else {
						labelLength.setVisibility(View.GONE);
					}

					lengthLabels.add(labelLength);
					View focusView = editBox.findViewById(R.id.focusable_view);
					focusViews.add(focusView);

					EditText editText = (EditText) editBox.findViewById(R.id.editText);
					LinearLayout keyLayout = (LinearLayout) editBox.findViewById(R.id.keylayout);
					HorizontalScrollView keyScroll = (HorizontalScrollView) editBox.findViewById(R.id.keyscroll);
					ImageButton clearAllButton = (ImageButton) editBox.findViewById(R.id.clearall);

					// The tag carries the entry index, which onClick reads to choose the field.
					editText.setTag(entryIndex);
					keyLayout.setTag(entryIndex);
					keyScroll.setTag(entryIndex);

					editText.setOnClickListener(this);
					keyLayout.setOnClickListener(this);
					keyScroll.setOnClickListener(this);

					// Registers this activity on the new helper, then hands the helper the intent
					// and the views it works with.
					com.softsecurity.transkey.j keypadHelper = new com.softsecurity.transkey.j(this.context);
					keypadHelper.a((com.softsecurity.transkey.c) this);
					keypadHelper.a((com.softsecurity.transkey.d) this);
					keypadHelpers.add(keypadHelper);

					Intent keypadIntent = buildKeypadIntent(param);
					keypadHelper.a(keypadIntent, keypadContainer, editText,
							keyScroll, keyLayout, clearAllButton, balloonContainer);

					// entryIndex and editableItems grow together, which keeps all the per-entry
					// lists aligned.
					++entryIndex;
					editableItems.add(param);
				} else {
					editBox.setVisibility(View.GONE);
					labelNormal.setVisibility(View.VISIBLE);
					labelNormal.setText(param.labelValue);
				}
			}

			// With exactly one editable entry, that entry is focused at once; with more, the user
			// chooses by tapping.
			if (editableItems.size() == 1) {
				focusItem(0, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the space FocusScrollTask added below the content and scrolls back to the offset
	 * saved before the last focus scroll.
	 */
	private void collapseDummyView() {
		ViewGroup.LayoutParams params = dummyView.getLayoutParams();
		params.height = 0;
		dummyView.setLayoutParams(params);
		scrollView.smoothScrollTo(0, savedScrollY);
	}

	/**
	 * confirmPending is set before a(true) is called on the focused helper, so a(Intent) goes on
	 * to the completion check whenever it runs.
	 */
	private void onConfirmClicked() {
		confirmPending = true;
		((com.softsecurity.transkey.j) keypadHelpers.get(focusIndex)).a(true);
	}

	private void finishCancelled() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Prefers the focused entry if it has no result or fewer than minLength characters, then scans
	 * from 0; returns -1 when every entry passes. Example: minLength 4, results {0: 6, 1: 2},
	 * focusIndex 0; entry 0 passes, so the loop returns 1.
	 */
	private int findNextIncompleteIndex() {
		if (focusIndex < editableItems.size() && focusIndex >= 0) {
			TransKeyParam param = (TransKeyParam) editableItems.get(focusIndex);
			TransKeyResult result = (TransKeyResult) results.get(focusIndex);
			if (result == null || result.dataLength < param.minLength) {
				return focusIndex;
			}
		}

		for (int i = 0; i < editableItems.size(); ++i) {
			TransKeyParam param = (TransKeyParam) editableItems.get(i);
			TransKeyResult result = (TransKeyResult) results.get(i);
			if (result == null || result.dataLength < param.minLength) {
				return i;
			}
		}

		return -1;
	}

	private void completeOrPromptNext() {
		confirmPending = false;
		int nextIndex = findNextIncompleteIndex();
		// When no entry is incomplete, which includes having no editable entries at all, the
		// results go back sorted by entry index.
		if (nextIndex == -1) {
			ArrayList resultList = new ArrayList();
			Object[] keys = results.keySet().toArray();
			Arrays.sort(keys);

			for (Object idx : keys) {
				TransKeyResult result = (TransKeyResult) results.get((Integer) idx);
				resultList.add(result);
			}

			// Reuses the launching intent as the result and adds the original request JSON to it.
			Intent resultIntent = this.getIntent();
			resultIntent.putExtra("extra_transkey_request_json", this.requestJson);
			resultIntent.putParcelableArrayListExtra("extra_transkey_result_array", resultList);
			setResult(RESULT_OK, resultIntent);
			finish();
		} else {
			TransKeyParam param = (TransKeyParam) editableItems.get(nextIndex);
			TransKeyResult result = (TransKeyResult) results.get(nextIndex);
			// A result with a non-zero length picks the minimum-length message; no result or a
			// zero length picks the no-input message.
			boolean hasInput = result != null && result.dataLength != 0;
			String message;
			if (hasInput) {
				message = String.format(getString(R.string.alert_formatted_min_input_msg), param.labelName, param.minLength);
			} else {
				message = String.format(getString(R.string.alert_formatted_none_input_msg), param.labelName);
			}

			// Confirming the alert refocuses that entry and clears its input.
			new AlertHelper(context).showTextWithCallback(message, new ItemRetryCallback(this, nextIndex));
		}
	}

	@Override
	public void a(int value) {
		if (((TransKeyParam) editableItems.get(focusIndex)).displayInputSize) {
			TextView labelLength = (TextView) lengthLabels.get(focusIndex);
			com.softsecurity.transkey.j keypadHelper = (com.softsecurity.transkey.j) keypadHelpers.get(focusIndex);
			int inputLen = keypadHelper.c();
			labelLength.setText(String.format(getString(R.string.transkey_format_input_length), inputLen));
		}
	}

	@Override
	public void a(Intent resultIntent) {
		DebugLog.debug(tagName, "done, idx=" + focusIndex);
		TransKeyResult result = new TransKeyResult();
		result.seqNo = ((TransKeyParam) editableItems.get(focusIndex)).seqNo;
		String rawData = resultIntent.getStringExtra("mTK_cipherData");
		// For icCertMode 1 the cipher data goes through i("SEED") with the returned mTK_secureKey
		// bytes; for any other mode it is stored as received.
		if (((TransKeyParam) editableItems.get(focusIndex)).icCertMode == 1) {
			com.softsecurity.transkey.i seed = new com.softsecurity.transkey.i("SEED");
			seed.b(resultIntent.getByteArrayExtra("mTK_secureKey"));
			result.encData = seed.a(rawData);
		} else {
			result.encData = rawData;
		}

		// A missing length reads as 0, which findNextIncompleteIndex counts as short for any
		// positive minLength; a missing mTK_error reads as 1.
		result.dataLength = resultIntent.getIntExtra("mTK_dataLength", 0);
		result.dummyData = resultIntent.getStringExtra("mTK_dummyData");
		result.errorCode = resultIntent.getIntExtra("mTK_error", 1);
		result.errorMessage = resultIntent.getStringExtra("mTK_errorMessage");
		results.put(focusIndex, result);

		if (!suppressCallback) {
			collapseDummyView();
		}

		// After a tap-driven focus change with no confirm pending, the result is kept but no
		// completion check runs.
		if (confirmPending) {
			completeOrPromptNext();
		} else if (!clickInitiated) {
			completeOrPromptNext();
		}
	}

	@Override
	public void b(Intent result) {
		if (keypadHelpers.size() == 1) {
			finishCancelled();
		} else {
			collapseDummyView();
			((com.softsecurity.transkey.j) keypadHelpers.get(focusIndex)).f();
			if (((TransKeyParam) editableItems.get(focusIndex)).displayInputSize) {
				((TextView) lengthLabels.get(focusIndex)).setText(String.format(getString(R.string.transkey_format_input_length), 0));
			}

		}
	}

	@Override
	public void onBackPressed() {
		finishCancelled();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.editText:
			case R.id.keyscroll:
			case R.id.keylayout:
				int idx = (Integer) v.getTag();
				// A tap on the already active entry does nothing. Any other tap moves focus and
				// clears that entry, with clickInitiated set for the duration.
				if (!isFocusedKeypadReady(idx)) {
					clickInitiated = true;
					focusItem(idx, true);
					clickInitiated = false;
				}
				break;
			case R.id.btn_close:
			case R.id.btn_cancel:
				finishCancelled();
				break;
			case R.id.btn_confirm:
				onConfirmClicked();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// keypadHelpers is null only before initViews. After the spacer is collapsed, d() runs on
		// every helper and the active entry is refocused without being cleared or re-armed.
		if (keypadHelpers != null) {
			collapseDummyView();

			for (int i = 0; i < keypadHelpers.size(); ++i) {
				((com.softsecurity.transkey.j) keypadHelpers.get(i)).d();
			}

			if (focusIndex >= 0 && focusIndex < keypadHelpers.size()
					&& ((com.softsecurity.transkey.j) keypadHelpers.get(focusIndex)).b()) {
				focusItem(focusIndex, false, false);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transkey);

		Intent intent = this.getIntent();
		requestJson = intent.getStringExtra("extra_transkey_request_json");
		secureKey = intent.getStringExtra("extra_transkey_secure_key");
		paramArray = intent.getParcelableArrayListExtra("extra_transkey_param_array");
		// The list is sorted before initViews, so rows appear in TransKeyParam's own ordering.
		// This needs the param-array extra to be present.
		Collections.sort(paramArray);
		initViews();
	}
}
