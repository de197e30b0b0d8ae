/*
 * Builds and drives a top menu bar of account kinds. initViews inflates the layout and wires one
 * shared click listener to the arrow, page and menu buttons. It also uses the login session flag
 * to pick which fixed-deposit slot (3 or 7) and which divider weights apply. selectMenu moves the
 * highlighted styling from the previous menu button, tracked by selectedMenuIndex, to the new one.
 * setAccountPage and setWideLayout toggle which buttons and dividers are visible, and
 * setAccountTopMenuCount fills the count badges from the shared account lists. setMenuListener
 * must run before initViews, because the listener is only attached there.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AccountDataManager;
import com.cyritro.pib.smart.common.security2.LoginSession;

public class AccountBankbookTopInc extends RelativeLayout {
	private View leftMoveButton;
	private View rightMoveButton;

	/**
	 * Slots 0 to 6 follow the kinds DEP, FND, LON, FXD, GLD, BAC and CST as mapped in selectMenu.
	 * Slot 7 is a second FXD button, and initViews makes only one of slots 3 and 7 visible.
	 */
	private RelativeLayout[] menuButtons = new RelativeLayout[8];
	private OnClickListener menuClickListener;

	/**
	 * Index into menuButtons of the highlighted button. It is -1 until the first selectMenu call,
	 * so that call has no previous button to reset.
	 */
	private int selectedMenuIndex = -1;

	/**
	 * Parallel to menuButtons: entry i is the count badge of menu i.
	 */
	private TextView[] menuCountViews = new TextView[8];

	private View secondDivider;

	private View thirdDivider;

	private Context context;

	private View[] pageButtons = new View[2];

	public AccountBankbookTopInc(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, so the wiring below finishes before addView at the end
		// places it in this layout.
		View topView = inflater.inflate(R.layout.inc_account_top, this, false);
		this.setOnClickListener(null);

		// 계좌 조회 뷰 전환 버튼 관련 정의
		this.leftMoveButton = topView.findViewById(R.id.bt_go_left_move);
		// menuClickListener is read here, at inflate time; a listener set later through
		// setMenuListener never reaches these buttons.
		this.leftMoveButton.setOnClickListener(menuClickListener);
		this.rightMoveButton = topView.findViewById(R.id.bt_go_right_move);
		this.rightMoveButton.setOnClickListener(menuClickListener);

		LoginSession loginSession = LoginSession.getInstance();
		this.menuButtons[0] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_1);
		this.menuButtons[1] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_2);
		this.menuButtons[2] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_3);
		this.menuButtons[3] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_4_1);
		this.menuButtons[4] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_5);
		this.menuButtons[5] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_6);
		this.menuButtons[6] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_7);

		this.menuButtons[7] = (RelativeLayout) topView
				.findViewById(R.id.rl_button_type_4_2);

        this.secondDivider = topView.findViewById(R.id.view_2);
        this.thirdDivider = topView.findViewById(R.id.view_3);

		// With the flag set, slot 3 is hidden and slots 6 and 7 are shown; otherwise the reverse.
		// In the second case the divider weights become 3 and 2, which needs both dividers to sit
		// in a LinearLayout, since their params are cast to LinearLayout.LayoutParams.
		if (loginSession.isUserSnAcctYn()) {
			this.menuButtons[3].setVisibility(View.GONE);
			this.menuButtons[6].setVisibility(View.VISIBLE);
			this.menuButtons[7].setVisibility(View.VISIBLE);
		}
		else {
			this.menuButtons[3].setVisibility(View.VISIBLE);
			this.menuButtons[6].setVisibility(View.GONE);
			this.menuButtons[7].setVisibility(View.GONE);

			LinearLayout.LayoutParams thirdDividerLayoutParams = (LinearLayout.LayoutParams) this.thirdDivider
					.getLayoutParams();
			thirdDividerLayoutParams.weight = 3.0f;

			LinearLayout.LayoutParams secondDividerLayoutParams = (LinearLayout.LayoutParams) this.secondDivider
					.getLayoutParams();
			secondDividerLayoutParams.weight = 2.0f;
		}

		this.pageButtons[0] = topView
				.findViewById(R.id.bt_top_account_page_1);
		this.pageButtons[1] = topView
				.findViewById(R.id.bt_top_account_page_2);

		this.menuButtons[0].setOnClickListener(this.menuClickListener);
		this.menuButtons[1].setOnClickListener(this.menuClickListener);
		this.menuButtons[2].setOnClickListener(this.menuClickListener);
		this.menuButtons[3].setOnClickListener(this.menuClickListener);
		this.menuButtons[4].setOnClickListener(this.menuClickListener);
		this.menuButtons[5].setOnClickListener(this.menuClickListener);
		this.menuButtons[6].setOnClickListener(this.menuClickListener);
		this.menuButtons[7].setOnClickListener(this.menuClickListener);
		this.pageButtons[0].setOnClickListener(menuClickListener);
		this.pageButtons[1].setOnClickListener(menuClickListener);

		this.menuCountViews[0] = (TextView) topView
				.findViewById(R.id.tv_count_1);
		this.menuCountViews[1] = (TextView) topView
				.findViewById(R.id.tv_count_2);
		this.menuCountViews[2] = (TextView) topView
				.findViewById(R.id.tv_count_3);
		this.menuCountViews[3] = (TextView) topView
				.findViewById(R.id.tv_count_4_1);
		this.menuCountViews[4] = (TextView) topView
				.findViewById(R.id.tv_count_5);
		this.menuCountViews[5] = (TextView) topView
				.findViewById(R.id.tv_count_6);
		this.menuCountViews[6] = (TextView) topView
				.findViewById(R.id.tv_count_7);
		this.menuCountViews[7] = (TextView) topView
				.findViewById(R.id.tv_count_4_2);

		// Highlights the DEP button. Because selectedMenuIndex is still -1, this only applies the
		// selected styling and records index 0.
		this.selectMenu("DEP", R.id.rl_button_type_1);

		this.addView(topView);
	}

	/**
	 * Index 0 shows the first page button and the right arrow; any other index, not just 1, shows
	 * the second page button and the left arrow.
	 */
	public void setAccountPage(int index) {
		if (index == 0) {
			this.pageButtons[1].setVisibility(View.GONE);
			this.pageButtons[0].setVisibility(View.VISIBLE);
			this.leftMoveButton.setVisibility(View.GONE);
			this.rightMoveButton.setVisibility(View.VISIBLE);
		}
		else {
			this.pageButtons[0].setVisibility(View.GONE);
			this.pageButtons[1].setVisibility(View.VISIBLE);
			this.rightMoveButton.setVisibility(View.GONE);
			this.leftMoveButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the size of the list stored under key, or 0 when the map is null, empty, or holds no
	 * non-empty list for that key; for example, a DEP list of 3 accounts shows "3". A null view is
	 * ignored.
	 */
	public void setCountText(TextView view, String key) {
		if (view != null) {
			int count = 0;
			if (AccountDataManager.accountListsByKind != null
					&& !AccountDataManager.accountListsByKind.isEmpty()
					&& AccountDataManager.accountListsByKind.get(key) != null
					&& ((ArrayList) AccountDataManager.accountListsByKind.get(key)).size() > 0)
				count = ((ArrayList) AccountDataManager.accountListsByKind.get(key)).size();

			view.setText(new StringBuilder().append(count).toString());
		}
	}

	/**
	 * Maps a kind code to a slot: FXD with rl_button_type_4_1 goes to 3, and FXD with any other
	 * button id goes to 7. An unknown code falls back to slot 0, and a null code throws
	 * NullPointerException on equals. If the slot is already selected, nothing changes.
	 */
	public void selectMenu(String kindCode, int buttonId) {
		int selectIndex = 0;
		if (kindCode.equals("DEP"))
			selectIndex = 0;
		else if (kindCode.equals("FND"))
			selectIndex = 1;
		else if (kindCode.equals("LON"))
			selectIndex = 2;
		else if (kindCode.equals("FXD")) {
			if (buttonId == R.id.rl_button_type_4_1)
				selectIndex = 3;
			else
				selectIndex = 7;
		}
		else if (kindCode.equals("GLD"))
			selectIndex = 4;
		else if (kindCode.equals("BAC"))
			selectIndex = 5;
		else if (kindCode.equals("CST"))
			selectIndex = 6;

		if (selectIndex != selectedMenuIndex) {
			RelativeLayout selectedMenuButton = menuButtons[selectIndex];
			// Each menu button must hold an ImageView at child 0, the title at child 1 and the
			// count badge at child 2, or these casts fail.
			ImageView menuIcon = (ImageView) selectedMenuButton.getChildAt(0);
			TextView menuTitle = (TextView) selectedMenuButton.getChildAt(1);
			TextView menuCountView = (TextView) selectedMenuButton
					.getChildAt(2);

			menuIcon.setBackgroundResource(R.drawable.selector_account_top_menu_icon);
			// CST uses the size-13 text style and every other kind uses size 17; the same split
			// applies below when the previous button at index 6 is restored.
			if (kindCode.equals("CST")) {
				menuTitle.setTextAppearance(context,
						R.style.font_13_selector_button_text_white);
			}
			else {
				menuTitle.setTextAppearance(context,
						R.style.font_17_selector_button_text_white);
			}

			menuCountView.setBackgroundResource(R.drawable.bk_ck_count_btn);

			if (selectedMenuIndex != -1) {
				RelativeLayout selectedMenuButtonPrev = menuButtons[selectedMenuIndex];
				ImageView menuIconPrev = (ImageView) selectedMenuButtonPrev
						.getChildAt(0);
				TextView menuTitlePrev = (TextView) selectedMenuButtonPrev
						.getChildAt(1);
				TextView menuCountViewPrev = (TextView) selectedMenuButtonPrev
						.getChildAt(2);

				menuIconPrev
						.setBackgroundResource(R.drawable.selector_account_top_menu_icon_noselect);
				if (selectedMenuIndex == 6) {
					menuTitlePrev
							.setTextAppearance(
									context,
									R.style.font_13_selector_button_text_blue);
				}
				else {
					menuTitlePrev
							.setTextAppearance(
									context,
									R.style.font_17_selector_button_text_blue);
				}
				menuCountViewPrev
						.setBackgroundResource(R.drawable.bk_ck_count_btn_n);
			}

			// Updated only after the old button is reset, because that reset reads the old index.
			this.selectedMenuIndex = selectIndex;
		}

	}

	/**
	 * Wide mode shows the second divider and slot 5; narrow mode hides slot 5 and shows the third
	 * divider instead.
	 */
	public void setWideLayout(boolean isWide) {
		if (isWide) {
			this.thirdDivider.setVisibility(View.GONE);
			this.secondDivider.setVisibility(View.VISIBLE);

			if (this.menuButtons[5] != null)
				this.menuButtons[5].setVisibility(View.VISIBLE);
		}
		else {
			if (this.menuButtons[5] != null)
				this.menuButtons[5].setVisibility(View.GONE);

			this.secondDivider.setVisibility(View.GONE);
			this.thirdDivider.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Page 1 refreshes slot 7 (only when the session flag is set), then slots 4 and 5. Any other
	 * page refreshes 0, 1 and 2, plus 3 when the flag is not set, matching which FXD slot
	 * initViews made visible.
	 */
	public void setAccountTopMenuCount(int pageIndex) {
		if (pageIndex == 1) {
			if (LoginSession.getInstance().isUserSnAcctYn())
				setCountText(this.menuCountViews[7], "FXD");
			setCountText(this.menuCountViews[4], "GLD");
			setCountText(this.menuCountViews[5], "BAC");
		}
		else {
			setCountText(this.menuCountViews[0], "DEP");
			setCountText(this.menuCountViews[1], "FND");
			setCountText(this.menuCountViews[2], "LON");
			if (!LoginSession.getInstance().isUserSnAcctYn()) {
				setCountText(this.menuCountViews[3], "FXD");
			}

		}
	}

	public void setMenuListener(OnClickListener listener) {
		this.menuClickListener = listener;
	}
}
