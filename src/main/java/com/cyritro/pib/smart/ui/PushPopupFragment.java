/*
 * Dialog fragment that shows a push notification, reading its data from the PushPopup activity it
 * is attached to. onAttach stores that activity. onCreateView then picks one of three layouts by
 * the push data code: image, certificate QR, or default text. The buttons of every layout share
 * onClick, which opens an app or its store page, opens a URL, goes to main, or finishes the
 * activity, depending on the button and the code.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 푸시 팝업창 프래그먼트
 */
public class PushPopupFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

	/**
	 * Set in onAttach, which runs before onCreateView, so the view-building methods can read it.
	 */
	PushPopup popup;

	/** Also used when the fragment manager restores the dialog; onAttach hands it the popup. */
	public PushPopupFragment() {
	}

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		// The host activity must be a PushPopup, otherwise this cast throws ClassCastException.
		popup = (PushPopup) activity;
	}

	private View createDefaultView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_push_popup, container, false);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_push_title);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_push_msg);
		Button btnShow = (Button) view.findViewById(R.id.btn_show);
		// The icon is chosen by code. Unlisted codes get the marketing icon, and code 98 also
		// relabels the show button to confirm.
		ImageView ivPushIcon = (ImageView) view.findViewById(R.id.iv_push_icon);

		// 타입에 따른 이미지/문구 변경 처리
		switch (popup.pushData.code) {
		case 83:
			ivPushIcon.setBackgroundResource(R.drawable.pop_mes_icon);
			break;
		case 11:
			ivPushIcon.setBackgroundResource(R.drawable.pop_notic_icon);
			break;
		case 85:
			ivPushIcon.setBackgroundResource(R.drawable.pop_gift_icon);
			break;
		case 98:
			ivPushIcon.setBackgroundResource(R.drawable.pop_cert_icon);
			btnShow.setText(R.string.confirm);
			break;
		case 81:
			ivPushIcon.setBackgroundResource(R.drawable.pop_notic_icon);
			break;
		default:
			ivPushIcon.setBackgroundResource(R.drawable.pop_marketing_icon);
			break;
		}

		tvTitle.setText(popup.pushData.name);
		tvMessage.setText(popup.pushData.label);

		// All three buttons route to onClick, which tells them apart by view id.
		List<View> list = new ArrayList<View>();
		list.add(view.findViewById(R.id.btn_popup_close));
		list.add(view.findViewById(R.id.btn_close));
		list.add(view.findViewById(R.id.btn_show));

		for (View item : list) {
			// Setting click listener to buttons
			item.setOnClickListener(this);
		}
        
		return view;
	}

	/**
	 * Requires pushData.values to hold at least four entries; extras[3] is a path appended to
	 * baseUrl.
	 */
	private View createImageView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_image_push_popup, container, false);

		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

		// 이미지 로더 초기화
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig =
				new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(popup.getApplicationContext()).build();
		// The loader is a process-wide singleton. It is initialised only on first use, so on later
		// calls the configuration built above is unused.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(imageLoaderConfig);
		}

		String[] extras = popup.pushData.values;
		// The path is appended directly, so a baseUrl of "B" and extras[3] of "img/a.png" give
		// "Bimg/a.png".
		String url = ServerConfig.baseUrl + extras[3];

		// 이미지 로딩시 로딩 이미지를 보이도록 함.
		progressBar.setVisibility(View.VISIBLE);
		imageLoader.displayImage(url, imageView, new ImageLoadListener(this, progressBar));

		List<View> list = new ArrayList<View>();
		list.add(view.findViewById(R.id.btn_popup_close));
		list.add(view.findViewById(R.id.btn_close));
		list.add(view.findViewById(R.id.btn_show));

		for (View item : list) {
			// Setting click listener to buttons
			item.setOnClickListener(this);
		}

		return view;
	}

	private View createCertQrView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_cert_qr_push_popup, container, false);

		List<View> list = new ArrayList<View>();
		list.add(view.findViewById(R.id.btn_popup_close));
		list.add(view.findViewById(R.id.btn_close));
		// This layout has a get button in place of the show button.
		list.add(view.findViewById(R.id.btn_get));

		for (View item : list) {
			// Setting click listener to buttons
			item.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btn_show:
				// Codes 64, 69, 74 and 79 use values[4] and values[5] to launch an app or its
				// store page. Codes 63, 68, 73 and 78 open values[4] as a URL. All other codes go
				// to main.
				switch (popup.pushData.code) {
				case 64:
				case 69:
				case 74:
				case 79:
					DeviceUtils.launchAppOrStore(popup.context,
							popup.pushData.values[4], popup.pushData.values[5]);
					break;
				case 63:
				case 68:
				case 73:
				case 78:
					AppHelper.openUrl(popup.context, popup.pushData.values[4]);
					break;
				default:
					popup.goToMain();
					break;
				}
				break;
			case R.id.btn_get:
				popup.goToMain();
				break;
			case R.id.btn_close:
			case R.id.btn_popup_close:
				popup.finish();
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0); // remove title bar
		// Back presses and outside touches do not dismiss the dialog. It closes through its
		// buttons.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears the window background so that only the layout's own drawing is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View view;
		// Codes 66 to 69 and 76 to 79 get the image layout, and code 90 gets the certificate QR
		// layout. Every other code gets the default layout.
		switch (popup.pushData.code) {
		case 66:
		case 67:
		case 68:
		case 69:
		case 76:
		case 77:
		case 78:
		case 79:
			view = createImageView(inflater, container);
			break;
		case 90:
			view = createCertQrView(inflater, container);
			break;
		default:
			view = createDefaultView(inflater, container);
			break;
		}

		return view;
	}
}
