/*
 * Renders one page of an account's transaction inquiry as a vertical stack of inflated views. The
 * constructor inflates the frame and wires the top, search and memo-settings controls. showInquiry
 * then picks a section builder from the result's product type. Each section builder adds a full
 * title card on page 0, or a compact summary strip on later pages, and then walks the display
 * list, handing each DialogOption to a row builder for that product type. Row builders let
 * addSpecialItem handle negative indexes first; otherwise they fetch the row model from
 * InquiryResult by item.index and fill a layout chosen by the inquiry code. Most buttons use the
 * hosting activity as their click listener, and showInquiry sets narrowScreen before any row is
 * built.
 */
package com.cyritro.pib.smart.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AccountInfo;
import com.cyritro.pib.smart.common.model.AccountInfoHolder;
import com.cyritro.pib.smart.common.model.CurrencyItem;
import com.cyritro.pib.smart.common.model.DepositItem;
import com.cyritro.pib.smart.common.model.DialogOption;
import com.cyritro.pib.smart.common.model.ExtraBlock;
import com.cyritro.pib.smart.common.model.ForeignCurrencyItem;
import com.cyritro.pib.smart.common.model.GoldItem;
import com.cyritro.pib.smart.common.model.InquiryResult;
import com.cyritro.pib.smart.common.model.InquirySummary;
import com.cyritro.pib.smart.common.model.RequestBlock;
import com.cyritro.pib.smart.common.model.ResponseBlock;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.TextCleaner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout that appends every title, summary and row view into listLayout. Views accumulate
 * across showInquiry calls until clearItems empties the container, so a caller that re-renders
 * must clear first or rows will repeat.
 */
public class AccountInquiryView extends LinearLayout {
	
	/**
	 * Tag passed to DebugLog when showInquiry logs the product type and page number.
	 */
	private final String logTag = "ACNT_INQUIRY_ITEM";
	/**
	 * Holds the application context, taken in the constructor. It is used for string lookups and
	 * placeholder FrameLayouts, and as the source context of the popup intent. The activity field
	 * keeps the Activity itself for click listeners and startActivity.
	 */
	private Context context;
	
	/* parent */
	Context activity;
	/**
	 * Taken from the activity in the constructor and reused by every section and row builder to
	 * inflate layouts without a parent.
	 */
	private LayoutInflater inflater;
	/**
	 * The container that every title, summary, special and data row is appended to, in call order.
	 * clearItems empties it.
	 */
	private LinearLayout listLayout;
	/**
	 * Looked up once in the constructor. showInquiry hides it on page 0 and shows it on every
	 * later page, together with searchButton.
	 */
	private View topButton;
	private View searchButton;
	/**
	 * Set by showInquiry on each call: true when the reported screen width is 480 or less.
	 * Deposit, currency and gold rows then inflate the compact item_transact_inquiry_deposit_data
	 * layout instead of the deposit1 variant.
	 */
	private boolean narrowScreen;
	
	/**
	 * Shows the request's memo text. It is filled in the constructor and refreshed at the start of
	 * each showInquiry call, so a memo changed on the request appears on the next render.
	 */
	private TextView memoView;
	
	/* inquiry model */
	InquiryResult inquiryData;
	
	/* Account drawables */
	private int[] boxDrawables = new int[] {
			R.drawable.bk_sh_box_01,
			R.drawable.bk_sh_box_02,
			R.drawable.bk_sh_box_03,
			R.drawable.bk_sh_box_04,
			R.drawable.bk_sh_box_05,	};
	
	/**
	 * Mini backgrounds for the summary strip of accountKind "A", indexed by seriesIndex % 5. For
	 * example, seriesIndex 7 gives 7 % 5 = 2, which selects bk_sh_mini_box_03. The title path
	 * clamps a negative seriesIndex to 0 and stores it back on the request, so a summary built
	 * after the title of the same request sees the clamped value.
	 */
	private int[] miniBoxDrawables = new int[] {
			R.drawable.bk_sh_mini_box_01,
			R.drawable.bk_sh_mini_box_02,
			R.drawable.bk_sh_mini_box_03,
			R.drawable.bk_sh_mini_box_04,
			R.drawable.bk_sh_mini_box_05,	};
	
	
	/**
	 * The activity must implement View.OnClickListener, because it is cast to one for the top and
	 * search buttons here and for many buttons in the builders. The inquiry result is kept and
	 * read by every later render, so changes made to it elsewhere show on the next showInquiry.
	 */
	public AccountInquiryView(Activity activity, InquiryResult inquiry) {
		super(activity);

		// The application context is kept separately from the Activity, so string and inflation
		// lookups do not depend on the activity's own context.
		context = activity.getApplicationContext();
		this.activity = activity;		
		this.inquiryData = inquiry;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, so item is this view itself. The
		// lookups below therefore search the children just attached to this view.
		LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_transact_inquiry_list, this, true);
		listLayout = (LinearLayout) item.findViewById(R.id.ll_bankbook_list_layout);
		topButton = item.findViewById(R.id.bt_transact_list_top);
		// The top and search buttons are null-checked before listeners are set, because the lookup
		// returns null if the inflated layout has no view with that id.
		if(topButton != null){
			topButton.setOnClickListener((OnClickListener) this.activity);
		}
		
		searchButton = item.findViewById(R.id.bt_transact_list_search);
		if(searchButton != null){
			searchButton.setOnClickListener((OnClickListener) this.activity);
		}
		
