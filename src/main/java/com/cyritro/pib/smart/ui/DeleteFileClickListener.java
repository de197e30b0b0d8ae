/*
 * Dialog click listener that either starts a new image pick on the fragment or deletes the given
 * file. After a successful delete it reports an empty image to the page's callback function.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteFileClickListener implements DialogInterface.OnClickListener {

	final SideBarWebFragment fragment;

	private final File file;

	DeleteFileClickListener(SideBarWebFragment fragment, File file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before any branch, so every button closes it, including ones the
		// switch does not handle.
		dialog.dismiss();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// 다시 불러오기로 이동
			fragment.pickImage();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			// 삭제하기
			if (file.delete()) {
				// This branch runs only when delete returns true. A failed delete sends nothing to
				// the page.
				JSONObject json = new JSONObject();

				// 파일을 삭제한 경우 성공 콜백을 호출
				try {
					json.put("ERROR_CODE", "0000");
					json.put("ERROR_MSG", "");
					json.put("IMAGE", "");
					// Produces a call such as
					// cb('{"ERROR_CODE":"0000","ERROR_MSG":"","IMAGE":""}'), with the JSON wrapped
					// in single quotes.
					fragment.callJavascript(fragment.callbackFunc + "('" + json.toString() + "')");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
