/*
 * Shows a non-cancelable notice with the transfer security banner, a today-not-show checkbox and a
 * close area. onCreate stores the hosting activity as context. onCreateView needs that context for
 * the image loader configuration, and TodayNotShowListener reads it when saving the date. The
 * banner loads asynchronously while BannerLoadListener hides the spinner. onDismiss forwards to
 * the optional DismissCallback, so a listener set after dismissal is never called.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ServiceParams;

public class SecurityNotiDialogFragment extends DialogFragment {
    Context context;
    private DismissCallback dismissListener;

    public SecurityNotiDialogFragment() {
    }

    public void setDismissListener(DismissCallback listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is STYLE_NO_TITLE with the default theme. Being non-cancelable, back presses and
        // outside taps do not close it, which leaves the close area for the user.
        this.setStyle(1, 0);
        this.setCancelable(false);
        this.context = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_noti_dialog, container, false);
        // A transparent window background replaces the default dialog frame, so only the inflated
        // layout is drawn.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        ImageView bannerView = (ImageView) view.findViewById(R.id.iv_banner);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is configured only when nothing has set
        // it up yet, and an earlier configuration is kept.
        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }

        ServiceParams banner = AppConfig.getInstance().getBanner("SMTCOM_SECURITY");
        imageLoader.displayImage(ServerConfig.baseUrl + banner.url, bannerView, new BannerLoadListener(this, progressBar));
        ((CheckBox) view.findViewById(R.id.cb_today_not_show)).setOnCheckedChangeListener(new TodayNotShowListener(this));
        view.findViewById(R.id.ll_pop_footer_close).setOnClickListener(new CloseClickListener(this));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional; without it, dismissal only closes the dialog.
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }

    }
}