		memoView = (TextView) item.findViewById(R.id.tv_act_memo);
		// Shows the memo stored on the request. showInquiry sets it again before each render.
		memoView.setText(inquiryData.request.memo);
		// The memo-settings icon gets its own AccountPopupListener built around this view, rather
		// than the activity listener used by most other controls.
		item.findViewById(R.id.iv_act_memo_setting).setOnClickListener(new AccountPopupListener(this));
		
	}
	
	/**
	 * Replaces a null or empty value with "-", so the formatted etc-date and count lines in the
	 * 0025 and 0026 rows never show an empty gap. For example, orDash("") returns "-" and
	 * orDash("3") returns "3".
	 */
	private String orDash(String str) {
		if (str == null || str.length() <= 0) {
			return "-";
		}
		
		return str;
	}
	
	/******************************
	 * Deposit Inquiry Section Builder
	 **********************************/
	private void addDepositSection(int page, ArrayList displays) {
		// Builds the deposit section. Page 0 inflates the full title card with background, name,
		// number, balance and the transfer button. Any later page inflates the summary strip
		// instead. The header view is added before the loop, so it sits above every row passed to
		// addInquiryItem.
		FrameLayout layout = null;
		AccountInfo request = inquiryData.request;
		String code = inquiryData.getInquiryCode();
		
		/* Title View */
		if (page == 0) {
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_title, null);
			ImageView imageView = (ImageView) layout.findViewById(R.id.img_transact_bg); 
			// accountKind "A" picks one of five series boxes, "G" has its own box, and every other
			// kind uses box 06. accountKind must be non-null, because equals is called on it
			// directly.
			if (request.accountKind.equals("A")) {
				// A negative seriesIndex is clamped to 0 and written back to the request, so the
				// modulo never yields a negative array index. For example, -3 becomes 0, giving
				// bk_sh_box_01, and 12 gives 12 % 5 = 2, selecting bk_sh_box_03.
				if (request.seriesIndex < 0) {
					request.seriesIndex = 0;
				}
				imageView.setImageResource(boxDrawables[request.seriesIndex%5]);
			} else if (request.accountKind.equals("G")) {
				imageView.setImageResource(R.drawable.bk_sh_box_07);
			} else {
				imageView.setImageResource(R.drawable.bk_sh_box_06);
			}
			
			// These two flags override the box chosen above and also replace the card background.
			// They are checked in order, so when both are "Y" the ygFlag images win because they
			// are set last.
			String ktFlag = request.kakaoAccountYn;
			if (ktFlag != null && ktFlag.equals("Y")) {
				imageView.setImageResource(R.drawable.bk_sh_box_kt);
				RelativeLayout background = (RelativeLayout) layout.findViewById(R.id.rl_transact_inquiry);
				background.setBackgroundResource(R.drawable.bk_sh_bg_kt);
			}
			
			String ygFlag = request.ygFlag;
			if (ygFlag != null && ygFlag.equals("Y")) {
				imageView.setImageResource(R.drawable.bk_sh_box_yg);
				RelativeLayout background = (RelativeLayout) layout.findViewById(R.id.rl_transact_inquiry);
				background.setBackgroundResource(R.drawable.bk_sh_bg_yg);
			}
			
			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
			// A non-empty alias takes precedence over the account name as the card title.
			if (request.alias != null && request.alias.length()>0){
				typeView.setText(request.alias);
			} else {
				typeView.setText(request.accountName);	
			}
			
			TextView numberView = (TextView) layout.findViewById(R.id.tv_transact_number);
			numberView.setText(inquiryData.getRequestName());
			
			TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
			// The balance string from the request is shown as it is, with no formatting or
			// parsing.
			amountView.setText(request.balance);
			
			TextView amountPrefixView = (TextView) layout.findViewById(R.id.tv_transact_amount_prefix); 
			TextView amountUnitView = (TextView) layout.findViewById(R.id.tv_transact_amount_unit);
			
			// Each inquiry code sets the transfer button and the amount label pair. Only 0022 and
			// the final fallback compute transfer visibility; every other listed code hides the
			// button. 0031 uses the count prefix and count unit strings instead of the amount and
			// won strings. The fallback branch leaves the prefix and unit text as the layout
			// defines them.
			if (code.equals("SPINQ0022")) {
				String kind = inquiryData.getProductType();
				int isTransferVisible = View.INVISIBLE;
				// The transfer button becomes visible only when the product type is DEP or LON and
				// transferYn is "Y". For example, FND with "Y" stays hidden. INVISIBLE is used
				// here, not GONE, so the button's space in the title layout is kept.
				if (kind.equals("DEP") && request.transferYn.equals("Y")) {
					isTransferVisible = View.VISIBLE;
				} else if (kind.equals("LON") && request.transferYn.equals("Y")) {
					isTransferVisible = View.VISIBLE;
				}
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(isTransferVisible);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else if(code.equals("SPINQ0023") || code.equals("SPINQ0036")){
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else if(code.equals("SPINQ0025")){
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else if(code.equals("SPINQ0026")){
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else	if(code.equals("SPINQ0027") || code.equals("SPINQ0029")){
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else	if(code.equals("SPINQ0028")){
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else if (code.equals("SPINQ0030")) {
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				amountPrefixView.setText(context.getString(R.string.bankbook_account_bottom_amount));
				amountUnitView.setText(context.getString(R.string.bankbook_account_text_won));
				
			} else if (code.equals("SPINQ0031")) {
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(View.INVISIBLE);
				// For 0031 the title amount is labeled as an account count with its count unit,
				// rather than as a won balance.
				amountPrefixView.setText(context.getString(R.string.bankbook_transact_acnt_count));
				amountUnitView.setText(context.getString(R.string.bankbook_transact_acnt_count_unit));
			}
			else {
				// Any code not listed above falls back to the same DEP/LON transfer rule as 0022,
				// without changing the amount labels.
				String kind = inquiryData.getProductType();
				int isTransferVisible = View.INVISIBLE;
				if (kind.equals("DEP") && request.transferYn.equals("Y")) {
					isTransferVisible = View.VISIBLE;
				} else if (kind.equals("LON") && request.transferYn.equals("Y")) {
					isTransferVisible = View.VISIBLE;
				}
				layout.findViewById(R.id.bt_transact_transfer).setVisibility(isTransferVisible);
			}
			
			// Wires the period, search, more and transfer controls of the title card to the
			// activity. This is done only on page 0, because the summary strip carries no such
			// controls.
			setClickListenerForAction(layout);
			
		} else {
			
			// Pages after the first show only the compact summary strip with the account number
			// and a background matching the series.
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_summary, null);
			TextView number = (TextView) layout.findViewById(R.id.tv_transact_number);
			number.setText(inquiryData.getRequestName());
			
			// Update series color
			ImageView summaryBg = (ImageView) layout.findViewById(R.id.img_transact_title_bg); 
			// This branch applies the same kind-to-background choice as the title path, but uses
			// the mini drawables and takes no clamp step.
			if (request.accountKind.equals("A")) {
				int index = request.seriesIndex%5;
				summaryBg.setImageResource(miniBoxDrawables[index]);
				
			} else if (request.accountKind.equals("G")) {
				summaryBg.setImageResource(R.drawable.bk_sh_mini_box_07);
				
			} else {
				summaryBg.setImageResource(R.drawable.bk_sh_mini_box_06);	
			}
			
			// The flag overrides match the title path: ygFlag is applied last and wins when both
			// flags are "Y".
			String ktFlag = request.kakaoAccountYn;
			if (ktFlag != null && ktFlag.equals("Y")) {
				summaryBg.setImageResource(R.drawable.bk_sh_mini_box_kt);
				RelativeLayout background = (RelativeLayout) layout.findViewById(R.id.rl_transact_inquiry);
				background.setBackgroundResource(R.drawable.bk_sh_bg_kt);
			}
			
			String ygFlag = request.ygFlag;
			if (ygFlag != null && ygFlag.equals("Y")) {
				summaryBg.setImageResource(R.drawable.bk_sh_mini_box_yg);
				RelativeLayout background = (RelativeLayout) layout.findViewById(R.id.rl_transact_inquiry);
				background.setBackgroundResource(R.drawable.bk_sh_bg_yg);
			}
		}
		
		// The header is added before the rows, so it appears first on every page. Rows are then
		// rendered in display-list order; a null entry becomes an empty FrameLayout placeholder
		// inside addInquiryItem.
		listLayout.addView(layout);
		for (int i = 0; i < displays.size(); i++) {			
			addInquiryItem((DialogOption) displays.get(i), i);
		}
	}

	/**
	 * Sets up the row's more-info button from the links array. The button is shown only when the
	 * first element has a non-empty LINK_URL, and its click goes to an AccountDetailListener
	 * holding that JSON object. An empty array makes getJSONObject(0) throw JSONException; the
	 * exception is caught, so the button stays hidden.
	 */
	private void bindLinkButton(View view, JSONArray items) {
		if (view == null) {
			return;
		}
		
		try {
			// The button is hidden before any check, so a null array, a missing URL or a JSON
			// failure all leave it invisible rather than showing a stale state.
			view.setVisibility(View.INVISIBLE);
			if (items == null) {
				return;
			}
	
			// Only the first element is consulted; any further link objects in the array are
			// ignored.
			JSONObject referItem = items.getJSONObject(0);
			if (referItem != null) {
				// optString returns an empty string when LINK_URL is absent, so a missing key
				// leaves the button hidden instead of throwing.
				String linkUrl = referItem.optString("LINK_URL");
				if (linkUrl != null && linkUrl.length()>0) {
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new AccountDetailListener(this, referItem));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dispatches one deposit row in a fixed order. A null item becomes a placeholder; a loading
	 * item goes to addTrustItem; any negative index is handled by addSpecialItem. Everything else
	 * becomes a data row whose layout and fields depend on the inquiry code. An unrecognised code
	 * returns early and adds nothing for that entry.
	 */
	private void addInquiryItem(DialogOption item, int index) {
		String code = inquiryData.getInquiryCode();
		
		if (item == null) {
			FrameLayout layout = new FrameLayout(context);
			listLayout.addView(layout);
			
		} else if (item.loading) {
			addTrustItem(item, index);
			
		} else if (addSpecialItem(item)) {
			// Do nothing
			
		} else {
			// item.index is non-negative here, because addSpecialItem claims every negative index.
			// The model at that index must be a DepositItem, or the cast throws
			// ClassCastException.
			DepositItem response = (DepositItem) inquiryData.getItem(item.index);
			FrameLayout layout = null;
			
			// Both 0022 and the 0026, 0027 and 0029 branches pick the narrow or wide row layout,
			// then fill the date, the memo and menu controls, title, abstract, signed amount and
			// balance.
			if (code.equals("SPINQ0022")) {
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);					
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.transactDate);
				
				/* event for history */
				if(inquiryData.header.memoYn.equals("Y")){	// turn on				
					View menuView = layout.findViewById(R.id.bt_transact_more_option);
					menuView.setOnClickListener((OnClickListener)activity);
					menuView.setTag(item.index); // set index
					
					TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
					historyView.setOnClickListener((OnClickListener)activity);
					historyView.setTag(item.index); // set index
					historyView.setText(response.memo);
					
					// A non-empty memo replaces the menu button with the memo text; an empty memo
					// shows the menu button so the user can add one.
					if(response.memo.length() > 0){						
							menuView.setVisibility(View.GONE);
							historyView.setVisibility(View.VISIBLE);
					}else{
							menuView.setVisibility(View.VISIBLE);
							historyView.setVisibility(View.GONE);
					}
					
				} else if(inquiryData.header.moreOption.length() > 0){
					View menuView = layout.findViewById(R.id.bt_transact_more_option);
					menuView.setVisibility(View.VISIBLE);
					menuView.setOnClickListener((OnClickListener)activity);
					menuView.setTag(item.index); // set index
					
					TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
					historyView.setVisibility(View.GONE);
					
					
				} else {
					View menuView = layout.findViewById(R.id.bt_transact_more_option);
					menuView.setVisibility(View.GONE);
					
					TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
					historyView.setVisibility(View.GONE);
				}
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
				typeView.setText(response.title);
				
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract); 
				infoView.setText(response.remark);
				
				// The withdrawal field decides the sign of the row. An empty value is treated as
				// "0", and the cleaned text is parsed as a float. For example, "" becomes "0" and
				// parses to 0.0, which is not above zero, so the plus shape shows with
				// depositAmount. The displayed withdrawal text is the raw string, not the cleaned
				// one.
				String amountString = response.withdrawAmount;
				if (amountString.length() == 0) {
					amountString = "0";
				}
				// Float.parseFloat throws NumberFormatException if the cleaned text is not
				// numeric, and nothing here catches it, so it leaves this method.
				Float amount = Float.parseFloat(TextCleaner.clean(amountString));
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				TextView amountView = null;

				if (amount > 0) {		// 출금
					amountImage.setImageResource(R.drawable.bk_sh_minus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_minus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(amountString);
				} else {				// 입금
					amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(response.depositAmount);
				}
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.balance);
				
			} else if (code.equals("SPINQ0025")){
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);					
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.date);
				
				/* event for history */ // unavailable
				layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);
				TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
				historyView.setVisibility(View.GONE);
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
				// The two lines are joined with a newline into one TextView. For example, a null
				// etcDate and a count of "2" give the date template filled with "-", a line break,
				// then the count template filled with "2".
				StringBuilder title1_1 = new StringBuilder(String.format(context.getString(R.string.bankbook_transact_etc_date), orDash(response.etcDate)));
				title1_1.append("\n");
				title1_1.append(String.format(context.getString(R.string.bankbook_transact_etc_count), orDash(response.count)));
				typeView.setText(title1_1.toString());
				
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract); 
				infoView.setText(response.description);
				
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
				amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));

				TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(response.amount);
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.balanceAmount);
				
			} else if (code.equals("SPINQ0026")){
				
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);					
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.date);
				
				try {
					/* event for history */
					if(inquiryData.header.memoYn.equals("Y")){	// turn on
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setOnClickListener((OnClickListener)activity);
						menuView.setTag(item.index); // set index
						
						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setOnClickListener((OnClickListener)activity);
						historyView.setTag(item.index); // set index
						historyView.setText(response.memo);
						
						if(response.memo.length() > 0){						
							menuView.setVisibility(View.GONE);
							historyView.setVisibility(View.VISIBLE);
						}else{
							menuView.setVisibility(View.VISIBLE);
							historyView.setVisibility(View.GONE);							
						}
						
					} else if(inquiryData.header.moreOption.length() > 0){
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setVisibility(View.VISIBLE);
						menuView.setOnClickListener((OnClickListener)activity);
						menuView.setTag(item.index); // set index
						
						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setVisibility(View.GONE);
					
					} else {
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setVisibility(View.GONE);
						
						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setVisibility(View.GONE);
					}						
				} catch (Exception e) {
					/* event for history */ // unavailable
					layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);
					TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
					historyView.setVisibility(View.GONE);
				}	

				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
				StringBuilder title3_1 = new StringBuilder(String.format(context.getString(R.string.bankbook_transact_etc_date), orDash(response.etcDate)));
				title3_1.append("\n");
				// 0026 fills the count line from savingCount instead of count; the rest mirrors
				// 0025, with a fixed plus shape and balanceAmount as the balance.
				title3_1.append(String.format(context.getString(R.string.bankbook_transact_etc_count), orDash(response.savingCount)));
				typeView.setText(title3_1.toString());
				
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract); 
				infoView.setText(response.remark);
				
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
				amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));

				TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(response.amount);
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.balanceAmount);
				
			} else if (code.equals("SPINQ0027")){
				
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);					
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.date);
				
				try {
					/* event for history */
					if(inquiryData.header.memoYn.equals("Y")){	// turn on				
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setOnClickListener((OnClickListener)activity);
						menuView.setTag(item.index); // set index
						
						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setOnClickListener((OnClickListener)activity);
						historyView.setTag(item.index); // set index
						historyView.setText(response.memo);
						
						if(response.memo.length() > 0){					
							menuView.setVisibility(View.GONE);
							historyView.setVisibility(View.VISIBLE);
						}else{
							menuView.setVisibility(View.VISIBLE);
							historyView.setVisibility(View.GONE);
						}
						
					} else if(inquiryData.header.moreOption.length() > 0){
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setVisibility(View.VISIBLE);
						menuView.setOnClickListener((OnClickListener)activity);
						menuView.setTag(item.index); // set index
						
						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setVisibility(View.GONE);
					
					} else {
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setVisibility(View.GONE);
						
						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setVisibility(View.GONE);
					}				
				} catch (Exception e) {
					/* event for history */ // unavailable
					layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);
					TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
					historyView.setVisibility(View.GONE);
				}
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
				typeView.setText(response.content);
				
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract); 
				infoView.setText(response.remark);
				
				// The sign rule is the same as 0022, applied to pensionWithdrawAmount. A positive
				// value shows the minus shape with that text; otherwise pensionDepositAmount is
				// shown with the plus shape.
				String amountString = response.pensionWithdrawAmount;
				if (amountString.length() == 0) {
					amountString = "0";
				}
				Float amount = Float.parseFloat(TextCleaner.clean(amountString));
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				TextView amountView = null;

				if (amount > 0) {			// 출금
					amountImage.setImageResource(R.drawable.bk_sh_minus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_minus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(amountString);
				} else {				// 입금
					amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(response.pensionDepositAmount);
				}
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.balanceAmount);
				
				
			} else if (code.equals("SPINQ0028")){
				
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);					
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.termDate);
				
				/* event for history */ // unavailable
				layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);	
				TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
				historyView.setVisibility(View.GONE);
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
				typeView.setText(response.termCode);
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract); 
				infoView.setText(response.termType);
				
				// An empty termWithdrawAmount counts as zero, so such a row shows
				// termDepositAmount with the plus shape.
				String amountString = response.termWithdrawAmount;
				if (amountString.length() == 0) {
					amountString = "0";
				}
				Float amount = Float.parseFloat(TextCleaner.clean(amountString));
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				TextView amountView = null;

				if (amount > 0) {			// 출금
					amountImage.setImageResource(R.drawable.bk_sh_minus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_minus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(amountString);
				} else {				// 입금
					amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(response.termDepositAmount);
				}
				
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.termBalance);
				
			} else	if (code.equals("SPINQ0030")){
					// 0030 has its own row layout with no narrow variant and no memo controls.
					// Each term field goes to a matching labelled cell.
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit30_data, null);
					
					TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
					dateView.setText(response.termDate);
					
					TextView canView = (TextView) layout.findViewById(R.id.tv_transact_code); 
					canView.setText(response.termCode);
					
					TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_type); 
					typeView.setText(response.termType);
					
					TextView amView = (TextView) layout.findViewById(R.id.tv_transact_am); 
					amView.setText(response.termPrincipal);
					
					TextView applyMonView = (TextView) layout.findViewById(R.id.tv_transact_aplyirt); 
					applyMonView.setText(response.appliedRate);
					
					TextView taxView = (TextView) layout.findViewById(R.id.tv_transact_tax); 
					taxView.setText(response.tax);
									
					TextView expireView = (TextView) layout.findViewById(R.id.tv_transact_expire); 
					expireView.setText(response.termExpire);
					
					TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(response.termAmount);
					
					TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
					balanceView.setText(response.termBalance);
					
			} else	if (code.equals("SPINQ0031")){
					// 0031 also has its own layout. termBalance fills the remain cell, and
					// pensionBalance fills the balance cell.
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit31_data, null);
					
					TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
					dateView.setText(response.termDate);
					
					TextView canView = (TextView) layout.findViewById(R.id.tv_transact_code); 
					canView.setText(response.termCode);
					
					TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_type); 
					typeView.setText(response.termType);
					
					TextView issueView = (TextView) layout.findViewById(R.id.tv_transact_issue); 
					issueView.setText(response.issue);
					
					TextView applyMonView = (TextView) layout.findViewById(R.id.tv_transact_aplyirt); 
					applyMonView.setText(response.appliedRate);
					
					TextView remView = (TextView) layout.findViewById(R.id.tv_transact_remain); 
					remView.setText(response.termBalance);
					
					TextView expireView = (TextView) layout.findViewById(R.id.tv_transact_expire); 
					expireView.setText(response.termExpire);
					
					TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
					balanceView.setText(response.pensionBalance);
					
			} else if (code.equals("SPINQ0029")) {
				// 0029 matches 0027, except that the title and abstract are swapped: remark
				// becomes the title and content the abstract.
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date);
				dateView.setText(response.date);
				

				try {
					if (inquiryData.header.memoYn.equals("Y")) {
						// turn on
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setOnClickListener((OnClickListener) activity);
						menuView.setTag(item.index); // set index

						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setOnClickListener((OnClickListener) activity);
						historyView.setTag(item.index); // set index
						historyView.setText(response.memo);

						if (response.memo.length() > 0) {
							menuView.setVisibility(View.GONE);
							historyView.setVisibility(View.VISIBLE);

						} else {
							menuView.setVisibility(View.VISIBLE);
							historyView.setVisibility(View.GONE);
						}

					} else if (inquiryData.header.moreOption.length() > 0) {
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setVisibility(View.VISIBLE);
						menuView.setOnClickListener((OnClickListener) activity);
						menuView.setTag(item.index); // set index

						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setVisibility(View.GONE);

					} else {
						View menuView = layout.findViewById(R.id.bt_transact_more_option);
						menuView.setVisibility(View.GONE);

						TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
						historyView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					/* event for history */ // unavailable
					layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);
					TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
					historyView.setVisibility(View.GONE);
				}

				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title);
				typeView.setText(response.remark);

				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract);
				infoView.setText(response.content);
				
				String amountString = response.pensionWithdrawAmount;
				if (amountString.length() == 0) {
					amountString = "0";
				}
				Float amount = Float.parseFloat(TextCleaner.clean(amountString));
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				TextView amountView = null;

				if (amount > 0) { // 출금
					amountImage.setImageResource(R.drawable.bk_sh_minus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_minus));

					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
					amountView.setText(amountString);
				} else { // 입금
					amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));

					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
					amountView.setText(response.pensionDepositAmount);
				}

				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance);
				balanceView.setText(response.balanceAmount);

			} else if (code.equals("SPINQ0023") || code.equals("SPINQ0036")) {
				
				// 0023 and 0036 share one layout. Only 0023 shows the type and its separating
				// slash; 0036 hides both with GONE, so the remaining fields close the gap.
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit23_data, null);
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.date);
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_type); 
				View slashView = layout.findViewById(R.id.tv_transact_slash);
				if (code.equals("SPINQ0023")) {
					typeView.setText(response.type);
					typeView.setVisibility(View.VISIBLE);
					slashView.setVisibility(View.VISIBLE);
					
				} else {
					typeView.setVisibility(View.GONE);
					slashView.setVisibility(View.GONE);
				}
				
				TextView numberView = (TextView) layout.findViewById(R.id.tv_transact_number); 
				numberView.setText(response.count);
				
				TextView expiredView = (TextView) layout.findViewById(R.id.tv_transact_expired); 
				expiredView.setText(response.expiredDate);
				
				TextView supplyView = (TextView) layout.findViewById(R.id.tv_transact_supply); 
				supplyView.setText(response.supply);
				
				TextView memoView = (TextView) layout.findViewById(R.id.tv_transact_memo); 
				memoView.setText(response.content);
				
				TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
				amountView.setText(response.balanceAmount);
				
				TextView rateView = (TextView) layout.findViewById(R.id.tv_transact_rate); 
				rateView.setText(response.rate);
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.amount);
			} else {
				// An unrecognised inquiry code leaves without adding any view, so that display
				// entry produces no row.
				return;
			}
			
			/* view more info button */
			View moreButton = layout.findViewById(R.id.bt_transact_more_info);
			// This shared tail runs for every code that reaches it. If a row layout has no
			// bt_transact_more_info view, the lookup returns null and bindLinkButton returns at
			// once.
			bindLinkButton(moreButton, response.links);
			
			// The finished row is appended after the title or summary and after any earlier rows,
			// so on-screen order follows the display list.
			listLayout.addView(layout);
		}
	}
	
	/**
	 * Opens the link in PopupWebActivity. It appends LINK_URL to ServerConfig.oneTouchUrl as the
	 * withyou query value and builds a parameter string from the _PARAM_LIST array through
	 * buildParamQuery. A missing LINK_URL or _PARAM_LIST makes getString or getJSONArray throw
	 * JSONException, which is caught, so no screen opens.
	 */
	@SuppressWarnings("unused")
	void openLinkPopup(JSONObject linkInfo) {
		if (linkInfo == null) {
			return;
		}
		
		try {
			// getString throws when the key is missing, unlike the optString used in
			// bindLinkButton, so here an absent key ends the method in the catch block.
			String linkUrl = linkInfo.getString("LINK_URL");
			if (linkUrl != null && linkUrl.length()>0) {
			
				String toUrl = ServerConfig.oneTouchUrl + "?withyou=" + linkInfo.getString("LINK_URL");
				// The parameter query is built by the inquiry result from the link's own parameter
				// list, so each link can carry different values.
				String param = inquiryData.buildParamQuery(linkInfo.getJSONArray("_PARAM_LIST"));
				
				/* Transform webView */
				Intent intent = new Intent(context, PopupWebActivity.class);
				intent.putExtra("extra_url", toUrl);
				intent.putExtra("extra_pdf_viewer", false);
				// The parameter string is passed to the web screen as a byte array under
				// extra_post_data, next to the URL and a false pdf-viewer flag.
				intent.putExtra("extra_post_data", EncodingUtils.getBytes(param, "BASE64"));
				// FLAG_ACTIVITY_CLEAR_TOP means that if a PopupWebActivity is already in the task,
				// the activities above it are finished instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// The start goes through the Activity kept in the activity field rather than the
				// application context, so the new screen joins the current task without needing
				// FLAG_ACTIVITY_NEW_TASK.
				activity.startActivity(intent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles every negative index and returns false only for an index of zero or more. The
	 * reserved values are -10 (prefix row), -20 (postfix row), -88 (expiry notice) and -99 (empty
	 * or error row); any other negative index becomes a continued marker. Each of these adds
	 * exactly one view to listLayout.
	 */
	private boolean addSpecialItem(DialogOption item) {
		boolean isSpecial = true;
				
		if (item.index == -10) {
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit2_prefix_data, null);
			listLayout.addView(layout);
			
		} else if (item.index == -20) {
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit2_postfix_data, null);
			listLayout.addView(layout);
			
			
		} else if (item.index == -88) { // EXPIRE
			// The expiry, empty and continued views get MATCH_PARENT params, so they fill the
			// width and height given to them inside listLayout.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_expire, null);
			// For the expiry notice, item.title fills the heading template and item.body carries
			// the expiry date, parsed below as yyyy-MM-dd.
			String headText = String.format(context.getString(R.string.bankbook_transact_expire_info2), item.title);
			TextView expireInfo1 = (TextView) layout.findViewById(R.id.txt_expire_actname);
			expireInfo1.setText(headText);
			
			long diffDays = 0;
			String expireTime = item.body;
			String expireText = "";
			String expireString;
			
			// The date is parsed at local midnight, and the whole-hour distance to now is turned
			// into days. For a future expiry the days are rounded up: 62 hours gives 62 / 24 = 2,
			// plus 1, which is 3. For a past expiry they are floored: 58 hours gives 2 days over.
			try {
				SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date to = transFormat.parse(expireTime);
				Calendar toCal = Calendar.getInstance();
				toCal.setTime(to);
				
				long expire = toCal.getTimeInMillis();
				long now = Calendar.getInstance().getTimeInMillis();
				
				// Because the expiry is midnight of its day, any future expiry less than 24 hours
				// away gives 0 + 1 = 1 day remaining, never 0.
				if (expire > now) {
					diffDays = (expire - now) / (60*60*1000);
					diffDays = (diffDays / 24) + 1;
					
					expireText = "" + diffDays;
					expireString = String.format(activity.getString(R.string.bankbook_transact_expire_alert_basic), expireText);
					
				} else {
					// An expiry that passed less than 24 hours ago floors to 0, and the check
					// below then hides the remaining-time line.
					diffDays = (now - expire) / (60*60*1000);
					diffDays = diffDays / 24;
					
					expireText = "" + diffDays;
					expireString = String.format(activity.getString(R.string.bankbook_transact_expire_alert_over), expireText);
				}
				
			} catch (ParseException e) {
				// On a parse failure the fallback message is stored, but diffDays stays 0, so the
				// check below hides that line.
				e.printStackTrace();
				expireString = activity.getString(R.string.bankbook_transact_expire_alert_concern);
			}
			
			TextView expireInfo2 = (TextView) layout.findViewById(R.id.txt_expire_remain);
			// INVISIBLE rather than GONE keeps the line's space, so the date line below does not
			// shift.
			if (diffDays == 0) {
				expireInfo2.setVisibility(View.INVISIBLE);
			
			} else {
				SpannableString styledText = new SpannableString(expireString);
				// The day count is highlighted at its first occurrence in the formatted message.
				// If the same digits also appear earlier in the template text, that earlier spot
				// is coloured instead. If they are not found (start is -1), no span is set.
				int start = styledText.toString().indexOf(expireText);
				if (start >= 0) {
					styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#0091e4")), start, start+expireText.length(), 0);
				}
				
				expireInfo2.setVisibility(View.VISIBLE);
				expireInfo2.setText(styledText);
			}
			
			// update expire info3
			String infoText = String.format(context.getString(R.string.bankbook_transact_expire_info3), item.body);
			SpannableString styledText = new SpannableString(infoText);
			int start = styledText.toString().indexOf(item.body);
			if (start >= 0) {
				styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#0091e4")), start, start+item.body.length(), 0);
			}
			TextView expireInfo3 = (TextView) layout.findViewById(R.id.txt_expire_date);
			expireInfo3.setText(styledText);
			
			layout.setLayoutParams(params);
			listLayout.addView(layout);
			
		} else if(item.index == -99) { // EMPTY
			// If the header's errorMessage is non-empty, the row shows the error icon and that
			// message. Otherwise it shows the empty icon and the default empty-list message.
			// errorMessage must be non-null, because length() is called on it.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_empty, null);
			
			ImageView logoImage = (ImageView) layout.findViewById(R.id.img_bankbook_empty);
			TextView errorMessage = (TextView) layout.findViewById(R.id.txt_bankbook_empty);
			
			if (inquiryData.header.errorMessage.length()>0) {
				logoImage.setImageResource(R.drawable.bk_error_icon);
				errorMessage.setText(inquiryData.header.errorMessage);

			} else {
				logoImage.setImageResource(R.drawable.bk_empty_icon);
				errorMessage.setText(context.getString(R.string.bankbook_transact_empty_message));
			}
			
			layout.setLayoutParams(params);
			listLayout.addView(layout);
			
		} else if (item.index < 0) { // CONTINUED
			// Any other negative index is a continued marker; item.visible decides whether its
			// background image is shown or removed with GONE.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_continued, null);
			layout.setLayoutParams(params);

			if (item.visible) {
				layout.findViewById(R.id.img_transact_bg).setVisibility(View.VISIBLE);
				
			} else {
				layout.findViewById(R.id.img_transact_bg).setVisibility(View.GONE);
			}
			
			listLayout.addView(layout);
			
		} else {
			// Only a non-negative index reaches this point, telling the caller to build a normal
			// data row.
			isSpecial = false;
		}
		
		return isSpecial;
	}
	
	/**
	 * Builds the fund section in the same order as deposits: a title card on page 0 or the
	 * mini_box_08 summary strip on later pages, then each display entry goes to addFundItem.
	 */
	private void addFundSection(int page, ArrayList displays) {
		FrameLayout layout = null;
		AccountInfo request = inquiryData.request;
		
		/* Title View */
		if (page == 0) {
			/* Title section */
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_fund_title, null);
			
			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
			if (request.alias != null && request.alias.length()>0){
				typeView.setText(request.alias);
			} else {
				typeView.setText(request.accountName);	
			}
			
			TextView numberView = (TextView) layout.findViewById(R.id.tv_transact_number);
			numberView.setText(inquiryData.getRequestName());
			
			TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
			// When analysisYn is "N", the card shows standardAmount and hides the prefix and
			// postfix labels. Any other value, including an empty string, shows analysisAmount
			// with both labels. analysisYn must be non-null.
			if (request.analysisYn.equals("N")) {
				amountView.setText(request.standardAmount);
				layout.findViewById(R.id.tv_transact_amount_prefix).setVisibility(View.GONE);
				layout.findViewById(R.id.tv_transact_amount_postfix).setVisibility(View.GONE);
				
			} else {
				amountView.setText(request.analysisAmount);	
				layout.findViewById(R.id.tv_transact_amount_prefix).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.tv_transact_amount_postfix).setVisibility(View.VISIBLE);
			}
			
			TextView rateView = (TextView) layout.findViewById(R.id.tv_transact_rate); 
			// A non-empty return rate is shown in parentheses; for example, "3.2%" becomes
			// "(3.2%)". Otherwise the view is made INVISIBLE, so its space is kept.
			if (request.returnRate != null && request.returnRate.length() > 0) {
				rateView.setVisibility(View.VISIBLE);
				rateView.setText("(" + request.returnRate + ")");
				
			} else {
				rateView.setVisibility(View.INVISIBLE);	
			}
			setClickListenerForAction(layout);
			
		} else {
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_summary, null);
			TextView number = (TextView) layout.findViewById(R.id.tv_transact_number);
			number.setText(inquiryData.getRequestName());
			ImageView summaryBg = (ImageView) layout.findViewById(R.id.img_transact_title_bg); 
			summaryBg.setImageResource(R.drawable.bk_sh_mini_box_08);
		}
		
		listLayout.addView(layout);
		// Rows are added after the header in display-list order, and a null entry becomes a
		// placeholder frame inside addFundItem.
		for (int i = 0; i < displays.size(); i++) {
			addFundItem((DialogOption) displays.get(i), i);
		}
	}
	
	/**
	 * Builds one row from the first-table item at item.index, showing its code, title and url
	 * fields. It is reached from addInquiryItem only for loading items. The guards repeat those
	 * checks, so a non-loading or null item adds nothing, and a negative index is still routed to
	 * addSpecialItem.
	 */
	private void addTrustItem(DialogOption item, int index) {
		if (item == null) {
			// Do nothing
		} else if (!item.loading) {
			// Do nothing
		} else if (addSpecialItem(item)) {
			// Do nothing
		} else {
			// The model at item.index must be an AccountInfoHolder, or this cast throws
			// ClassCastException.
			AccountInfoHolder response = (AccountInfoHolder) inquiryData.getFirstTableItem(item.index);
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit2_trust_data, null);
			
			TextView noData = (TextView) layout.findViewById(R.id.tv_transact_number);
			noData.setText(response.code);
			
			TextView txt1 = (TextView) layout.findViewById(R.id.tv_transact_date);
			txt1.setText(response.title);
			
			TextView txt2 = (TextView) layout.findViewById(R.id.tv_transact_balance);
			txt2.setText(response.url);
			
			listLayout.addView(layout);
		}
	}
	
	/**
	 * Builds the loan section. Its title card takes values from both the request and the header
	 * summary. Later pages show the mini_box_09 summary strip, and each display entry goes to
	 * addLoanItem.
	 */
	private void addLoanSection(int page, ArrayList displays) {
		FrameLayout layout = null;
		InquirySummary summary = inquiryData.header;
		AccountInfo request = inquiryData.request;
		String code = inquiryData.getInquiryCode();
		
		/* Title View */
		if (page == 0) {
			/* Title section */
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_loan_title, null);
			
			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
			if (request.alias != null && request.alias.length()>0){
				typeView.setText(request.alias);
			} else {
				typeView.setText(request.accountName);	
			}
			
			TextView numberView = (TextView) layout.findViewById(R.id.tv_transact_number);
			numberView.setText(inquiryData.getRequestName());
			
			// 0022 shows the loan rate, the request balance labelled as remaining, and the loan
			// limit, and it relabels both titles. Every other code shows the interest rate, loan
			// amount and loan balance under the layout's own titles.
			if (code.equals("SPINQ0022")) {
				TextView interast = (TextView) layout.findViewById(R.id.tv_transact_rate);
				interast.setText(summary.loanRate);
				
				TextView amountTitle = (TextView) layout.findViewById(R.id.tv_transact_amount_title);
				amountTitle.setText(context.getString(R.string.bankbook_transact_loan_remain));
				
				TextView amount = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amount.setText(request.balance);
				
				TextView balanceTitle = (TextView) layout.findViewById(R.id.tv_transact_balance_title);
				balanceTitle.setText(context.getString(R.string.bankbook_transact_loan_limit));
				
				TextView balance = (TextView) layout.findViewById(R.id.tv_transact_balance);
				balance.setText(summary.loanLimit);
				
			} else {
				TextView interast = (TextView) layout.findViewById(R.id.tv_transact_rate);
				interast.setText(summary.interestRate);
				
				TextView amount = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amount.setText(summary.loanAmount);
				
				TextView balance = (TextView) layout.findViewById(R.id.tv_transact_balance);
				balance.setText(summary.loanBalance);
				
			}
			
			
			setClickListenerForAction(layout);
			
		} else {
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_summary, null);
			TextView number = (TextView) layout.findViewById(R.id.tv_transact_number);
			number.setText(inquiryData.getRequestName());
			ImageView summaryBg = (ImageView) layout.findViewById(R.id.img_transact_title_bg); 
			summaryBg.setImageResource(R.drawable.bk_sh_mini_box_09);
		}
		
		listLayout.addView(layout);
		for (int i = 0; i < displays.size(); i++) {
			addLoanItem((DialogOption) displays.get(i), i);
		}
	}
	
	/**
	 * Builds one fund row from a RequestBlock: code in the date cell, name as the type, a
	 * conditional amount with its label, the message as the balance, and the more-info link from
	 * items.
	 */
	private void addFundItem(DialogOption item, int index) {
		if (item == null) {
			FrameLayout layout = new FrameLayout(context);
			listLayout.addView(layout);
			
		} else if (addSpecialItem(item)) {
			// Do nothing
			
		} else {
			RequestBlock response = (RequestBlock) inquiryData.getItem(item.index);		
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_fund_data, null);
			
			TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date);
			dateView.setText(response.code);
			
			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_type);
			typeView.setText(response.name);
			
			// An empty type is replaced by "0" on the model itself, so the change remains after
			// this row is built. For example, type "" becomes "0", which parses to 0, so the
			// fund-amount label shows with response.label. Type "5" shows the keep-amount label
			// with "5".
			if (response.type.length() == 0) {
				response.type = "0";
			}
			// As with the deposit amounts, the cleaned text must parse as a float, or
			// NumberFormatException leaves the method.
			Float type = Float.parseFloat(TextCleaner.clean(response.type));
			
			if (type>0) {
				TextView amountTitle = (TextView) layout.findViewById(R.id.tv_transact_amount_title);
				amountTitle.setText(context.getString(R.string.bankbook_transact_label_keep_amount));
				
				TextView amount = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amount.setText(response.type);
				
			} else {
				TextView amountTitle = (TextView) layout.findViewById(R.id.tv_transact_amount_title);
				amountTitle.setText(context.getString(R.string.bankbook_transact_fund_amount));
				
				TextView amount = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amount.setText(response.label);
			}
			
			TextView balance = (TextView) layout.findViewById(R.id.tv_transact_balance);
			balance.setText(response.message);
			
			/* view more info button */
			View moreButton = layout.findViewById(R.id.bt_transact_more_info);
			// The more-info button is bound from this block's items array, using the same
			// first-element LINK_URL rule as the deposit rows.
			bindLinkButton(moreButton, response.items);
			
			listLayout.addView(layout);
		}
	}
	
	/**
	 * Builds the foreign-currency section. 0017 and 0018 each have a title layout; 0017 adds won
	 * and usd amounts from the header. Later pages show the mini_box_10 strip, and the rows go to
	 * addCurrencyItem.
	 */
	private void addCurrencySection(int page, ArrayList displays)
	{
		FrameLayout layout = null;
		InquirySummary summary = inquiryData.header;
		AccountInfo request = inquiryData.request;
		String code = inquiryData.getInquiryCode();
		
		/* Title View */
		if (page == 0) {
			/* Title section */
			if (code.equals("SPINQ0017")) {
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_currency1_title, null);
				
			} else if (code.equals("SPINQ0018")) {
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_currency2_title, null);
				
			}
			
			// After the layout is chosen, the title, number, currency code and balance fill the
			// same view ids in both title layouts.
			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
			if (request.alias != null && request.alias.length()>0){
				typeView.setText(request.alias);
			} else {
				typeView.setText(request.accountName);	
			}
			
			TextView numberView = (TextView) layout.findViewById(R.id.tv_transact_number);
			numberView.setText(inquiryData.getRequestName());
			
			TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_unit); 
			amountView.setText(request.currencyCode);
			
			TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
			balanceView.setText(request.balance);
			
			// Only the 0017 title layout is filled with the won and usd totals; the 0018 layout
			// shows just the balance and currency code.
			if (code.equals("SPINQ0017")) {
				TextView wonView = (TextView) layout.findViewById(R.id.tv_transact_won); 
				wonView.setText(summary.wonAmount);
				
				TextView usdView = (TextView) layout.findViewById(R.id.tv_transact_usd); 
				usdView.setText(summary.usdAmount);
			}
			
			setClickListenerForAction(layout);
			
		} else {
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_summary, null);
			TextView number = (TextView) layout.findViewById(R.id.tv_transact_number);
			number.setText(inquiryData.getRequestName());
			ImageView summaryBg = (ImageView) layout.findViewById(R.id.img_transact_title_bg); 
			summaryBg.setImageResource(R.drawable.bk_sh_mini_box_10);
		}
		
		listLayout.addView(layout);
		for (int i = 0; i < displays.size(); i++) {
			addCurrencyItem((DialogOption) displays.get(i), i);
		}
	}

	private void addLoanItem(DialogOption item, int index) {
		FrameLayout layout = null;
		String code = inquiryData.getInquiryCode();
		
		if (item == null) {
			layout = new FrameLayout(context);
			listLayout.addView(layout);
			
		} else if (addSpecialItem(item)) {
			// Do nothing
			
		} else {
			// Only 0019 and 0020 build a row. For any other code layout stays null, and
			// nothing is added for that row.
			if (code.equals("SPINQ0019")) {
				// A 0019 row maps its ResponseBlock fields as follows: code to the date cell, name
				// to amount, type to interest, label to overdue, and message to balance. It then
				// binds the more-info link.
				ResponseBlock response = (ResponseBlock) inquiryData.getItem(item.index);
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_loan_data1, null);
				
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date);
				dateView.setText(response.code);
				
				TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(response.name);
				
				TextView interastView = (TextView) layout.findViewById(R.id.tv_transact_interast);
				interastView.setText(response.type);
				
				TextView overdueView = (TextView) layout.findViewById(R.id.tv_transact_overdue);
				overdueView.setText(response.label);

				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance);
				balanceView.setText(response.message);
				
				/* view more info button */
				View moreButton = layout.findViewById(R.id.bt_transact_more_info);
				bindLinkButton(moreButton, response.items);
				
			} else if (code.equals("SPINQ0020")) {
				// A 0020 row maps its ExtraBlock fields as follows: code to the date cell, name to
				// type, type to amount, label to remain, and message to the payback date. It then
				// binds the more-info link.
				ExtraBlock response = (ExtraBlock) inquiryData.getItem(item.index);
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_loan_data2, null);
				
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date);
				dateView.setText(response.code);
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_type);
				typeView.setText(response.name); 

				TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(response.type);
				
				TextView remainView = (TextView) layout.findViewById(R.id.tv_transact_remain);
				remainView.setText(response.label);
				
				TextView expireView = (TextView) layout.findViewById(R.id.tv_transact_payback_date);
				expireView.setText(response.message);
				
				/* view more info button */
				View moreButton = layout.findViewById(R.id.bt_transact_more_info);
				bindLinkButton(moreButton, response.items);
				
			}
			
			if (layout != null) {
				listLayout.addView(layout);
			}
		}
	}
	
	/**
	 * Builds the gold section. The title card shows the header's gold amount, average, capital and
	 * won value. Later pages show the mini_box_11 strip, and each display entry goes to
	 * addGoldItem.
	 */
	private void addGoldSection(int page, ArrayList displays) {
		FrameLayout layout = null;
		InquirySummary summary = inquiryData.header;
		AccountInfo request = inquiryData.request;
		
		/* Title View */
		if (page == 0) {
			/* Title section */
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_gold_title, null);

			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title);
			if (request.alias != null && request.alias.length() > 0) {
				typeView.setText(request.alias);
				
			} else {
				typeView.setText(request.accountName);
			}
			TextView numberView = (TextView) layout.findViewById(R.id.tv_transact_number);
			numberView.setText(inquiryData.getRequestName());
			
			TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
			amountView.setText(summary.goldAmount);
			
			TextView averageView = (TextView) layout.findViewById(R.id.tv_transact_average);
			averageView.setText(summary.goldAverage);
			
			TextView capitalView = (TextView) layout.findViewById(R.id.tv_transact_capital);
			capitalView.setText(summary.goldCapital);
			
			TextView wonView = (TextView) layout.findViewById(R.id.tv_transact_won);
			wonView.setText(summary.goldWonAmount);
			
			setClickListenerForAction(layout);
			
		} else {
			layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_summary, null);
			TextView number = (TextView) layout.findViewById(R.id.tv_transact_number);
			number.setText(inquiryData.getRequestName());
			
			ImageView summaryBg = (ImageView) layout.findViewById(R.id.img_transact_title_bg);
			summaryBg.setImageResource(R.drawable.bk_sh_mini_box_11);
		}

		listLayout.addView(layout);
		for (int i = 0; i < displays.size(); i++) {
			addGoldItem((DialogOption) displays.get(i), i);
		}
	}
	
	/**
	 * Builds one foreign-currency row. 0017 reuses the deposit row layouts with the memo controls
	 * hidden and the unit labels removed; 0018 uses its own layout with rate, expiry and pay
	 * dates.
	 */
	private void addCurrencyItem(DialogOption item, int index) {
		FrameLayout layout = null;
		String code = inquiryData.getInquiryCode();
		
		if (item == null) {
			layout = new FrameLayout(context);
			listLayout.addView(layout);
			
		} else if (addSpecialItem(item)) {
			// Do nothing
			
		} else {
			if (code.equals("SPINQ0017")) {
				CurrencyItem response = (CurrencyItem) inquiryData.getItem(item.index);
				if (narrowScreen) {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);					
				} else {
					layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);					
				}
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date); 
				dateView.setText(response.date);

				/* event for history */ // unavailable
				layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);
				TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
				historyView.setVisibility(View.GONE);
				
				TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title); 
				typeView.setText(response.title);
				
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract); 
				infoView.setText(response.remark);
				
				// The 0017 sign rule matches the deposit rows: a positive withdrawAmount shows the
				// minus shape with its raw text, and otherwise depositAmount is shown with the
				// plus shape.
				String amountString = response.withdrawAmount;
				if (amountString.length() == 0) {
					amountString = "0";
				}
				Float amount = Float.parseFloat(TextCleaner.clean(amountString));
				ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
				TextView amountView = null;

				if (amount > 0) {			// 출금
					amountImage.setImageResource(R.drawable.bk_sh_minus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_minus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(amountString);
				} else {				// 입금
					amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
					amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));
					
					amountView = (TextView) layout.findViewById(R.id.tv_transact_amount); 
					amountView.setText(response.depositAmount);
				}
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance); 
				balanceView.setText(response.balance);
				TextView amountUnit = (TextView)layout.findViewById(R.id.tv_transact_amount_unit);
				// The unit labels are null-checked because the narrow and wide row layouts may not
				// both contain them; when present they are hidden with GONE, so no unit shows
				// after the amount and balance.
				if(amountUnit != null){
					amountUnit.setVisibility(View.GONE);
				}
				TextView balanceUnit = (TextView)layout.findViewById(R.id.tv_transact_balance_unit);
				if(balanceUnit != null){
					balanceUnit.setVisibility(View.GONE);
				}
				
				/* view more info button */
				View moreButton = layout.findViewById(R.id.bt_transact_more_info);
				bindLinkButton(moreButton, response.links);
				
			} else if (code.equals("SPINQ0018")) {
				ForeignCurrencyItem response = (ForeignCurrencyItem) inquiryData.getItem(item.index);
				
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_currency2_data, null);
				
				TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date);
				dateView.setText(response.date);
				
				TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_info);
				infoView.setText(response.info); 
				
				TextView rateView = (TextView) layout.findViewById(R.id.tv_transact_rate);
				rateView.setText(response.rate);
				
				TextView amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(response.amount);
				
				TextView expiredView = (TextView) layout.findViewById(R.id.tv_transact_expire_date);
				expiredView.setText(response.expireDate);
				
				TextView payDateView = (TextView) layout.findViewById(R.id.tv_transact_pay_date);
				payDateView.setText(response.payDate);
				
				TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance);
				balanceView.setText(response.balance);
				
				/* view more info button */
				View moreButton = layout.findViewById(R.id.bt_transact_more_info);
				bindLinkButton(moreButton, response.links);
				
			}
			// The row is appended after either branch has filled it.
			listLayout.addView(layout);
		}
	}
	
	private void addBacSection(int page, ArrayList displays) {
	}
	
	/**
	 * Builds one gold row. It uses the deposit row layouts with the memo controls hidden and the
	 * same sign rule on withdrawAmount, then sets both unit labels to the
	 * bankbook_transact_text_unit_g string.
	 */
	private void addGoldItem(DialogOption item, int index) {
		if (item == null) {
			FrameLayout layout = new FrameLayout(context);
			listLayout.addView(layout);
			
		} else if (addSpecialItem(item)) {
			// Do nothing
			
		} else {
			GoldItem response = (GoldItem) inquiryData.getItem(item.index);
			FrameLayout layout = null;

			if (narrowScreen) {
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
			} else {
				layout = (FrameLayout) inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
			}
			
			TextView dateView = (TextView) layout.findViewById(R.id.tv_transact_date);
			dateView.setText(response.date);

			/* event for history */ // unavailable
			layout.findViewById(R.id.bt_transact_more_option).setVisibility(View.GONE);
			TextView historyView = (TextView) layout.findViewById(R.id.tv_transact_memo);
			historyView.setVisibility(View.GONE);

			TextView typeView = (TextView) layout.findViewById(R.id.tv_transact_title);
			typeView.setText(response.title);

			TextView infoView = (TextView) layout.findViewById(R.id.tv_transact_abstract);
			infoView.setText(response.remark);

			String amountString = response.withdrawAmount;
			if (amountString.length() == 0) {
				amountString = "0";
			}
			Float amount = Float.parseFloat(TextCleaner.clean(amountString));
			ImageView amountImage = (ImageView) layout.findViewById(R.id.img_transact_amount);
			TextView amountView = null;

			if (amount > 0) { // 출금
				amountImage.setImageResource(R.drawable.bk_sh_minus_shape);
				amountImage.setContentDescription(context.getString(R.string.bankbook_transact_minus));

				amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(amountString);
			} else { // 입금
				amountImage.setImageResource(R.drawable.bk_sh_plus_shape);
				amountImage.setContentDescription(context.getString(R.string.bankbook_transact_plus));

				amountView = (TextView) layout.findViewById(R.id.tv_transact_amount);
				amountView.setText(response.depositAmount);
			}

			TextView balanceView = (TextView) layout.findViewById(R.id.tv_transact_balance);
			balanceView.setText(response.balance);

			TextView amountUnit = (TextView) layout.findViewById(R.id.tv_transact_amount_unit);
			if(amountUnit != null){
				// The unit string is set only where the layout has the unit views; in the currency
				// rows the same views are hidden instead.
				amountUnit.setText(R.string.bankbook_transact_text_unit_g);
			}
			TextView balanceUnit = (TextView) layout.findViewById(R.id.tv_transact_balance_unit);
			if(balanceUnit != null){
				balanceUnit.setText(R.string.bankbook_transact_text_unit_g);
			}

			/* view more info button */
			View moreButton = layout.findViewById(R.id.bt_transact_more_info);
			// The link is bound before the row is added, so the more-info button's visibility is
			// settled before the row appears.
			bindLinkButton(moreButton, response.links);
			listLayout.addView(layout);
		}
	}
	
	/**
	 * Prepares a title card: it hides the search display area, shows the search control row, and
	 * sets the activity as the click listener of the period, search, more and transfer controls.
	 * Each lookup is null-checked, because the different title layouts contain different subsets
	 * of these views.
	 */
	private void setClickListenerForAction(FrameLayout layout) {
		View searchView = layout.findViewById(R.id.ll_transact_search_display);
		if (searchView != null) {
			searchView.setVisibility(View.GONE);
		}
		
		View searchLayout = layout.findViewById(R.id.ll_transact_search);
		if (searchLayout != null) {
			searchLayout.setVisibility(View.VISIBLE);
		}
		
		View todayView = layout.findViewById(R.id.ll_search_today);
		if (todayView != null) {
			todayView.setOnClickListener((OnClickListener) activity);
		}

		View weekView = layout.findViewById(R.id.ll_search_week);
		if (weekView != null) {
			weekView.setOnClickListener((OnClickListener) activity);
		}
		
		View monthView = layout.findViewById(R.id.ll_search_month);
		if (monthView != null) {
			monthView.setOnClickListener((OnClickListener) activity);
		}
		
		View month3View = layout.findViewById(R.id.ll_search_3month);
		if (month3View != null) {
			month3View.setOnClickListener((OnClickListener) activity);
		}
		
		View searchButton = layout.findViewById(R.id.ll_search);
		if (searchButton != null) {
			searchButton.setOnClickListener((OnClickListener) activity);
		}
		
		View moreButton = layout.findViewById(R.id.bt_transact_more);
		if (moreButton != null) {
			moreButton.setOnClickListener((OnClickListener) activity);
		}
		
		View transferButton = layout.findViewById(R.id.bt_transact_transfer);
		if (transferButton != null) {
			transferButton.setOnClickListener((OnClickListener) activity);
		}
	}
	
	/**
	 * Removes every view from listLayout. showInquiry only appends, so this must run before a page
	 * is rendered again, or earlier rows stay above the new ones.
	 */
	public void clearItems() {
		listLayout.removeAllViews();
	}
	
	/**
	 * Renders one page. It first sets narrowScreen from the screen width, toggles the top and
	 * search buttons, and refreshes the memo. It then calls the section builder for the product
	 * type. A product type with no matching branch adds nothing. The context parameter is used
	 * only for the width check and shadows the context field inside this method.
	 */
	public void showInquiry(int page, ArrayList displays, Context context) {
		String code;
		// The width comes from DeviceUtils and is compared with 480. For example, 480 selects the
		// narrow row layouts and 720 the wide ones, for every row built in this call.
		int width = DeviceUtils.getScreenWidth(context);
		
		if (width <= 480) {
			narrowScreen = true;
			
		} else {
			narrowScreen = false;
		}
		
		// Page 0 carries the full title card with its own controls, so the top and search buttons
		// are hidden there and shown on every later page.
		if(page ==0){
			topButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}
		else{
			topButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}
		
		// Update MEMO
		if(memoView != null){
			memoView.setText(inquiryData.request.memo);
		}
		
		// The product type, not the inquiry code, chooses the section. The inquiry code is read
		// later inside each builder to pick layouts and fields.
		code = inquiryData.getProductType();
		DebugLog.debug(logTag, "ACNT KIND : " + code + " , Page=" + page);
		if (code.equals("DEP")) {
			addDepositSection(page, displays);
			
		} else if (code.equals("FND")) {
			addFundSection(page, displays);
			
		} else if (code.equals("LON")) {
			addLoanSection(page, displays);
			
		} else if (code.equals("FXD")) {
			addCurrencySection(page, displays);
			
		} else if (code.equals("GLD")) {
			addGoldSection(page, displays);
		
		} else if (code.equals("BAC")) {
				addBacSection(page, displays);
		}		
	}
	
}
