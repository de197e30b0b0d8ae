/*
 * Binds each certificate entry in a list to a row showing its subject, issuer, expiry date and an
 * optional type line, styled by the status code in part 0 of the entry. getView inflates a row
 * once, caches its child views in a CertListViewHolder stored as the view tag, and reuses that row
 * for later positions, so each bind must reset every field it may have changed. Clicks on the row
 * and on its renew, password and remove buttons all go to the hosting activity. The renew and
 * password buttons are enabled or disabled according to the status and the server environment.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 인증서 리스트를 보여준다.
 */
public class CertListAdapter extends ArrayAdapter {

	/**
	 * Never null after construction, because a null constructor argument is replaced by an empty
	 * list.
	 */
	private ArrayList certList = null;

	/**
	 * Display width in pixels, read once at construction; a width of 480 or less hides the icons
	 * inside the three action buttons.
	 */
	private int screenWidth = 0;

	private Context context;

	private CertManager certInfoParser;

	public CertListAdapter(Activity activity, ArrayList list) {
		super(activity, R.layout.item_cert_list_view_data_row, list);

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		if (list != null) {
			certList = list;
		} else {
			certList = new ArrayList();
		}

		context = activity;

		certInfoParser = CertManager.getInstance(context);
	}

	@Override
	public int getCount() {
		// Counts certList rather than the list given to the superclass, so a null constructor
		// argument gives 0 rows.
		return certList == null ? 0 : certList.size();
	}

