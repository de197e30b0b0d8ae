// Stand-in for the secure keypad library's (com.softsecurity.transkey) keypad controller: binds one plain on-screen
// key pad to one edit box. It draws the keys into the shared container, takes taps up to mTK_maxLength, shows the
// input masked, and hands back only cipher text, sealed with mTK_secureKey (see class i), in mTK_cipherData with
// mTK_dataLength and mTK_error=1. mTK_Pbkdf_randkey, mTK_dummyData, talk-back, ATM mode and balloons are not kept.
package com.softsecurity.transkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class j implements View.OnClickListener {
	private static final String[] NUMBER_ROWS = { "123", "456", "789", "0" };
	private static final String[] QWERTY_ROWS = { "1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm", "!@#$%^&*()" };
	private final Context context;
	private final StringBuilder input = new StringBuilder();
	private c doneListener;
	private d keyListener;
	private Intent config;
	private FrameLayout container;
	private EditText edit;
	private LinearLayout pad;
	private int type = 4;
	private boolean upper;

	public j(Context context) {
		this.context = context;
	}

	public void a(c listener) {
		doneListener = listener;
	}

	public void a(d listener) {
		keyListener = listener;
	}

	public void a(Intent cfg, FrameLayout keypadContainer, EditText editText, HorizontalScrollView keyScroll,
			LinearLayout keyLayout, ImageButton clearAll, RelativeLayout balloon) {
		config = cfg;
		container = keypadContainer;
		edit = editText;
		type = cfg.getIntExtra("mTK_keypadType", 4);
		edit.setFocusable(false);
		edit.setHint(cfg.getStringExtra("mTK_setHint"));
		if (clearAll != null) {
			clearAll.setOnClickListener(this);
		}
		if (cfg.getBooleanExtra("mTK_Prevent_Capture", false) && context instanceof Activity) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/** Shows the pad for a fresh input: 4 = numbers, 5 = qwerty. */
	public void a(int keypadType) {
		type = keypadType;
		input.setLength(0);
		show();
		a();
	}

	/** Shows the pad again with the last type. */
	public void a() {
		pad = new LinearLayout(context);
		pad.setOrientation(LinearLayout.VERTICAL);
		for (String row : type == 4 ? NUMBER_ROWS : QWERTY_ROWS) {
			LinearLayout line = addRow();
			for (char ch : row.toCharArray()) {
				addKey(line, String.valueOf(upper ? Character.toUpperCase(ch) : ch), "key");
			}
		}
		LinearLayout line = addRow();
		if (type != 4) {
			addKey(line, "Shift", "shift");
		}
		addKey(line, "Del", "del");
		addKey(line, "Cancel", "cancel");
		addKey(line, "Done", "done");
		container.removeAllViews();
		container.addView(pad);
		container.setVisibility(View.VISIBLE);
	}

	private LinearLayout addRow() {
		LinearLayout line = new LinearLayout(context);
		pad.addView(line);
		return line;
	}

	private void addKey(LinearLayout line, String text, String role) {
		Button key = new Button(context);
		key.setText(text);
		key.setTag(role);
		key.setOnClickListener(this);
		line.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
	}

	@Override
	public void onClick(View v) {
		Object role = v.getTag();
		if ("key".equals(role)) {
			if (input.length() < config.getIntExtra("mTK_maxLength", 16)) {
				input.append(((Button) v).getText());
				show();
				keyListener.a(0);
			}
		} else if ("del".equals(role)) {
			g();
		} else if ("shift".equals(role)) {
			upper = !upper;
			a();
		} else if ("done".equals(role)) {
			e();
		} else if ("cancel".equals(role)) {
			hide();
			doneListener.b(new Intent());
		} else {
			f();
			keyListener.a(1);
		}
	}

	/** Closes the pad and hands the input to the listener at once (the flag only matters to the real library). */
	public void a(boolean clear) {
		e();
	}

	/** Finishes input: closes the pad and hands the cipher text to the listener. */
	public void e() {
		hide();
		byte[] key = config.getByteArrayExtra("mTK_secureKey");
		Intent done = new Intent();
		done.putExtra("mTK_cipherData", i.seal(key, input.toString()));
		done.putExtra("mTK_dataLength", input.length());
		done.putExtra("mTK_error", 1);
		done.putExtra("mTK_secureKey", key);
		doneListener.a(done);
	}

	/** True while this field's pad is shown. */
	public boolean b() {
		return pad != null && pad.getParent() == container;
	}

	public int c() {
		return input.length();
	}

	/** Lays the pad out again after a configuration change. */
	public void d() {
		if (b()) {
			a();
		}
	}

	/** Clears the input. */
	public void f() {
		input.setLength(0);
		show();
	}

	/** Deletes the last character. */
	public void g() {
		if (input.length() > 0) {
			input.setLength(input.length() - 1);
			show();
			keyListener.a(1);
		}
	}

	private void hide() {
		if (b()) {
			container.removeView(pad);
		}
	}

	/** Masks the input; input type 2 leaves the last character readable. */
	private void show() {
		StringBuilder shown = new StringBuilder();
		for (int n = 0; n < input.length(); n++) {
			boolean last = n == input.length() - 1 && config.getIntExtra("mTK_inputType", 3) == 2;
			shown.append(last ? input.charAt(n) : '*');
		}
		edit.setText(shown);
	}
}
