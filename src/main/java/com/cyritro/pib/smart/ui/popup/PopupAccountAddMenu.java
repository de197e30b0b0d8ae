/*
 * Draws a dimmed overlay holding a list of account menu rows built from a JSON array.
 * setAccountPopupType selects the icon set and must be called before setAccountAddMenuInfo,
 * because icons are chosen as each row is added. Each entry supplies BTN_TEXT, BTN_ACT_KIND,
 * BTN_URL and a _PARAM_LIST turned into a query-style string, and each row's tap goes to a
 * MenuItemClickListener with those values. Tapping the overlay itself hides it.
 */
package com.cyritro.pib.smart.ui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupAccountAddMenu extends LinearLayout implements View.OnClickListener {
	Context context;

	private String accountPopupType; // DEP/FND/LON/FXD/FXD_TRANSFER/INQUIRY_DETAIL
	public static String FXD_TRANSFER_TYPE = "FXD_TRANSFER";
	public static String INQUIRY_DETAIL_TYPE = "INQUIRY_DETAIL";

	private LinearLayout menuContainer;

	public boolean visible = false;

	// 생성자
	public PopupAccountAddMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Default type until setAccountPopupType is called.
		this.accountPopupType = "DEP";

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, so the root is added explicitly at the end of the
		// constructor.
		View root = inflater.inflate(R.layout.popup_account_add_menu, this, false);

		menuContainer = (LinearLayout) root.findViewById(R.id.ll_account_add_list);

		// Clicks that land on the overlay itself, rather than on a menu row, hide it.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPopupVisible(false);
			}
		});

		addView(root);
	}

	private String buildParams(JSONArray array) throws JSONException {
		StringBuilder params = new StringBuilder();

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject param = array.getJSONObject(i);
				Object key = param.get("PRM_KEY");
				Object val = param.get("PRM_VAL");

				// Each pair is appended as "&key=value" with no encoding. For example, entries a=1
				// and b=x give "&a=1&b=x", and a null or empty array gives "". A missing PRM_KEY
				// or PRM_VAL throws JSONException.
				params.append("&").append(key + "=" + val);
			}
		}

		return params.toString();
	}

	private void addMenuItem(int index, final String title, final String url, final String params, final String actKind) {
		View item = View.inflate(context, R.layout.popup_account_add_menu_item, null);
		// The first row has no divider above it.
		if (index == 0) {
			item.findViewById(R.id.view_divider).setVisibility(View.GONE);
		}
		TextView txtTitle = (TextView) item.findViewById(R.id.txt_title_name);
		txtTitle.setText(title);
		item.setOnClickListener(new MenuItemClickListener(this, url, actKind, params));

		ImageView iconMenu = (ImageView) item.findViewById(R.id.iv_menu_icon);
		// Positions 0 and 1 get icons specific to the type, and later rows get the default icon.
		// INQUIRY_DETAIL has icons for positions 0 to 3, FXD_TRANSFER uses foreign_other for later
		// rows, and an unknown type always gets the default.
		if(accountPopupType.equals("DEP")){
			if(index == 0){
				iconMenu.setImageResource(R.drawable.deposit);
			} else if (index == 1) {
				iconMenu.setImageResource(R.drawable.deposit_manage);
			} else {
				iconMenu.setImageResource(R.drawable.default_icon);
			}
		} else if(accountPopupType.equals("FND")){
			if(index == 0){
				iconMenu.setImageResource(R.drawable.fund);
			} else if (index == 1) {
				iconMenu.setImageResource(R.drawable.fund_manage);
			} else {
				iconMenu.setImageResource(R.drawable.default_icon);
			}
		} else if(accountPopupType.equals("LON")){
			if(index == 0){
				iconMenu.setImageResource(R.drawable.loan);
			} else if (index == 1) {
				iconMenu.setImageResource(R.drawable.loan_manage);
			} else {
				iconMenu.setImageResource(R.drawable.default_icon);
			}
		} else if(accountPopupType.equals("FXD")){
			if(index == 0){
				iconMenu.setImageResource(R.drawable.fx);
			} else if (index == 1) {
				iconMenu.setImageResource(R.drawable.fx_manage);
			} else {
				iconMenu.setImageResource(R.drawable.default_icon);
			}
		} else if(accountPopupType.equals(FXD_TRANSFER_TYPE)) {
			if(index == 0){
				iconMenu.setImageResource(R.drawable.foreign_won);
			} else if (index == 1) {
				iconMenu.setImageResource(R.drawable.foreign_woori);
			} else {
				iconMenu.setImageResource(R.drawable.foreign_other);
			}
		} else if(accountPopupType.equals(INQUIRY_DETAIL_TYPE)){
			if(index == 0){
				iconMenu.setImageResource(R.drawable.view);
			} else if (index == 1) {
				iconMenu.setImageResource(R.drawable.atm);
			} else if (index == 2) {
				iconMenu.setImageResource(R.drawable.smart);
			} else if (index == 3) {
				iconMenu.setImageResource(R.drawable.meno);
			} else {
				iconMenu.setImageResource(R.drawable.default_icon);
			}
		} else {
			iconMenu.setImageResource(R.drawable.default_icon);
		}
		menuContainer.addView(item);
	}

	public void clearMenuItems() {
		menuContainer.removeAllViews();
	}

	public void setPopupVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			// Showing sets the dim background; hiding clears it after the view is gone.
			setBackgroundResource(R.color.color_99000000);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			setBackgroundResource(R.color.color_00000000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	public void setAccountAddMenuInfo(JSONArray pgmJsonArray) {
		// Rows are appended without clearing, so call clearMenuItems first to avoid duplicates. A
		// null array adds nothing, and a JSONException stops the loop while keeping rows added
		// before the bad entry.
		if (pgmJsonArray != null) {
			try {
				JSONObject params;
				for (int i = 0; i < pgmJsonArray.length(); i++) {
					params = pgmJsonArray.getJSONObject(i);

					String mText = params.getString("BTN_TEXT");
					String mActKind = params.getString("BTN_ACT_KIND");
					String mUrl = params.getString("BTN_URL");

					// _PARAM_LIST is required; an entry without it throws and ends the loop.
					String param = buildParams(params.getJSONArray("_PARAM_LIST"));

					addMenuItem(i, mText, mUrl, param, mActKind);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setAccountPopupType(String type) {
		accountPopupType = type;
	}
}
