/*
 * Hosts a push-notification dialog. onCreate reads the CodeInfo extra into pushData and shows a
 * PushPopupFragment only on first creation. goToMain relaunches MainActivity carrying that same
 * push data.
 */
package com.cyritro.pib.smart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.CodeInfo;

public class PushPopup extends com.cyritro.smart.common.base.BaseFragment {
	
	CodeInfo pushData;

	/*
	 * 팝업 화면 표출 메서드
	 */
	private void showPopupDialog() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		PushPopupFragment popup = new PushPopupFragment();
		
		popup.show(transaction, PushPopupFragment.class.getSimpleName());
	}
	
	/*
	 * 푸시 타입에 상관없이 메인으로 이동
	 */
	final void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
		// hands it this intent instead of creating a new instance, and NEW_TASK allows the launch
		// from outside a task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_push_data", pushData);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_popup);
		
		Intent intent = getIntent();
		pushData = intent.getParcelableExtra("extra_push_data");
		// a restored activity gets its dialog back from the fragment manager
		if (savedInstanceState == null) {
			showPopupDialog();
		}
	}

}
