/*
 * Overlay panel listing quick-menu shortcuts built from AppConfig's ordered link list, with a
 * user-chosen subset saved in ConfigPreferences as comma-separated indices. reloadMenuItems
 * rebuilds four parallel lists from the links and then adds one row per saved index.
 * setEditMode(true) instead lists every link with a checkbox, pre-checked from the saved set. The
 * save button collects the checked indices, stores them and returns to normal mode, which reloads
 * the rows. Indices are positions in the filtered lists, so they stay meaningful only while the
 * link order and filtering stay the same.
 */
package com.cyritro.pib.smart.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;

import java.util.ArrayList;

public class QuickMenuCustom extends LinearLayout implements View.OnClickListener {

	private static final String logTag = QuickMenuCustom.class.getSimpleName();
	private LinearLayout menuListLayout;
	boolean editMode = false;
	/**
	 * Parallel lists in which index i describes the same link in each. menuTitles holds the
	 * service path, menuDescriptions the full URL and menuUrls the service title.
	 */
	private ArrayList menuTitles = new ArrayList();
	private ArrayList menuDescriptions = new ArrayList();
	private ArrayList menuIcons = new ArrayList();
	private ArrayList menuUrls = new ArrayList();
	/**
	 * Raw list from getLinkOrder, unfiltered, so its indices can differ from those of the parallel
	 * lists when entries are skipped.
	 */
	public ArrayList menuItems;
	private ImageButton addButton;
	private TextView saveButton;
	private ImageView closeButton;
	public boolean enabled = true;
	public boolean visible = false;

	Context context;

	public QuickMenuCustom(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.component_quick_menu, this,
				false);

		menuListLayout = (LinearLayout) view.findViewById(R.id.ll_list_view);

		addButton = (ImageButton) view.findViewById(R.id.iv_quick_menu_add);
		saveButton = (TextView) view.findViewById(R.id.iv_quick_menu_save);
		closeButton = (ImageView) view.findViewById(R.id.ib_quick_menu_close);

		addButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		// Makes the panel root clickable so taps on it are consumed; onClick has no case for its
		// id.
		this.setOnClickListener(this);

