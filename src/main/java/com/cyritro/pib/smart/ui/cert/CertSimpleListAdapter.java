/*
 * Binds certificate entries to compact rows styled by the status code in part 0, in the same way
 * as the full list adapter. It also tracks one highlighted row (selectedIndex) and, in check mode,
 * one ticked row (checkedIndex). The setters only store these values, and rows reflect them on
 * their next bind. Rows are inflated once, cached in a CertSimpleListViewHolder tag and reused, so
 * each bind resets the background, arrow, check box, icon and texts and finally builds one spoken
 * description for the row.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 인증서 리스트를 간단한 형태로 보여준다.
 */
public class CertSimpleListAdapter extends ArrayAdapter {

	/**
	 * Position drawn with the current-item background; -1 means no row.
	 */
	private int selectedIndex;
	/**
	 * Position whose check box is ticked in check mode; -1 means no row.
	 */
	private int checkedIndex;

	private boolean checkMode;

	private ArrayList certList = null;

	private Context context;

	private CertManager certInfoParser;

	public CertSimpleListAdapter(Context context, ArrayList list) {
		super(context, R.layout.item_cert_simple_list_data_row, list);

		if (list != null) {
			certList = list;
		} else {
			certList = new ArrayList();
		}

		this.context = context;

		certInfoParser = CertManager.getInstance(context);

		checkMode = false;
		selectedIndex = -1;
		checkedIndex = -1;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		// Values below -1 are clamped, so setSelectedIndex(-5) stores -1; values past the list end
		// are kept and simply match no row.
		selectedIndex = index < -1 ? -1 : index;
	}

	public void setCheckMode(boolean enabled) {
		checkMode = enabled;
	}

	public void setCheckedIndex(int index) {
		// Uses the same clamping as setSelectedIndex, so -3 becomes -1.
		checkedIndex = index < -1 ? -1 : index;
	}

	@Override
	public int getCount() {
		// Counts certList, so a null constructor argument gives 0 rows.
		return certList == null ? 0 : certList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CertSimpleListViewHolder holder = null;
		com.nortevia.xecure.setup.FieldLabels item = (com.nortevia.xecure.setup.FieldLabels) certList.get(position);
		String name = item.getPart(2);
		String issuer = item.getPart(3);
		boolean itemType = issuer.indexOf("금융결제원") >= 0 || issuer.indexOf("yessignCA") >= 0;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_cert_simple_list_data_row, null);

			holder = new CertSimpleListViewHolder(this);
			holder.rowLayout = convertView.findViewById(R.id.rl_item_cert);
			// Requires the context to implement View.OnClickListener; otherwise this cast throws
			// ClassCastException.
			holder.rowLayout.setOnClickListener((View.OnClickListener) context);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_principal);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_item_arrow);

			holder.subjectText = (TextView) convertView.findViewById(R.id.tv_item_subject);
			holder.issuerText = (TextView) convertView.findViewById(R.id.tv_item_issuer);
			holder.expiredTitleText = (TextView) convertView.findViewById(R.id.tv_item_expired_title);
			holder.expiredText = (TextView) convertView.findViewById(R.id.tv_item_expired);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_item_type);

			holder.alertText = (TextView) convertView.findViewById(R.id.tv_item_alert);

			convertView.setTag(holder);
		} else {
			holder = (CertSimpleListViewHolder) convertView.getTag();
		}

		// Status-2 rows always get the plain share background, even when selectedIndex points at
		// them.
		if ("2".equals(item.getPart(0))) {
			holder.rowLayout.setBackgroundResource(R.drawable.share_bg);
		} else {
			if (selectedIndex == position) {
				holder.rowLayout.setBackgroundResource(R.drawable.selector_cert_list_current_simple);
			} else {
				holder.rowLayout.setBackgroundResource(R.drawable.selector_cert_list_item_simple);
			}
		}

		// Check mode enables the check box here, and the status-2 branch below disables it again,
		// so the order of these two steps decides its final state.
		if (checkMode) {
			holder.arrow.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setEnabled(true);
			// Only the row at checkedIndex is ticked, so at most one row appears checked.
			if (checkedIndex == position) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}

		// yyyy-MM-dd becomes yyyy.MM.dd for display; the status-1 branch parses the unchanged part
		// 4.
		String expiredDate = item.getPart(4).replace("-", ".");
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

			holder.arrow.setImageResource(R.drawable.selector_cert_list_arrow);
		} else if ("1".equals(item.getPart(0))) {
			String renewAlertString = "";
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(item.getPart(4));
				Calendar calender = Calendar.getInstance();
				calender.setTime(date);
				// Whole days from now to local midnight of the expiry date, truncated toward zero,
				// plus 2: an expiry 3.4 days ahead gives 3 + 2 = 5.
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

			holder.arrow.setImageResource(R.drawable.selector_cert_list_arrow);
		} else if ("2".equals(item.getPart(0))) {
			holder.icon.setImageResource(R.drawable.choicebox_icon_insert);
			holder.icon.setContentDescription(context.getString(R.string.cert_string_expired_info));
			holder.alertText.setVisibility(View.GONE);

			holder.subjectText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.issuerText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.expiredTitleText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.expiredText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.typeText.setTextColor(context.getResources().getColor(R.color.cert_revoked_text));
			holder.expiredText.setText(expiredDate);

			// Overrides the enable done in the check-mode step, so the check box of a status-2 row
			// cannot be ticked.
			holder.checkBox.setEnabled(false);

			// Status-2 rows swap the selectable arrow for a different image.
			holder.arrow.setImageResource(R.drawable.choicebox_btn);
		}

		// Any literal "()" remaining after trimming is removed.
		holder.subjectText.setText(certInfoParser.trimCertName(name).replace("()", ""));

		holder.issuerText.setText(item.getPart(1) + " / " + item.getPart(3));
		if (itemType) {
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(certInfoParser.extractDnField(name));
		} else {
			holder.typeText.setVisibility(View.GONE);
			// The text is cleared as well as hidden, so the description below gets an empty type
			// part for such rows.
			holder.typeText.setText("");
		}

		// Built only after every field is set for this position, it joins the subject, icon
		// description, issuer, expiry and type with ". " so that screen readers announce the row
		// as one item.
		String contentDescription = holder.subjectText.getText() + ". " + holder.icon.getContentDescription().toString() + ". " + holder.issuerText.getText() + ". " + holder.expiredText.getText() + ". " + holder.typeText.getText();
		convertView.setContentDescription(contentDescription);

		return convertView;
	}
}
