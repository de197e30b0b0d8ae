package com.cyritro.pib.smart.ui.transfer;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.ui.CategoryMenuWebFragment;
import com.cyritro.pib.smart.ui.WebActionListener;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.WebViewFragment;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DimenUtil;

/**
 * 이체 Activity 의 base class
 */
public abstract class TransferBaseActivity extends WebBaseActivity implements WebActionListener {

    /**
     * Created in the first onStart and null until then.
     */
    protected CategoryMenuWebFragment categoryMenu;
    protected long transferId;

    /**
     * Assigned only in the first onStart, so isLoading, showLoading and hideLoading must not run
     * before it.
     */
    private View loadingView;
    private AnimationDrawable loadingAnimation;

    /**
     * LINK_TRANSFER 링크 화면으로 이동한다.
     */
    void openLinkTransfer() {
        // 설정값 저장
        ConfigPreferences.setSettingStart(context, "A");
        // LINK_TRANSFER URL 로 이동
        ServiceInfo service = AppConfig.getInstance().getLink("LINK_TRANSFER");
        goWeb(ServerConfig.baseUrl + service.getActionUrl());
    }

    /**
     * 메뉴 화면을 초기화
     */
    private void initCategoryMenu() {
        categoryMenu = new CategoryMenuWebFragment();
        // This activity receives the menu's web actions in onActionResult.
        categoryMenu.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added hidden and tagged with its simple class name; later code only toggles its
        // visibility.
        transaction.add(R.id.fl_category_menu_container, categoryMenu,
                CategoryMenuWebFragment.class.getSimpleName());
        transaction.hide(categoryMenu);
        transaction.commit();
    }

    /**
     * 단계에 맞게 하단 게이지바 ImageView 의 너비를 적용한다.
     *
     * @param stepView 단계 진행을 표시하는 이미지뷰
     * @param stepNum  step number
     */
    protected void applyStepWidth(ImageView stepView, int stepNum) {
        // Step 1 keeps the layout width and also skips the division by stepNum - 1, which would be
        // zero.
        if (stepNum == 1) {
            return;
        }

        Rect rectangle = new Rect();
        stepView.getWindowVisibleDisplayFrame(rectangle);
        // Visible window width less 22dp of margin.
        int windowWidth = rectangle.right - DimenUtil.dpToPx(context, 22);

        DebugLog.debug(tagName, "initialize, bottomGageBarWidth=" + windowWidth);

        int barWidth;
        if (stepNum >= 8) {
            // Step 8 and beyond fill the whole width.
            barWidth = windowWidth;
        } else {
            // Integer math. Example: windowWidth 700, stepNum 3 and 26dp as 78px give 700 / 7 * 2
            // + 78 / 2 = 200 + 39 = 239.
            barWidth = windowWidth / 7 * (stepNum - 1) + 1 * DimenUtil.dpToPx(context, 26) / (stepNum - 1);
        }

        ViewGroup.LayoutParams params = stepView.getLayoutParams();
        params.width = barWidth;
        stepView.setLayoutParams(params);
    }

    /**
     * ScrollView 를 애니메이션 없이 최하단으로 이동
     *
     * @param scrollView ScrollView
     * @param view       ScrollView 의 내용 view
     */
    protected void scrollToEnd(ScrollView scrollView, View view) {
        scrollToEnd(scrollView, view, false);
    }

    /**
     * Scroll 최하단 이동
     *
     * @param scrollView ScrollView
     * @param view       ScrollView 의 내용 view
     * @param smooth     Scroll 정지 전까지 애니메이션 유무
     */
    protected void scrollToEnd(ScrollView scrollView, View view, boolean smooth) {
        int scrollHeight = scrollView.getHeight();
        int viewHeight = view.getHeight();
        // Scrolls only when the content is taller than the ScrollView. Example: content 1500 and
        // ScrollView 1000 scroll to y 500.
        if (viewHeight > scrollHeight) {
            if (smooth) {
                scrollView.smoothScrollTo(0, viewHeight - scrollHeight);
            } else {
                scrollView.scrollTo(0, viewHeight - scrollHeight);
            }
        }
    }

    /**
     * delay 후에 scroll 을 end 로 이동한다.
     *
     * @param scrollView   ScrollView
     * @param view         ScrollView 의 내용 view
     * @param smooth       Scroll 정지 전까지 애니메이션 유무
     * @param delay        Delay
     */
    protected void scrollToEndDelayed(ScrollView scrollView, View view, boolean smooth, int delay) {
        // Runs on the main thread after delay milliseconds; the runnable holds the activity and
        // views until then.
        Handler handler = new Handler(getMainLooper());
        // delay 후에 스크롤을 하단으로 내린다.
        handler.postDelayed(new ScrollRunnable(this, scrollView, view, smooth), delay);
    }