		addView(view);
	}

	/**
	 * position indexes the parallel lists and becomes the checkbox tag that saveMenuSelection
	 * writes out. count is the row's place in this build, and only a row built with count 0 hides
	 * its divider.
	 */
	private void addMenuItem(int position, int count, String title,
			String description, String url) {
		View menuItem = View.inflate(context, R.layout.popup_quick_menu_item,
				null);

		if (count == 0) {
			menuItem.findViewById(R.id.view_divider).setVisibility(View.GONE);
		}

		CheckBox checkBox = (CheckBox) menuItem
				.findViewById(R.id.cb_menu_checkbox);
		checkBox.setTag(position);

		if (this.editMode) {
			checkBox.setVisibility(View.VISIBLE);
			// The saved list is re-read for every row. A row is checked when its position string
			// matches an entry exactly, for example position 2 against saved "0,2".
			String[] menuItems = getPreferenceQuickMenuInfo();

			for (int i = 0; i < menuItems.length; ++i) {
				if (menuItems[i].equals("" + position)) {
					checkBox.setChecked(true);
					break;
				}
			}
		} else {
			checkBox.setVisibility(View.GONE);
		}

		TextView titleText = (TextView) menuItem
				.findViewById(R.id.txt_title_name);
		titleText.setText(title);

		ImageView iconView = (ImageView) menuItem
				.findViewById(R.id.iv_menu_icon);
		iconView.setImageResource((Integer) menuIcons.get(position));

		// A tap anywhere on the row goes to MenuCheckListener, together with the row's checkbox
		// and the value passed as url.
		menuItem.findViewById(R.id.rl_quick_menu_item).setOnClickListener(
				new MenuCheckListener(this, checkBox, url));

		menuListLayout.addView(menuItem);

	}

	private void clearMenuItems() {

		menuListLayout.removeAllViews();
	}

	/**
	 * Walks the rows in display order and joins the tags of checked boxes with commas. With rows 0
	 * and 2 checked, the result is "0,2".
	 */
	private void saveMenuSelection() {
		String MENU_ID = "";
		int count = 0;
		for (int i = 0; i < menuListLayout.getChildCount(); ++i) {
			CheckBox editText = (CheckBox) menuListLayout.getChildAt(i)
					.findViewById(R.id.cb_menu_checkbox);

			if (editText != null) {
				if (editText.isChecked()) {

					if (count == 0)
						MENU_ID += editText.getTag();
					else
						MENU_ID += "," + editText.getTag();
					count++;
				}
			}
		}

		// An empty selection is rejected with a toast and edit mode stays on, so a save from here
		// always stores at least one index.
		if (TextUtils.isEmpty(MENU_ID)) {
			ToastHelper.show(context, R.string.quick_menu_no_select);
		} else {
			// Blocks repeat saves. setEditMode(true) re-registers the click listener, which makes
			// the button clickable again.
			this.saveButton.setClickable(false);
			ConfigPreferences.setPibQuickMenuList(context, MENU_ID);
			setEditMode(false);
		}

	}

	/**
	 * Returns the saved indices as strings. When nothing is saved yet, every current index is
	 * written first (three links give "0,1,2"), so a first run shows all links. With no links the
	 * string stays empty, and split returns a single empty element.
	 */
	private String[] getPreferenceQuickMenuInfo() {

		String MENU_ID = ConfigPreferences.getPibQuickMenuList(context);

		String[] menuItems = new String[0];

		if (TextUtils.isEmpty(MENU_ID)) {
			MENU_ID = "";
			for (int i = 0; i < menuTitles.size(); ++i) {
				if (i == 0)
					MENU_ID += i;
				else
					MENU_ID += "," + i;
			}

			ConfigPreferences.setPibQuickMenuList(context, MENU_ID);
			// Read back after writing, so the returned value is what the preference store holds.
			MENU_ID = ConfigPreferences.getPibQuickMenuList(context);

		}

		DebugLog.debug(logTag, "MENU_ID = " + MENU_ID);

		try {
			menuItems = MENU_ID.split(",");
		} catch (NumberFormatException e) {
		}

		return menuItems;
	}

	public void reloadMenuItems() {
		menuDescriptions.clear();
		menuTitles.clear();
		menuIcons.clear();
		menuUrls.clear();

		menuItems = AppConfig.getInstance().getLinkOrder();
		for (int i = 0; i < menuItems.size(); i++) {
			ServiceInfo serviceInfo = (ServiceInfo) menuItems.get(i);
			String description = serviceInfo.path;
			String title = serviceInfo.getFullUrl();
			// Looks up a drawable named after the lowercased screen field. getIdentifier returns 0
			// when no such drawable exists, which falls back to default_icon.
			int icon = getResources().getIdentifier(
					serviceInfo.screen.toLowerCase(), "drawable",
					context.getPackageName());

			if (icon == 0) {
				icon = R.drawable.default_icon;
			}

			// A link with an empty path or full URL is dropped, which shifts the positions of
			// every later link in the parallel lists.
			if (TextUtils.isEmpty(description) || TextUtils.isEmpty(title)) {
				continue;
			}
			menuTitles.add(description);
			menuDescriptions.add(title);
			menuIcons.add(icon);
			menuUrls.add(serviceInfo.title);
		}

		String[] pref_menuItems = getPreferenceQuickMenuInfo();

		// show no more saved entries than there are menu items
		int count = pref_menuItems.length > menuTitles.size() ? menuTitles.size()
				: pref_menuItems.length;

		for (int i = 0; i < count; ++i) {

			// parseInt throws NumberFormatException on a non-numeric saved entry. Entries pointing
			// past the current list are skipped: saved "0,5" with three links shows only row 0.
			int p_menu = Integer.parseInt(pref_menuItems[i]);
			if (p_menu >= menuTitles.size()) {
				continue;
			}

			addMenuItem(p_menu, i, (String) menuTitles.get(p_menu),
					(String) menuDescriptions.get(p_menu),
					(String) menuUrls.get(p_menu));
		}

	}

	/**
	 * Clears the edit flag without rebuilding rows. Showing adds a translucent backdrop and the
	 * close icon; hiding makes the backdrop transparent and the panel gone.
	 */
	public void setMenuVisible(boolean visible) {
		this.editMode = false;
		this.visible = visible;
		if (visible) {
			closeButton.setVisibility(View.VISIBLE);
			this.setBackgroundResource(R.color.color_99000000);
			this.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
			this.setVisibility(View.GONE);
			this.setBackgroundResource(R.color.color_00000000);
		}
	}
	
	/**
	 * Each call discards all rows first. Entering edit mode lists every link with its checkbox;
	 * leaving it calls reloadMenuItems, which re-reads AppConfig and shows only the saved subset.
	 */
	public void setEditMode(boolean editMode) {

		this.editMode = editMode;
		this.clearMenuItems();
		if (editMode) {
			addButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(this);
			// show selection view

			for (int i = 0; i < menuTitles.size(); ++i) {
				addMenuItem(i, i, (String) menuTitles.get(i),
						(String) menuDescriptions.get(i),
						(String) menuUrls.get(i));
			}
		} else {
			addButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			// close selection view
			this.reloadMenuItems();
		}

	}

	/**
	 * Only the add and save buttons act here; clicks on the panel root fall through the switch.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_quick_menu_add:
			setEditMode(true);
			break;
		case R.id.iv_quick_menu_save:
			saveMenuSelection();
			break;
		}
	}
}
