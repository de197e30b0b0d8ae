/*
 * Shows the signed-in customer's accounts for one tab code (DEP, FND, LON, FXD, GLD, BAC or CST),
 * either as grouped lists or as a swipeable pager, with a banner strip and a summary footer.
 * onCreate picks the starting tab and calls initViews, which wires the views, builds the banners,
 * starts the auto-scroll thread and asks AccountDataManager for account data. The account list
 * comes from a callback or from the cached accountListsByKind map, and applyAccountInfo then draws
 * either the empty state or the lists, pager and footer. mAccountBankBookType, mAccountList,
 * mCurrentIndex and mDisplayMode are shared by every step, and the buttons act on whichever page
 * mCurrentIndex points at.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AccountDataManager;
import com.cyritro.pib.smart.common.model.AccountInfo;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.model.ServiceParams;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.popup.PopupAccountAddMenu;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonType;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class AccountBankbookCoverActivity extends AccountBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ZoomOutListener {
    private AccountListView mAccountListView;
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private View mAnimationView;
    ImageButton mArrowLeftBtn;
    ImageButton mArrowRightBtn;
    private Thread mAutoScrollThread;
    ArrayList mBannerDataList;
    ArrayList mBannerInfoList;
    ViewPager mBannerPager;
    private View mBottomInfoView;
    private PagerContainer mContainer;
    /**
     * Position of the account shown in the pager. onClick reloads it from the container before
     * every button action, and setPagerAdapter and setMode(false) move the pager back to it.
     */
    int mCurrentIndex = 0;
    /**
     * 1 means list mode and 0 means pager mode; setMode is the only place in this class that
     * switches between them.
     */
    private int mDisplayMode = 1;
    private View mEmptyActivityInc;
    private TextView mEmptyLabel;
    private View mEmptyView;
    private View mEsayNewIcon;
    private int mImageIndex;
    boolean mIsDataLoaded = false;
    /**
     * Becomes true the first time the branch notice dialog is shown, so applyAccountInfo shows it
     * at most once for each activity instance.
     */
    boolean mBDBoolean = false;
    /**
     * Set by goToScreenSize. mPageIndicator is looked up only when this is true, so every use of
     * the indicator sits behind the same check.
     */
    private boolean isLargeScreen = false;
    private View mLoadingView;
    Handler mPageChangeHandler;
    private UnderlinePageIndicator mPageIndicator;
    private SummaryPagerAdapter mPagerAdapter;
    private RelativeLayout mPagerSlideLayout;
    private View mNewAccountInc;
    private View mNormalListView;
    AccountBankbookTopInc mTopInc;
    /**
     * Tab code used to pick the list, the grouping and the footer layout. updateFxdAccountInfo can
     * change it to GLD for drawing even when a different tab was requested.
     */
    String mAccountBankBookType;
    private LinearLayout mAccountDetailList;
    ArrayList mAccountList;
    protected PopupAccountAddMenu mAccountButtonMenu;
    /**
     * Set true just before the auto-scroll thread starts and false in onDestroy; the thread's
     * runnable shares this activity instance.
     */
    protected boolean isActive;
    protected boolean isPaused;
    protected int slideInterval;
    protected boolean isBannerStopped;
    protected int bannerPosition;
    protected boolean isBannerDragging;

    /**
     * Static forwarder that calls onTabSelected with the same tab name and view.
     */
    static void access$700(AccountBankbookCoverActivity accountBankbookCoverActivity, String str, View view) {
        accountBankbookCoverActivity.onTabSelected(str, view);
    }

    /**
     * Linear search for the list position whose AccountInfo.index equals id. It returns 0 both
     * when the first account matches and when nothing matches, so callers can't tell those two
     * cases apart. mAccountList must be non-null.
     */
    public int getPosFromAccountID(int id) {
        for (int i = 0; i < this.mAccountList.size(); i++) {
            if (id == ((AccountInfo) this.mAccountList.get(i)).index) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Indexes outside the list are ignored without any message. clearList is sent as the FXD_LIST
     * extra: the query button passes true and the expiry-query button passes false.
     */
    private void goToBankbookFlipActivityWithFxd(int index, boolean clearList) {
        if (index >= 0 && index < this.mAccountList.size()) {
            AccountInfo accountInfo = (AccountInfo) this.mAccountList.get(index);
            Intent intent = new Intent(this.context, AccountBankbookFlipActivity.class);
            intent.putExtra("extra_bankbook_account_param", accountInfo);
            intent.putExtra("FXD_LIST", clearList);
            // An existing flip activity above this one in the task is reused and the ones above it
            // are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 2 makes onActivityResult redraw this screen when the flip screen
            // returns RESULT_OK.
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Calls to setContentView must come first, because every lookup here uses the inflated layout.
     * Also starts the banner auto-scroll thread and the first data request.
     */
    private void initViews() {
        TopNavigationBar barView = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (barView != null) {
            barView.setBarType(4);
            barView.setTitle(R.string.bankbook_account_title);
        }
        barView.findViewById(R.id.iv_bk_top_category).setOnClickListener(this);
        this.mTopInc = (AccountBankbookTopInc)findViewById(R.id.inc_account_bankbook_top);
        if (this.mTopInc != null) {
            this.mTopInc.setMenuListener(new BankbookButtonClickListener(this));
            this.mTopInc.initViews();
        }
        this.mAccountButtonMenu = (PopupAccountAddMenu) findViewById(R.id.popup_account_add_menu);
        this.mAnimationView = findViewById(R.id.rl_animation_bg);
        this.mContainer = (PagerContainer)findViewById(R.id.pager_account);
        this.mLoadingView = findViewById(R.id.rl_loading_bg);
        this.mEmptyView = findViewById(R.id.ll_account_empty);
        this.mEmptyActivityInc = findViewById(R.id.inc_activity_account_empty);
        this.mNewAccountInc = findViewById(R.id.inc_account_easy_new);
        this.mEsayNewIcon = findViewById(R.id.iv_account_easy_new);
        this.mEsayNewIcon.setOnClickListener(new ConsultLinkClickListener(this));
        this.mEmptyLabel = (TextView) findViewById(R.id.tv_account_empty_message);
        this.mNormalListView = findViewById(R.id.sv_nomal_list);
        this.mAccountDetailList = (LinearLayout) findViewById(R.id.ll_account_item_area);
        // Must run before the indicator lookup below, because it is the step that sets
        // isLargeScreen.
        goToScreenSize(true);
        this.mContainer.setOnTranslateScreenListener(this);
        this.mContainer.initScaleDetector();
        if (this.isLargeScreen) {
            this.mPageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        }
        this.mArrowLeftBtn = (ImageButton) findViewById(R.id.left_arrow_button);
        this.mArrowRightBtn = (ImageButton) findViewById(R.id.right_arrow_button);
        this.mBannerPager = (ViewPager) findViewById(R.id.slide_bannder_view_pager);
        // The left arrow starts unselected and the right one selected, which matches the first
        // banner page.
        this.mArrowLeftBtn.setSelected(false);
        this.mArrowRightBtn.setSelected(true);
        this.mBannerInfoList = new ArrayList();
        this.mBannerDataList = new ArrayList();
        // The banner count grows by one for every banner found, so the loop stops at the first missing number.
        int bannerCount = 1;
        for (int bannerIndex = 1; bannerIndex <= bannerCount; bannerIndex++) {
            this.mImageIndex = bannerIndex;
            // Keys are zero-padded to two digits, so bannerIndex 3 looks up
            // "SMTPIB_ALL_BANKBOOK_03". If keys 01 and 02 exist, the loop tries 1, 2 and 3, stops,
            // and leaves mImageIndex at 3.
            ServiceParams param = AppConfig.getInstance().getBanner(String.format("%s%02d", new Object[]{"SMTPIB_ALL_BANKBOOK_", Integer.valueOf(bannerIndex)}));
            if (param != null) {
                bannerCount++;
                this.mBannerInfoList.add(param);
                ImageView imageView = new ImageView(this);
                ImageLoaderConfiguration opts = new ImageLoaderConfiguration.Builder(this).build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The shared ImageLoader is initialised only once, by whichever banner gets here
                // first; the configuration built above is left unused on later passes.
                if (!imageLoader.isInited()) {
                    imageLoader.init(opts);
                }
                // The image address is the server base URL followed by the banner's relative url.
                String imageUrl = new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(param.url).toString();
                imageView.setContentDescription(param.method);
                // The banner's method and params are stored on the view itself, as its content
                // description and tag, so later code can read them from the view.
                imageView.setTag(param.params);
                imageLoader.displayImage(imageUrl, imageView, new ImageLoadListener(this, imageView));
            }
        }
        this.mPagerSlideLayout = (RelativeLayout) findViewById(R.id.slide_bannder_layout);
        // Keeps two banner pages built on each side of the current one.
        this.mBannerPager.setOffscreenPageLimit(2);
        this.mBannerPager.setOnPageChangeListener(new PageChangeListener(this));
        this.mPageChangeHandler = new PageChangeHandler(this);
        // isActive and slideInterval are assigned before start(), so Thread.start guarantees the
        // new thread sees both values.
        this.isActive = true;
        this.slideInterval = 5000;
        this.mAutoScrollThread = new Thread(new AutoScrollRunnable(this));
        this.mAutoScrollThread.start();
        findViewById(R.id.bt_right).setOnClickListener(this);
        findViewById(R.id.bt_left).setOnClickListener(this);
        // Always requests DEP from the server, replacing the tab that onCreate read from the
        // intent.
        updateAccountInfo("DEP", true);
        this.mAnimationIn = AnimationUtils.loadAnimation(this.context, R.anim.zoom_in);
        // The zoom-in animation gets the fade-out listener and the zoom-out animation gets the
        // fade-in one; each listener is given this activity.
        this.mAnimationIn.setAnimationListener(new FadeOutAnimationListener(this));
        this.mAnimationOut = AnimationUtils.loadAnimation(this.context, R.anim.zoom_out);
        this.mAnimationOut.setAnimationListener(new FadeInAnimationListener( this));
    }

    /**
     * When the ntvTranAvailable flag is "T", this opens the native ACTION_EASY_ACT page with the
     * account as its withdraw account. Any other value sends the user to the web transfer page
     * from the LINK_TRANSFER link.
     */
    private void moveToUbFxdActivity(AccountInfo accountInfo) {
        String ntvTranAvailable = AppConfig.getInstance().ntvTranAvailable;
        if ("T".equals(ntvTranAvailable)) {
            WithdrawAccountInfo withdrawAccount = new WithdrawAccountInfo();
            DebugLog.debug(tagName, "mItem.ACC_NAME = " + accountInfo.accountName);
            DebugLog.debug(tagName, "mItem.CUS_USE_ACNO = " + accountInfo.accountNumber);
            DebugLog.debug(tagName, "mItem.NEW_ACNO = " + accountInfo.newAccountNo);
            DebugLog.debug(tagName, "mItem.ACT_NICK = " + accountInfo.alias);
            withdrawAccount.accountName = accountInfo.accountName;
            // The plain number has its dashes removed and the formatted number keeps them, so
            // "123-45-678" becomes "12345678" and "123-45-678".
            withdrawAccount.accountNumber = accountInfo.accountNumber.replace("-", "");
            withdrawAccount.formattedAccountNumber = accountInfo.accountNumber;
            withdrawAccount.nickname = accountInfo.alias;
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_withdraw_account_info", withdrawAccount);
            PageInfo pageInfo = new PageInfo("ACTION_EASY_ACT");
            pageInfo.extras = bundle;
            NativePageLauncher.startNativePage(this.activity, pageInfo);
        } else {
            ServiceInfo transferLink = AppConfig.getInstance().getLink("LINK_TRANSFER");
            // The full URL is ServerConfig.baseUrl followed by the link's action URL.
            goWeb(new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(transferLink.getActionUrl()).toString());
        }
    }

    /**
     * Tapping the tab that is already showing does nothing. The bt_go_right_move button goes
     * through updateFxdAccountInfo; every other tab view redraws from the cached list without
     * asking the server.
     */
    void onTabSelected(String tabName, View view) {
        if (!this.mAccountBankBookType.equals(tabName)) {
            this.mTopInc.selectMenu(tabName, view.getId());
            if (view.getId() == R.id.bt_go_right_move) {
                updateFxdAccountInfo(tabName);
            } else {
                updateAccountInfo(tabName, false);
            }
        }
    }

    /**
     * Builds a new adapter for each redraw. The footer is refreshed before the pager goes back to
     * mCurrentIndex, so the selected page survives the adapter swap.
     */
    private void setPagerAdapter() {
        this.mPagerAdapter = new SummaryPagerAdapter(this.activity, this.mAccountBankBookType, this.mAccountList);
        this.mContainer.setAdapter(this.mPagerAdapter);
        if (this.isLargeScreen) {
            this.mPageIndicator.setViewPager(this.mContainer.getViewPager());
            this.mPageIndicator.setOnPageChangeListener(this.mContainer);
        }
        updateBottomView();
        this.mContainer.setCurrentItem(this.mCurrentIndex);
    }

    /**
     * Null or empty groups are skipped, so no empty section header is added. Each call appends a
     * new AccountListView below the ones already in mAccountDetailList.
     */
    private void addListView(ArrayList target) {
        if (target != null && target.size() > 0) {
            this.mAccountListView = new AccountListView(this, this.mAccountBankBookType);
            this.mAccountListView.setSelectedItemListener(new TabClickListener(this));
            this.mAccountListView.removeAllItems();
            this.mAccountListView.setData(target);
            this.mAccountDetailList.addView(this.mAccountListView);
        }
    }

    private void makeListView() {
        // The container is cleared first; without this, switching tabs would stack the new groups
        // under the old ones.
        this.mAccountDetailList.removeAllViews();
        if (this.mAccountBankBookType.equals("DEP")) {
            goToPieChart();
        } else if (this.mAccountBankBookType.equals("FND")) {
            goToFundReturnRate();
        } else {
            updateBottomView();
            addListView(this.mAccountList);
        }
    }

    /**
     * Splits DEP accounts by accountKind into six groups added in a fixed order, A to F. Kinds B
     * and G share one group, and any other kind isn't listed. For example, the kinds C, A, G, B
     * give the groups [A], [G, B] and [C].
     */
    private void goToPieChart() {
        int totalCount = this.mAccountList.size();
        ArrayList typeA_List = new ArrayList();
        ArrayList typeB_List = new ArrayList();
        ArrayList typeC_List = new ArrayList();
        ArrayList typeD_List = new ArrayList();
        ArrayList typeE_List = new ArrayList();
        ArrayList typeF_List = new ArrayList();
        for (int i = 0; i < totalCount; i++) {
            AccountInfo accountInfo = (AccountInfo) this.mAccountList.get(i);
            String accountKind = accountInfo.accountKind;
            if ("A".equals(accountKind)) {
                typeA_List.add(accountInfo);
            } else if ("B".equals(accountKind) || "G".equals(accountKind)) {
                typeB_List.add(accountInfo);
            } else if ("C".equals(accountKind)) {
                typeC_List.add(accountInfo);
            } else if ("D".equals(accountKind)) {
                typeD_List.add(accountInfo);
            } else if ("E".equals(accountKind)) {
                typeE_List.add(accountInfo);
            } else if ("F".equals(accountKind)) {
                typeF_List.add(accountInfo);
            }
        }
        addListView(typeA_List);
        addListView(typeB_List);
        addListView(typeC_List);
        addListView(typeD_List);
        addListView(typeE_List);
        addListView(typeF_List);
        updateBottomView();
    }

    /**
     * FND accounts are split into L, M and N groups in that order; accounts of any other kind
     * don't appear in the list.
     */
    private void goToFundReturnRate() {
        int g2TotalCount = this.mAccountList.size();
        ArrayList frList = new ArrayList();
        ArrayList hxrList = new ArrayList();
        ArrayList fxRateTypeC = new ArrayList();
        for (int i = 0; i < g2TotalCount; i++) {
            AccountInfo accountInfo = (AccountInfo) this.mAccountList.get(i);
            String accountKind = accountInfo.accountKind;
            if ("L".equals(accountKind)) {
                frList.add(accountInfo);
            } else if ("M".equals(accountKind)) {
                hxrList.add(accountInfo);
            } else if ("N".equals(accountKind)) {
                fxRateTypeC.add(accountInfo);
            }
        }
        addListView(frList);
        addListView(hxrList);
        addListView(fxRateTypeC);
        updateBottomView();
    }

    /**
     * Totals come from the first account in the list, so the footer expects each account in a tab
     * to carry the same tab-wide totals. A null or empty list leaves the footer views exactly as
     * they were.
     */
    private void updateBottomView() {
        if (this.mAccountList != null && this.mAccountList.size() > 0) {
            AccountInfo firstAccountInfo = (AccountInfo) this.mAccountList.get(0);
            View pieSummaryInfo = findViewById(R.id.inc_account_bottom_type1);
            View frSummaryInfo = findViewById(R.id.inc_account_bottom_type2);
            View subAccountOnlyInfo = findViewById(R.id.inc_account_bottom_type3);
            // The shared text starts hidden and is shown again only by the FND and LON branches.
            findViewById(R.id.tv_bottom_account_text).setVisibility(View.GONE);
            if (this.mAccountBankBookType.equals("DEP")) {
                frSummaryInfo.setVisibility(View.GONE);
                subAccountOnlyInfo.setVisibility(View.GONE);
                updateBottomType1();
                setTextOrHide(R.id.tv_tot_amount, firstAccountInfo.depositTotalAmount, true, "0");
                // The account count is the list size put into a string resource; three DEP
                // accounts pass 3 to bankbook_account_bottom_won.
                setTextOrHide(R.id.tv_acc_count, getString(R.string.bankbook_account_bottom_won, new Object[]{Integer.valueOf(this.mAccountList.size())}), true, "0");
            } else if (this.mAccountBankBookType.equals("FND")) {
                pieSummaryInfo.setVisibility(View.GONE);
                subAccountOnlyInfo.setVisibility(View.GONE);
                frSummaryInfo.setVisibility(View.VISIBLE);
                String g2FundTransferStatus = firstAccountInfo.wonFlag;
                setTextOrHide(R.id.tv_tot_amount_fund, firstAccountInfo.fundTotalAmount, false, "0");
                // The currency label for the fund total is hidden only when wonFlag is exactly
                // "N"; null or any other value shows it.
                if ("N".equals(g2FundTransferStatus)) {
                    findViewById(R.id.tv_text_won_fund).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_text_won_fund).setVisibility(View.VISIBLE);
                }
                setTextOrHide(R.id.tv_bottom_account_text, getString(R.string.bankbook_account_fund_bottom_text2), true, "");
            } else if (this.mAccountBankBookType.equals("LON")) {
                frSummaryInfo.setVisibility(View.GONE);
                subAccountOnlyInfo.setVisibility(View.GONE);
                pieSummaryInfo.setVisibility(View.VISIBLE);
                setTextOrHide(R.id.tv_tot_amount, firstAccountInfo.loanTotalAmount, false, "0");
                setTextOrHide(R.id.tv_bottom_account_text, getString(R.string.bankbook_account_loan_dep_loan_amt, new Object[]{firstAccountInfo.loanDepAmount}), true, "0");
                setTextOrHide(R.id.tv_acc_count, getString(R.string.bankbook_account_bottom_won, new Object[]{Integer.valueOf(this.mAccountList.size())}), true, "0");
            } else if (this.mAccountBankBookType.equals("FXD")) {
                pieSummaryInfo.setVisibility(View.GONE);
                frSummaryInfo.setVisibility(View.GONE);
                subAccountOnlyInfo.setVisibility(View.VISIBLE);
                // FXD, GLD and BAC all use the third footer, which shows only the number of
                // accounts as plain digits.
                setTextOrHide(R.id.tv_account_count_3, new StringBuilder(String.valueOf(this.mAccountList.size())).toString(), true, "0");
            } else if (this.mAccountBankBookType.equals("GLD")) {
                pieSummaryInfo.setVisibility(View.GONE);
                frSummaryInfo.setVisibility(View.GONE);
                subAccountOnlyInfo.setVisibility(View.VISIBLE);
                setTextOrHide(R.id.tv_account_count_3, new StringBuilder(String.valueOf(this.mAccountList.size())).toString(), true, "0");
            } else if (this.mAccountBankBookType.equals("BAC")) {
                pieSummaryInfo.setVisibility(View.GONE);
                frSummaryInfo.setVisibility(View.GONE);
                subAccountOnlyInfo.setVisibility(View.VISIBLE);
                setTextOrHide(R.id.tv_account_count_3, new StringBuilder(String.valueOf(this.mAccountList.size())).toString(), true, "0");
            }
        }
    }

    /**
     * The account pager's listener methods are left empty; banner page changes go through
     * PageChangeListener instead.
     */
    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void onPageScrolled(int index, float offset, int offsetPixels) {
    }

    /**
     * With a non-empty title, sets the text and makes the view visible. With a null or empty
     * title, isVisible true writes nullValue and leaves visibility alone, so a view that is
     * already hidden stays hidden; isVisible false hides the view. A missing view is ignored.
     */
    public void setTextOrHide(int viewId, String title, boolean isVisible, String nullValue) {
        TextView textView = (TextView) findViewById(viewId);
        if (textView != null) {
            if (title == null || title.length() <= 0) {
                if (isVisible) {
                    textView.setText(nullValue);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setText(title);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the tab before branching, so the callback and applyAccountInfo both see the new code.
     */
    public void updateAccountInfo(String tabName, boolean isMainRequest) {
        this.mAccountBankBookType = tabName;
        if (isMainRequest) {
            try {
                // A main request returns right away, and the list arrives later through
                // AccountListCallback.
                AccountDataManager.create(this).requestAccountData(new AccountListCallback(this), tabName, isMainRequest);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                // If the request can't be built, the list is set to null so the empty state is
                // drawn instead of stale data.
                this.mAccountList = null;
                applyAccountInfo();
                return;
            }
        }
        // Otherwise the list is read from the cache; a tab that isn't in the map gives null, which
        // also leads to the empty state.
        this.mAccountList = (ArrayList) AccountDataManager.accountListsByKind.get(tabName);
        applyAccountInfo();
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    /**
     * Besides switching mode, this reapplies the matching visibilities, so applyAccountInfo calls
     * it with the current mode to restore the screen after an empty state. The banner strip
     * appears only in list mode and only when mBannerDataList has entries.
     */
    public void setMode(boolean isListMode) {
        if (isListMode) {
            this.mDisplayMode = 1;
            this.mNormalListView.setVisibility(View.VISIBLE);
            this.mAnimationView.setVisibility(View.GONE);
            findViewById(R.id.rl_indicator_area).setVisibility(View.GONE);
            if (this.mBannerDataList.size() <= 0) {
                this.mPagerSlideLayout.setVisibility(View.GONE);
            } else {
                this.mPagerSlideLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.mDisplayMode = 0;
            // The pager is moved to mCurrentIndex before it is shown, so it opens on the account
            // that was last selected.
            this.mContainer.setCurrentItem(this.mCurrentIndex);
            this.mNormalListView.setVisibility(View.GONE);
            findViewById(R.id.rl_indicator_area).setVisibility(View.VISIBLE);
            this.mAnimationView.setVisibility(View.VISIBLE);
            this.mPagerSlideLayout.setVisibility(View.GONE);
        }
        // Runs last because updateBottomType1 checks the mDisplayMode value set above.
        updateBottomType1();
    }

    /**
     * The screen counts as large when DeviceUtils reports a height above 1024. For example, 1280
     * is large and the bottom info follows showBottom; 800 is small and the bottom info is always
     * hidden. isLargeScreen is set even when the bottom view can't be found.
     */
    public void goToScreenSize(boolean showBottom) {
        int screenHeight = DeviceUtils.getScreenHeight(this);
        this.mBottomInfoView = findViewById(R.id.ll_bottom_account_info1);
        DebugLog.debug(tagName, "Display Height = " + screenHeight);
        if (screenHeight > 1024) {
            this.isLargeScreen = true;
            if (this.mBottomInfoView == null) {
                return;
            }
            if (showBottom) {
                this.mBottomInfoView.setVisibility(View.VISIBLE);
            } else {
                this.mBottomInfoView.setVisibility(View.GONE);
            }
        } else {
            this.isLargeScreen = false;
            if (this.mBottomInfoView != null) {
                this.mBottomInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the position; it takes effect on the next setPagerAdapter or setMode(false).
     */
    public void setSelectedAccountPosition(int id) {
        this.mCurrentIndex = id;
    }

    /**
     * When data is already loaded, this draws the cached list for tabName with the type forced to
     * GLD. If LoginSession's isUserSnAcctYn is also true, it then selects the FXD tab and redraws
     * from the cached FXD list. Otherwise it asks the server through AccountTabCallback.
     */
    public void updateFxdAccountInfo(String tabName) {
        this.mAccountBankBookType = tabName;
        if (this.mIsDataLoaded) {
            this.mAccountList = (ArrayList) AccountDataManager.accountListsByKind.get(tabName);
            // Changed only after the cache lookup, which still uses the requested tabName.
            this.mAccountBankBookType = "GLD";
            applyAccountInfo();
            if (LoginSession.getInstance().isUserSnAcctYn()) {
                this.mTopInc.selectMenu("FXD", R.id.rl_button_type_4_2);
                updateAccountInfo("FXD", false);
                return;
            }
            return;
        }
        try {
            AccountDataManager.create(this).requestAccountData(new AccountTabCallback(this, tabName), tabName, false);
        } catch (JSONException e) {
            // If the request fails, the list already held is drawn as GLD, followed by the same
            // FXD switch as in the loaded branch.
            this.mAccountBankBookType = "GLD";
            applyAccountInfo();
            if (LoginSession.getInstance().isUserSnAcctYn()) {
                this.mTopInc.selectMenu("FXD", R.id.rl_button_type_4_2);
                updateAccountInfo("FXD", false);
            }
            e.printStackTrace();
        }
    }

    /**
     * The first footer is hidden only for DEP in pager mode; every other combination shows it.
     */
    public void updateBottomType1() {
        if (this.mAccountBankBookType.equals("DEP") && this.mDisplayMode == 0) {
            findViewById(R.id.inc_account_bottom_type1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.inc_account_bottom_type1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the empty state when mAccountList is null or empty, and otherwise the banner strip,
     * lists, pager and footer. In both cases it ends by showing the one-time guide and the branch
     * notice when they are due.
     */
    public void applyAccountInfo() {
        if (this.mAccountList == null || this.mAccountList.size() <= 0) {
            this.mPagerSlideLayout.setVisibility(View.GONE);
            goToScreenSize(false);
            this.mLoadingView.setVisibility(View.GONE);
            if (this.mDisplayMode == 1) {
                this.mNormalListView.setVisibility(View.GONE);
                this.mEmptyView.setVisibility(View.VISIBLE);
                // For CST the empty screen offers the new-account block instead of the usual
                // empty-activity block.
                if (this.mAccountBankBookType == "CST") {
                    this.mNewAccountInc.setVisibility(View.VISIBLE);
                    this.mEmptyActivityInc.setVisibility(View.GONE);
                } else {
                    this.mNewAccountInc.setVisibility(View.GONE);
                    this.mEmptyActivityInc.setVisibility(View.VISIBLE);
                }
            } else {
                this.mAnimationView.setVisibility(View.GONE);
                this.mEmptyView.setVisibility(View.VISIBLE);
                if (this.mAccountBankBookType == "CST") {
                    this.mNewAccountInc.setVisibility(View.VISIBLE);
                    this.mEmptyActivityInc.setVisibility(View.GONE);
                } else {
                    this.mNewAccountInc.setVisibility(View.GONE);
                    this.mEmptyActivityInc.setVisibility(View.VISIBLE);
                }
            }
            // For GLD and BAC, a non-empty reason stored in noneDataReasons for that tab replaces
            // the default empty message; every other tab always gets the default.
            String reason = (String) AccountDataManager.noneDataReasons.get(this.mAccountBankBookType);
            if (this.mAccountBankBookType == "GLD" || this.mAccountBankBookType == "BAC") {
                if (!TextUtils.isEmpty(reason)) {
                    if (this.mEmptyLabel != null) {
                        this.mEmptyLabel.setText(reason);
                    }
                } else if (this.mEmptyLabel != null) {
                    this.mEmptyLabel.setText(R.string.bankbook_account_empty_message);
                }
            } else if (this.mEmptyLabel != null) {
                this.mEmptyLabel.setText(R.string.bankbook_account_empty_message);
            }
            findViewById(R.id.rl_indicator_area).setVisibility(View.GONE);
        } else {
            if (this.mBannerDataList.size() <= 0) {
                this.mPagerSlideLayout.setVisibility(View.GONE);
            } else {
                this.mPagerSlideLayout.setVisibility(View.VISIBLE);
            }
            goToScreenSize(true);
            this.mEmptyView.setVisibility(View.GONE);
            // setMode is called with the mode already in force, only to restore the visibilities
            // that an earlier empty state may have hidden.
            if (this.mDisplayMode == 1) {
                setMode(true);
            } else {
                setMode(false);
            }
            // Builds the lists before the pager adapter; both read mAccountList and both call
            // updateBottomView.
            makeListView();
            setPagerAdapter();
            this.mLoadingView.setVisibility(View.GONE);
        }
        // The guide opens with request code 3, and onActivityResult records that it has been
        // shown, so it appears again only if it never returns a result.
        if (!ConfigPreferences.isHasShownInquiryGuide(this.context)) {
            Intent serviceIntent = new Intent(this.context, AccountGuideActivity.class);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(serviceIntent, 3);
        }
        // The notice appears when branchOutUseYn is "N", at most once thanks to mBDBoolean. Its
        // buttons use the branch-info and close labels, and DialogOkListener handles the reply.
        if ("N".equals(AccountDataManager.branchOutUseYn) && !this.mBDBoolean) {
            this.mBDBoolean = true;
            AlertHelper helper = new AlertHelper(this.context);
            helper.setButtonLabelRes(-1, R.string.branch_out_info);
            helper.setButtonLabelRes(-2, R.string.close);
            helper.showDialog(this.context.getString(R.string.information), AccountDataManager.branchOutRegMsg, ButtonType.OK_CANCEL, new DialogOkListener(this));
        }
    }

    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);
        // Code 2 comes from the flip screen, and only RESULT_OK triggers a redraw with the current
        // list. Code 3 comes from the guide and marks it as shown whatever the result.
        if (i == 2) {
            if (resultCode == RESULT_OK) {
                applyAccountInfo();
            }
        } else if (i == 3) {
            ConfigPreferences.setHasShownInquiryGuide(this.context, true);
        }
    }

    @Override
    public void onBackPressed() {
        // An open account menu popup is closed first, and only a second back press leaves the
        // screen.
        if (this.mAccountButtonMenu != null && this.mAccountButtonMenu.visible) {
            this.mAccountButtonMenu.setPopupVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Reloaded from the container first, so each button below acts on the page the user is
        // looking at.
        this.mCurrentIndex = this.mContainer.getCurrentItem();
        DebugLog.debug(tagName, "mCurrentIndex = " + this.mCurrentIndex);
        switch (view.getId()) {
            case R.id.bt_left:
                if (this.mContainer != null) {
                    // Shows the start-of-list toast at position 0 instead of moving the pager.
                    if (this.mCurrentIndex <= 0) {
                        ToastHelper.show(this, R.string.bankbook_account_start_point);
                        return;
                    }
                    this.mCurrentIndex -= 1;
                    this.mContainer.setCurrentItem(this.mCurrentIndex);
                }
                break;
            case R.id.bt_right:
                if (this.mContainer != null) {
                    // With four accounts the last position is 3, so pressing right at 3 shows the
                    // end-of-list toast instead.
                    if (this.mCurrentIndex >= this.mPagerAdapter.getCount() - 1) {
                        ToastHelper.show(this, R.string.bankbook_account_end_point);
                        return;
                    }
                    this.mCurrentIndex += 1;
                    this.mContainer.setCurrentItem(this.mCurrentIndex);
                }
                break;
            case R.id.iv_bk_top_category:
                openCategory((String) null);
                break;
            case R.id.bt_zoom_in:
                // The zoom button goes back to list mode through the same path the container uses
                // for its zoom-out gesture.
                onZoomOut();
                break;
            case R.id.bt_account_query_expire:
                goToBankbookFlipActivityWithFxd(this.mCurrentIndex, false);
                break;
            case R.id.bt_account_transfer:
                // On the FXD tab the transfer button opens the popup with that account's
                // fxdAddMenuInfo; other tabs go straight to moveToUbFxdActivity.
                if (TextUtils.equals("FXD", this.mAccountBankBookType)) {
                    this.mAccountButtonMenu.clearMenuItems();
                    this.mAccountButtonMenu.setAccountPopupType(PopupAccountAddMenu.FXD_TRANSFER_TYPE);
                    this.mAccountButtonMenu.setAccountAddMenuInfo(((AccountInfo) this.mAccountList.get(this.mCurrentIndex)).fxdAddMenuInfo);
                    this.mAccountButtonMenu.setPopupVisible(true);
                    return;
                }
                moveToUbFxdActivity((AccountInfo) this.mAccountList.get(this.mCurrentIndex));
                break;
            case R.id.bt_account_query:
                goToBankbookFlipActivityWithFxd(this.mCurrentIndex, true);
                break;
            case R.id.bt_account_add_icon:
                if (this.mAccountList != null) {
                    this.mAccountButtonMenu.clearMenuItems();
                    // The popup type and items come from the account on the current page, so
                    // mCurrentIndex must be a valid position in mAccountList.
                    this.mAccountButtonMenu.setAccountPopupType(((AccountInfo) this.mAccountList.get(this.mCurrentIndex)).accountType);
                    this.mAccountButtonMenu.setAccountAddMenuInfo(((AccountInfo) this.mAccountList.get(this.mCurrentIndex)).addMenuArray);
                    this.mAccountButtonMenu.setPopupVisible(true);
                }
                break;
            // Same as bt_account_add_icon, for the other layout variant of that button.
            case R.id.bt_account_add_icon_hdpi:
                if (this.mAccountList != null) {
                    this.mAccountButtonMenu.clearMenuItems();
                    this.mAccountButtonMenu.setAccountPopupType(((AccountInfo) this.mAccountList.get(this.mCurrentIndex)).accountType);
                    this.mAccountButtonMenu.setAccountAddMenuInfo(((AccountInfo) this.mAccountList.get(this.mCurrentIndex)).addMenuArray);
                    this.mAccountButtonMenu.setPopupVisible(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        Intent intent = getIntent();
        // Defaults to DEP when the intent carries no tab code.
        if (intent.hasExtra("extra_bankbook_account_type")) {
            this.mAccountBankBookType = intent.getStringExtra("extra_bankbook_account_type");
        } else {
            this.mAccountBankBookType = "DEP";
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the shared flag changes as soon as teardown begins.
        this.isActive = false;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.debug(tagName, "onNewIntent");
        DebugLog.debug(tagName, "mAccountBankBookType = " + this.mAccountBankBookType);
        DebugLog.debug(tagName, "mCurrentIndex = " + this.mCurrentIndex);
        // Goes back to list mode and asks the server again for the tab already showing, so a
        // relaunched screen doesn't keep old data.
        this.mDisplayMode = 1;
        updateAccountInfo(this.mAccountBankBookType, true);
    }

    @Override
    protected void onPause() {
        // isPaused is set here and cleared in onStart and onResume.
        this.isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.isPaused = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        this.isPaused = false;
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.debug(tagName, "onWindowFocusChanged");
    }

    @Override
    public void onZoomOut() {
        setMode(true);
    }
}
