/*
 * Shows a notice image from the SMTPIB_INTRO_NOTICE banner entry in AppConfig, loaded with
 * Universal Image Loader from a URL built on ServerConfig.baseUrl. onCreate wires the image click,
 * a checkbox and a close footer to listener classes that each receive this activity.
 * onWindowFocusChanged shows the loading animation each time the window gains focus while
 * noticeDismissed is false. The back key does nothing.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ServiceParams;

public class ImageNotice extends WebBaseActivity {
	
    /**
     * While false, each focus gain shows the loading view again.
     */
    boolean noticeDismissed;
    
    private AnimationDrawable loadingAnimation;
    
    private View loadingView;
	
	public void showLoading() {
		// loadingView and loadingAnimation are assigned together in onCreate, so the null check on
		// the view also covers the animation.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			
			loadingAnimation.start();
		}
	}
	
	public void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
			loadingAnimation.stop();
		}
	}
	
	//super.onBackPressed 호출을 막기위함 void
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_notice);
		loadingView = findViewById(R.id.rl_loading_view);
		ImageView imageView = 	(ImageView) findViewById(R.id.iv_loading);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) imageView.getBackground();
		
		ImageView noticeImageView = (ImageView) findViewById(R.id.iv_notice);
		
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context).build();
		
	    ImageLoader imageLoader = ImageLoader.getInstance();
	    
		// The loader is a process-wide singleton and is configured only on first use; later calls
		// ignore the configuration built above.
		if (!imageLoader.isInited()) {
		    imageLoader.init(configuration);
		}
		
		ServiceParams params = AppConfig.getInstance().getBanner("SMTPIB_INTRO_NOTICE");
		String url = ServerConfig.baseUrl + params.url;
		
		if (!TextUtils.isEmpty(params.method)) {
			noticeImageView.setContentDescription(params.method);
		}
		
		try {
			// The tag and click listener are set only when params has a non-empty string form. If
			// it is null, the exception is caught and the image stays without a click listener.
			if (!TextUtils.isEmpty(params.params.toString())) {
				noticeImageView.setTag(params.params);
				noticeImageView.setOnClickListener(new NoticeItemClickListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageLoader.displayImage(url, noticeImageView, new NoticeImageLoadListener(this));

		((CheckBox)findViewById(R.id.cb_today_not_show)).setOnCheckedChangeListener(new NoticeCheckedChangeListener(this));
		
		findViewById(R.id.ll_pop_footer_close).setOnClickListener(new NoticeCloseListener(this));
	}
	
	 @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 if (!noticeDismissed && hasFocus) {
			showLoading();
		 }
	 }
	
}