    /**
     * WebViewFragment 의 action 결과 발생 시
     *
     * @param webView WebViewFragment
     * @param action  Action flag
     */
    @Override
    public void onActionResult(WebViewFragment webView, int action) {
        // Results arriving while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }

        switch (action) {

            case 1: // 로딩 중이면 로딩 화면을 숨기고 전체메뉴를 보여준다
                // Acts only while the loading view is shown, and hides it before the menu is
                // shown.
                if (isLoading()) {
                    hideLoading();
                    showCategoryMenu();
                }
                break;

            case 0: // 로딩 시작
                showLoading();
                break;
        }

    }

    /**
     * 로딩중 화면 터치로 인터벤션 방지
     *
     * @param ev MotionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true while loading, so every touch is consumed before any view sees it.
        return isLoading() || super.dispatchTouchEvent(ev);
    }

    /**
     * 이체 취소 확인창을 보여준다.
     */
    protected void showCancelConfirm() {
        AlertHelper.showOkCancelWithCallback(context, R.string.transfer_alert_cancel_transfer, new EasyActConfirmListener(this));
    }

    /**
     * 이지액트 화면으로 전환.
     */
    protected void startEasyAct() {
        PageInfo pageInfo = new PageInfo("ACTION_EASY_ACT");
        NativePageLauncher.startNativePage(context, pageInfo);
    }

    /**
     * 일반이체 화면으로 전환 confirm 을 보여준다.
     */
    protected void showNormalTransferConfirm() {
        AlertHelper.showOkCancelWithCallback(context, R.string.transfer_alert_go_normal_transfer, new LinkTransferConfirmListener(this));
    }

    /**
     * 전체메뉴 화면을 보여준다.
     */
    protected void showCategoryMenu() {
        if (categoryMenu.isLoadingCompleted()) {

            // Webview 의 원위치 처리
            String page = ServerConfig.spCnt0023Url;
            // Returns the already loaded menu to its base page before showing it again.
            String webViewWithyou = categoryMenu.getWithYouValue(page);
            page = "showBasePage('" + webViewWithyou + "')";
            categoryMenu.callJavascript(page);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(categoryMenu);
            transaction.commit();

        } else {
            // Not loaded yet, so this only starts loading and the menu stays hidden; action 1 in
            // onActionResult shows it later.
            categoryMenu.loadUrl(ServerConfig.spCnt0023Url);
        }
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while loading.
        if (isLoading()) {
            return;
        }

        if (categoryMenu.isVisible()) { // 메뉴화면 보여지면?
            hideCategoryMenu();
        } else {
            // 화면 종류별로 처리
            Class<?> clazz = this.getClass();

            // Exact class comparison, so subclasses of these steps fall through to finish.
            if (clazz == TransferStep1.class) {
                super.onBackPressed();
            } else if (clazz == TransferStep7.class) {
                showCancelConfirm();
            } else if (clazz == TransferStep8.class) {
                startEasyAct();
            } else {
                finish();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

        DebugLog.debug(tagName, "onStart");

        // The menu and loading views are set up only on the first start; later starts reuse them.
        if (categoryMenu == null) {
            // 전체메뉴 화면 초기화
            this.initCategoryMenu();
            loadingView = findViewById(R.id.rl_loading_view);
            ImageView loadingImg = (ImageView) findViewById(R.id.iv_loading);
            loadingAnimation = (AnimationDrawable) loadingImg.getBackground();

        }
    }

    /**
     * 탑 버튼 클릭리스너
     *
     * @param view view
     */
    public void onTopButtonClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_previous: // 이전버튼 클릭
                onBackPressed();
                break;

            case R.id.btn_normal_transfer: // 일반이체버튼 클릭
                showNormalTransferConfirm();
                break;

            case R.id.btn_category_menu: // 메뉴 버튼 클릭
                showCategoryMenu();
                break;
        }

    }

    /**
     * 전체메뉴 화면을 숨긴다.
     */
    protected void hideCategoryMenu() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(categoryMenu);
        transaction.commit();
    }

    public boolean isLoading() {
        // isShown is true only when the view and all its ancestors are visible and attached.
        return loadingView.isShown();
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    protected void hideLoading() {
        // INVISIBLE keeps the loading view's layout space.
        loadingView.setVisibility(View.INVISIBLE);
        loadingAnimation.stop();
    }
}