	/**
	 * Part 0 is the status, part 1 is a label shown before the issuer, part 2 is the name, part 3
	 * is the issuer and part 4 is the expiry date as yyyy-MM-dd.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CertListViewHolder holder = null;
		com.nortevia.xecure.setup.FieldLabels item = (com.nortevia.xecure.setup.FieldLabels) certList.get(position);
		String name = item.getPart(2);
		String issuer = item.getPart(3);
		// The type line is shown only when the issuer text contains either of these two markers.
		boolean itemType = issuer.indexOf("금융결제원") >= 0 || issuer.indexOf("yessignCA") >= 0;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_cert_list_view_data_row, null);

			holder = new CertListViewHolder(this);
			holder.rowLayout = convertView.findViewById(R.id.rl_item_cert);
			// The cast requires the activity to implement View.OnClickListener; otherwise
			// inflating the first row throws ClassCastException.
			holder.rowLayout.setOnClickListener((View.OnClickListener) context);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);

			holder.subjectText = (TextView) convertView.findViewById(R.id.tv_item_subject);
			holder.issuerText = (TextView) convertView.findViewById(R.id.tv_item_issuer);
			holder.expiredTitleText = (TextView) convertView.findViewById(R.id.tv_item_expired_title);
			holder.expiredText = (TextView) convertView.findViewById(R.id.tv_item_expired);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_item_type);

			holder.alertText = (TextView) convertView.findViewById(R.id.tv_item_alert);

			holder.renewButton = convertView.findViewById(R.id.ll_button_renew);
			holder.renewButton.setOnClickListener((View.OnClickListener) context);
			holder.passwordButton = convertView.findViewById(R.id.ll_button_password);
			holder.passwordButton.setOnClickListener((View.OnClickListener) context);
			holder.removeButton = convertView.findViewById(R.id.ll_button_remove);
			holder.removeButton.setOnClickListener((View.OnClickListener) context);

			// This is checked only when a row is first inflated, which is enough because
			// screenWidth never changes after construction.
			if (screenWidth <= 480) {
				holder.renewButton.findViewById(R.id.iv_button_renew).setVisibility(View.GONE);
				holder.passwordButton.findViewById(R.id.iv_button_password).setVisibility(View.GONE);
				holder.removeButton.findViewById(R.id.iv_button_remove).setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (CertListViewHolder) convertView.getTag();
		}

		// Dashes become dots for display, so yyyy-MM-dd is shown as yyyy.MM.dd; the status-1
		// branch parses the unchanged part 4.
		String expiredDate = item.getPart(4).replace("-", ".");
		// Status 0 gets the normal icon, no alert and black text; renew is enabled only in the
		// TEST server environment, while password is always enabled.
		if ("0".equals(item.getPart(0))) {
			holder.icon.setImageResource(R.drawable.choicebox_icon);
			holder.icon.setContentDescription("인증서가 정상입니다.");
			holder.alertText.setVisibility(View.GONE);

			holder.subjectText.setTextColor(Color.BLACK);
			holder.issuerText.setTextColor(Color.BLACK);
			holder.expiredTitleText.setTextColor(Color.BLACK);
			holder.expiredText.setTextColor(context.getResources().getColor(R.color.cert_expired_text));
			holder.typeText.setTextColor(context.getResources().getColor(R.color.color_888888));
			holder.expiredText.setText(expiredDate);

			if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
			    holder.renewButton.setEnabled(true);
			} else {
			    holder.renewButton.setEnabled(false);
			}
			holder.passwordButton.setEnabled(true);
		} else if ("1".equals(item.getPart(0))) {
			// Status 1 shows an alert with the days left before expiry and enables both the renew
			// and password buttons.
			String renewAlertString = "";
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(item.getPart(4));
				Calendar calender = Calendar.getInstance();
				calender.setTime(date);
				// Whole days from now to local midnight of the expiry date, truncated toward zero,
				// plus 2: an expiry 3.4 days ahead gives 3 + 2 = 5, and one 0.5 days past gives 0
				// + 2 = 2.
				long rest = (calender.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 / 3600 / 24 + 2;

				renewAlertString = String.format(context.getString(R.string.alert_cert_expired_format), rest);
			} catch (ParseException e) {
				e.printStackTrace();
				renewAlertString = context.getString(R.string.cert_string_expire_alert);
			}

			holder.icon.setImageResource(R.drawable.choicebox_icon_renew);
			holder.icon.setContentDescription(renewAlertString);
			holder.alertText.setVisibility(View.VISIBLE);
			holder.alertText.setText(renewAlertString);

			holder.subjectText.setTextColor(Color.BLACK);
			holder.issuerText.setTextColor(Color.BLACK);
			holder.expiredTitleText.setTextColor(Color.BLACK);
			holder.expiredText.setTextColor(context.getResources().getColor(R.color.cert_expired_text));
			holder.typeText.setTextColor(context.getResources().getColor(R.color.color_888888));
			holder.expiredText.setText(expiredDate);

			holder.renewButton.setEnabled(true);
			holder.passwordButton.setEnabled(true);
		} else if ("2".equals(item.getPart(0))) {
			// Status 2 gets the insert icon, puts all text in the revoked colour and disables
			// renew and password. Any other status matches no branch and leaves the icon, colours
			// and buttons as the recycled row last had them.
			holder.icon.setImageResource(R.drawable.choicebox_icon_insert);
			holder.icon.setContentDescription(context.getString(R.string.cert_string_expired_info));
			holder.alertText.setVisibility(View.GONE);

			holder.subjectText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.issuerText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.expiredTitleText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.expiredText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.typeText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.expiredText.setText(expiredDate);

			holder.renewButton.setEnabled(false);
			holder.passwordButton.setEnabled(false);
		}

		// Any literal "()" left in the trimmed name is removed before display.
		holder.subjectText.setText(certInfoParser.trimCertName(name).replace("()", ""));

		holder.issuerText.setText(item.getPart(1) + " / " + item.getPart(3));
		if (itemType) {
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(certInfoParser.extractDnField(name));
		} else {
			holder.typeText.setVisibility(View.GONE);
			// Clearing the text as well as hiding it keeps a recycled row from carrying an earlier
			// type value.
			holder.typeText.setText("");
		}
		
		return convertView;
	}
}
