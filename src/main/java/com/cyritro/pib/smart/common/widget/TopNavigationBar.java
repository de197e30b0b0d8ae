/*
 * A top bar widget that shows one of six section containers inside a single inflated layout,
 * chosen by a numeric bar type from XML attributes or from setBarType. applyBarType selects the
 * section through selectSection and registers this view as click listener on that section's
 * buttons. onClick then routes each button id to back navigation, to web pages built from
 * AppConfig links, to native pages or to the login screens. The bar type is shared state:
 * setTitle, hideLoginButtons, showLoginButtons and the passbook buttons all branch on it, so set
 * the type before the title. The host context must be a WebBaseActivity.
 */
package com.cyritro.pib.smart.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.login.LoginSelect;
import com.cyritro.pib.smart.ui.setting.SettingSimpleLoginActivity;
import com.cyritro.smart.common.auth.AlertHelper;

/**
 * 상단 네비게이션 바 위젯
 */
public class TopNavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * Current layout type, 0 by default. applyBarType maps 0 to section 0; 1, 5 and 6 to section
     * 1; 2, 3 and 4 to their own sections; and 7 and 8 to the popup section.
     */
    private int barType = 0;
    /**
     * Lets setTransparentBackground repaint only on a real change. Because it starts false, a
     * first call with false does nothing.
     */
    private boolean transparentBackground = false;
    /**
     * One slot per section container, refilled from barView on every selectSection call. Index 5
     * is the popup section.
     */
    private View[] sectionViews = new View[6];
    private Context context;

    /**
     * Host activity, cast from the constructor context. It is package-private because
     * ActionConfirmCallback launches pages through it.
     */
    WebBaseActivity activity;

    /**
     * Inflated layout holding all six sections; almost every view lookup in this class searches
     * it.
     */
    private View barView;

    /**
     * The context must be a WebBaseActivity, or the cast below throws ClassCastException. The
     * title is set last because setTitle picks its target view from the already applied barType.
     */
    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.activity = (WebBaseActivity) this.context;

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the bar type can be applied before the view is added as a
        // child.
        barView = layoutInflater.inflate(R.layout.component_top_bar, this, false);

        String title = null;

        if (attrs != null) {
            // In the TopBarType styleable, index 1 holds the bar type (default 0) and index 0 the
            // title. The array is recycled once both are read.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TopBarType, 0, 0);
            barType = ta.getInteger(1, 0);
            title = ta.getString(0);
            ta.recycle();
        }

        applyBarType(barType);

        addView(barView);

        // A missing or empty title attribute falls back to the default title string resource.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(R.string.top_menu_ib_title);
        }
    }

    /**
     * For ACTION_ACT the user first confirms in an OK/Cancel dialog, and ActionConfirmCallback
     * opens the page on OK. Any other action name opens its native page at once.
     */
    private void openAction(String actionName) {
        if (actionName == "ACTION_ACT") {
            AlertHelper.showOkCancelWithCallback(context,
                    R.string.transfer_alert_go_normal_transfer, new ActionConfirmCallback(this, actionName));
        } else {
            PageInfo pageInfo = new PageInfo(actionName);
            NativePageLauncher.startNativePage(activity, pageInfo);
        }
    }

    /**
     * 탑메뉴바 유형에 맞는 영역 표시 및 버튼 활성화
     */
    private void applyBarType(int type) {
        // Inflates the layout if none exists, so the lookups below have a view to search.
        if (barView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            barView = layoutInflater.inflate(R.layout.component_top_bar, this, false);
        }
        barType = type;

        if (barView != null) {
            // Type 0 shows section 0 and wires its logo, remote, login, logout and menu buttons.
            if (type == 0) {
                selectSection(0);

                barView.findViewById(R.id.tv_menu_woori_logo).setOnClickListener(this);
                barView.findViewById(R.id.tv_menu_remocon).setOnClickListener(this);
                barView.findViewById(R.id.tv_menu_login).setOnClickListener(this);
                barView.findViewById(R.id.tv_menu_logout).setOnClickListener(this);
                barView.findViewById(R.id.iv_top_menu).setOnClickListener(this);
            } else if (type == 1 || type == 5
                    || type == 6) {
                // Types 1, 5 and 6 share section 1. They differ only in the passbook buttons below
                // and in what those buttons open in onClick.
                selectSection(1);

                barView.findViewById(R.id.iv_top_menu_sub).setOnClickListener(this);

                barView.findViewById(R.id.iv_top_menu_back).setOnClickListener(this);
                barView.findViewById(R.id.iv_top_menu_category).setOnClickListener(this);

                View listbook = barView.findViewById(R.id.iv_top_menu_listbook);
                View bankbook = barView.findViewById(R.id.iv_top_menu_bankbook);
                View line = barView.findViewById(R.id.iv_top_menu_line);

                // Type 5 hides both passbook buttons and the divider. Types 1 and 6 show the
                // buttons and keep the divider INVISIBLE, so it still takes its space.
                if (type == 5) {
                    listbook.setVisibility(View.GONE);
                    bankbook.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    listbook.setVisibility(View.VISIBLE);
                    bankbook.setVisibility(View.VISIBLE);
                    line.setVisibility(View.INVISIBLE);

                    listbook.setOnClickListener(this);
                    bankbook.setOnClickListener(this);
                }
            } else if (barType == 2) {
                // barType was assigned from type just above, so this tests the same value as the
                // other branches.
                selectSection(2);

                barView.findViewById(R.id.iv_top_native_back).setOnClickListener(this);
            } else if (type == 3) {
                selectSection(3);

                barView.findViewById(R.id.iv_back).setOnClickListener(this);
                barView.findViewById(R.id.btn_setup).setOnClickListener(this);
                barView.findViewById(R.id.btn_close).setOnClickListener(this);
            } else if (type == 4) {
                selectSection(4);

                // Type 4 searches only inside section 4, which selectSection has just filled, so
                // the passbook ids resolve to the buttons in that section.
                sectionViews[4].findViewById(R.id.iv_bk_back).setOnClickListener(this);
                sectionViews[4].findViewById(R.id.iv_top_menu_listbook)
                        .setOnClickListener(this);
                sectionViews[4].findViewById(R.id.iv_top_menu_bankbook)
                        .setOnClickListener(this);
            } else if (type == 7) {
                // Types 7 and 8 both show the popup section with its close button. They differ
                // only in setTitle, where type 8 falls to the default title view.
                selectSection(5);

                barView.findViewById(R.id.iv_popup_close).setOnClickListener(this);
            } else if (type == 8) {
                selectSection(5);

                barView.findViewById(R.id.iv_popup_close).setOnClickListener(this);
            }
        }
    }

    /**
     * Builds the web address from ServerConfig.baseUrl plus the link's action URL. If getLink returns
     * null for the name, this throws.
     */
    private void openLinkPage(String linkName) {
        ServiceInfo link = AppConfig.getInstance().getLink(linkName);
        activity.goWeb(ServerConfig.baseUrl + link.getActionUrl());
    }

    /**
     * 로그인방식 선택 화면으로 이동
     */
    private void openLoginSelect() {
        // Maps the saved simple-login setting to the login type extra: CER 101, ID 100, PIN 102,
        // IC 103; a null or unknown value stays -1. For example, a saved "PIN" starts LoginSelect
        // with type 102.
        String type = ConfigPreferences.getSettingSimpleLogin(context);
        int loginType = -1;
        if ("CER".equals(type)) {
            loginType = 101;
        } else if ("ID".equals(type)) {
            loginType = 100;
        } else if ("PIN".equals(type)) {
            loginType = 102;
        } else if ("IC".equals(type)) {
            loginType = 103;
        }

        Intent intent = new Intent(context, LoginSelect.class);
        // CLEAR_TOP makes an existing LoginSelect in the task come forward with the activities
        // above it closed, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_login_type", loginType);
        context.startActivity(intent);
    }

    /**
     * Looks up all six containers again on each call, so the array always matches the current
     * barView. The chosen section becomes visible and gets this view as its click listener; the
     * rest become GONE. An index outside 0 to 5 hides every section.
     */
    private void selectSection(int index) {
        sectionViews[0] = barView.findViewById(R.id.component_top_bar_1);
        sectionViews[1] = barView.findViewById(R.id.component_top_bar_2);
        sectionViews[2] = barView.findViewById(R.id.component_top_bar_3);
        sectionViews[3] = barView.findViewById(R.id.component_top_bar_4);
        sectionViews[4] = barView.findViewById(R.id.component_top_bar_5);
        sectionViews[5] = barView.findViewById(R.id.component_top_bar_pop);

        for (int i = 0; i < sectionViews.length; i++) {
            if (index == i) {
                sectionViews[i].setVisibility(View.VISIBLE);
                sectionViews[i].setOnClickListener(this);
            } else {
                sectionViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 리모컨 화면 이동함수
     */
    private void openRemocon() {

        // Builds the URL the same way as openLinkPage, here for LINK_REMOCON, so getLink must
        // return an entry for that name.
        ServiceInfo link = AppConfig.getInstance().getLink("LINK_REMOCON");

        activity.goWeb(ServerConfig.baseUrl + link.getActionUrl());
    }

    /**
     * 간편로그인 설정화면 이동
     */
    private void openSettingLogin() {
        // Unlike the login openers, this one leaves the current activity open.
        Intent intent = new Intent(context, SettingSimpleLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 공인인증로그인 화면 이동
     */
    private void openCertLogin() {
        // Forwards three extras from the current activity's intent so LoginSelect receives the
        // same only-login flag, target native page and JSON parameter, then finishes this
        // activity. A missing extra is forwarded as false or null.
        Intent intent = new Intent(context, LoginSelect.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_login_type", 101);
        intent.putExtra("extra_only_login",
                activity.getIntent().getBooleanExtra("extra_only_login", false));
        intent.putExtra("extra_target_native_page",
                activity.getIntent().getStringExtra("extra_target_native_page"));
        intent.putExtra("extra_login_json_param",
                activity.getIntent().getStringExtra("extra_login_json_param"));
        context.startActivity(intent);
        activity.finish();
    }

    /**
     * ID로그인 화면 이동
     */
    private void openIdLogin() {
        // Same forwarding and finish as openCertLogin, with login type 100.
        Intent intent = new Intent(context, LoginSelect.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_login_type", 100);
        intent.putExtra("extra_only_login",
                activity.getIntent().getBooleanExtra("extra_only_login", false));
        intent.putExtra("extra_target_native_page",
                activity.getIntent().getStringExtra("extra_target_native_page"));
        intent.putExtra("extra_login_json_param",
                activity.getIntent().getStringExtra("extra_login_json_param"));
        context.startActivity(intent);
        activity.finish();
    }

    /**
     * pin로그인 화면 이동
     */
    private void openPinLogin() {

        // With a null or empty stored value, a message is shown and LoginSelect is not started. OK
        // on that message opens the PIN main page through PinMainConfirmCallback.
        String pin = ConfigPreferences.getKeyPinNumberDate(context);

        if (pin == null || "".equals(pin)) {
            AlertHelper.showMessageWithCallback(activity, R.string.pin_login_no_alert,
                    new PinMainConfirmCallback(this));

        } else {
            // Otherwise the same forwarding and finish as openCertLogin, with login type 102.
            Intent intent = new Intent(context, LoginSelect.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_login_type", 102);
            intent.putExtra("extra_only_login",
                    activity.getIntent().getBooleanExtra("extra_only_login", false));
            intent.putExtra("extra_target_native_page",
                    activity.getIntent().getStringExtra("extra_target_native_page"));
            intent.putExtra("extra_login_json_param",
                    activity.getIntent().getStringExtra("extra_login_json_param"));
            context.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * pin메인화면 이동
     */
    final void openPinMain() {
        // Package-private so PinMainConfirmCallback can call it. As in openLinkPage, the
        // LINK_PIN_MAIN entry must exist.
        ServiceInfo link = AppConfig.getInstance().getLink("LINK_PIN_MAIN");
        activity.goWeb(ServerConfig.baseUrl + link.getActionUrl());
    }

    /**
     * ic로그인 화면 이동
     */
    private void openIcLogin() {
        Intent intent = new Intent(context, LoginSelect.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_login_type", 103);
        intent.putExtra("extra_only_login",
                activity.getIntent().getBooleanExtra("extra_only_login", false));
        intent.putExtra("extra_target_native_page",
                activity.getIntent().getStringExtra("extra_target_native_page"));
        intent.putExtra("extra_login_json_param",
                activity.getIntent().getStringExtra("extra_login_json_param"));
        context.startActivity(intent);
        activity.finish();
    }

    public void hideLoginButtons() {
        // Acts only on a type 3 bar; for any other type the call does nothing.
        if (barType == 3) {
            barView.findViewById(R.id.btn_setup).setVisibility(View.GONE);
            barView.findViewById(R.id.btn_close).setVisibility(View.GONE);
            barView.findViewById(R.id.li_login_view).setVisibility(View.GONE);
        }
    }

    public void showLoginButtons(int type) {
        // Acts only on a type 3 bar. After showing the buttons and wiring all four login entries,
        // the type argument picks one TextView for the solid font_16_ffffff style and gives the
        // others the selector style. Any type outside 100 to 102 leaves the styles as they were.
        if (barType == 3) {
            barView.findViewById(R.id.btn_setup).setVisibility(View.VISIBLE);
            barView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            barView.findViewById(R.id.li_login_view).setVisibility(View.VISIBLE);
            barView.findViewById(R.id.tv_cert_login).setOnClickListener(this);
            barView.findViewById(R.id.tv_id_login).setOnClickListener(this);
            barView.findViewById(R.id.tv_pin_login).setOnClickListener(this);
            barView.findViewById(R.id.tv_ic_login).setOnClickListener(this);

            // 최종 로그인방식 강조 (100: ID, 101: 인증서, 102: PIN)
            if (100 == type) {
                ((TextView) barView.findViewById(R.id.tv_id_login))
                        .setTextAppearance(context, R.style.font_16_ffffff);
                ((TextView) barView.findViewById(R.id.tv_cert_login))
                        .setTextAppearance(context, R.style.font_16_selector_ffffff_99ffffff);
                ((TextView) barView.findViewById(R.id.tv_ic_login))
                        .setTextAppearance(context, R.style.font_16_selector_ffffff_99ffffff);
                barView.findViewById(R.id.tv_id_login).setOnClickListener(this);
            } else if (101 == type) {
                ((TextView) barView.findViewById(R.id.tv_id_login))
                        .setTextAppearance(context, R.style.font_16_selector_ffffff_99ffffff);
                ((TextView) barView.findViewById(R.id.tv_cert_login))
                        .setTextAppearance(context, R.style.font_16_ffffff);
                ((TextView) barView.findViewById(R.id.tv_ic_login))
                        .setTextAppearance(context, R.style.font_16_selector_ffffff_99ffffff);
                barView.findViewById(R.id.tv_cert_login).setOnClickListener(this);
            } else if (102 == type) {
                ((TextView) barView.findViewById(R.id.tv_id_login))
                        .setTextAppearance(context, R.style.font_16_selector_ffffff_99ffffff);
                ((TextView) barView.findViewById(R.id.tv_cert_login))
                        .setTextAppearance(context, R.style.font_16_selector_ffffff_99ffffff);
                ((TextView) barView.findViewById(R.id.tv_ic_login))
                        .setTextAppearance(context, R.style.font_16_ffffff);
                barView.findViewById(R.id.tv_ic_login).setOnClickListener(this);
            }
        }
    }

    public void setBasketCount(int count) {
    }

    public void setLoginState(boolean bLogin) {
        // Swaps the login and logout entries so exactly one of them is visible.
        if (barView != null) {
            if (bLogin) {
                barView.findViewById(R.id.tv_menu_login).setVisibility(View.GONE);
                barView.findViewById(R.id.tv_menu_logout).setVisibility(View.VISIBLE);
            } else {
                barView.findViewById(R.id.tv_menu_logout).setVisibility(View.GONE);
                barView.findViewById(R.id.tv_menu_login).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the keyboard using the window token of the activity's focused view. With no focused
     * view, nothing happens. HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
     */
    public void hideInputMethod() {
        if (activity == null) {
            DebugLog.error("TopNavigationBar", "hideInputMethod() invalid mActivity");
        } else {
            InputMethodManager immHide = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (immHide != null) {
                View v = activity.getCurrentFocus();
                if (v != null) {
                    IBinder iBinder = v.getWindowToken();
                    immHide.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public void setTransparentBackground(boolean b) {
        // Repaints only when the flag changes. Only section 0 and the underline are recolored, so
        // the change shows on a type 0 bar.
        if (transparentBackground != b) {
            transparentBackground = b;
            if (transparentBackground) {
                barView.findViewById(R.id.component_top_bar_1)
                        .setBackgroundResource(R.color.color_00000000);
                barView.findViewById(R.id.top_bar_bg_underline)
                        .setBackgroundResource(R.color.color_00000000);
            } else {
                barView.findViewById(R.id.component_top_bar_1)
                        .setBackgroundResource(R.color.default_top_bg);
                barView.findViewById(R.id.top_bar_bg_underline)
                        .setBackgroundResource(R.color.default_top_bg_underline);
            }
        }
    }

    public int getBarType() {
        return barType;
    }

    @Override
    public void onClick(View v) {
        // All navigation below goes through context or activity, so a null context ends the click
        // early.
        if (context == null) {
            return;
        }

        // Several ids share an action: every back and close button hides the keyboard first and
        // then calls onBackPressed on the host.
        switch (v.getId()) {
            // 탑메뉴 바 - 공통

            // 메뉴버튼
            case R.id.iv_top_menu:
            case R.id.iv_top_menu_sub:
                // Only a MainActivity host reloads its side bar; other hosts ignore these clicks.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).reloadSideBar();
                }
                break;

            // 로고
            case R.id.tv_menu_woori_logo:
                // The logo closes the keyboard and returns the host to its home page.
                hideInputMethod();
                activity.goHome();
                break;

            // 리모컨 메뉴
            case R.id.tv_menu_remocon:
                openRemocon();
                break;

            // 로그인 메뉴
            case R.id.tv_menu_login:
                openLoginSelect();
                break;

            // 로그아웃 메뉴
            case R.id.tv_menu_logout:
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showNoticePopup();
                }
                break;

            // 탑메뉴 바 - 서브
            case R.id.iv_top_menu_back:
                hideInputMethod();
                activity.onBackPressed();
                break;
            // Ignored on a type 1 bar. Otherwise the start setting "A" is saved; a type 6 bar then
            // opens LINK_TRANSFER and any other type opens LINK_ACCT. For example, a type 4 bar
            // opens LINK_ACCT.
            case R.id.iv_top_menu_listbook:
                if (barType != 1) {
                    ConfigPreferences.setSettingStart(context, "A");
                    if (barType == 6) {
                        openLinkPage("LINK_TRANSFER");
                    } else {
                        openLinkPage("LINK_ACCT");
                    }
                }
                break;
            // Ignored on a type 4 bar. Otherwise "B" is saved; type 6 then opens ACTION_ACT behind
            // a confirm dialog, and other types, such as 1, open ACTION_ALL_ACCT directly.
            case R.id.iv_top_menu_bankbook:
                if (barType != 4) {
                    ConfigPreferences.setSettingStart(context, "B");
                    if (barType == 6) {
                        openAction("ACTION_ACT");
                    } else {
                        openAction("ACTION_ALL_ACCT");
                    }
                }
                break;
            case R.id.iv_top_menu_category:
                // Opens the category menu with a null argument, and only on a MainActivity host.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openCategoryMenu(null);
                }
                break;

            // 탑메뉴 바 - 네이티브 전용
            case R.id.iv_top_native_back:
                // 뒤로가기 전에 키패드를 닫는다
                hideInputMethod();
                activity.onBackPressed();
                break;

            // 로그인 화면 이동 버튼
            case R.id.tv_cert_login:
                openCertLogin();
                break;

            case R.id.tv_id_login:
                openIdLogin();
                break;

            case R.id.tv_pin_login:
                openPinLogin();
                break;

            case R.id.tv_ic_login:
                openIcLogin();
                break;

            // 뒤로가기 버튼
            case R.id.iv_back:
                hideInputMethod();
                activity.onBackPressed();
                break;

            // 로그인 화면 설정 버튼
            case R.id.btn_setup:
                openSettingLogin();
                break;

            // 로그인 화면 닫기 버튼
            case R.id.btn_close:
                hideInputMethod();
                activity.onBackPressed();
                break;

            // 뒤로가기
            case R.id.iv_bk_back:
                hideInputMethod();
                activity.onBackPressed();
                break;

            // Popup
            case R.id.iv_popup_close:
                hideInputMethod();
                activity.onBackPressed();
                break;
            // Unlisted ids, including the section containers that selectSection registers, land
            // here and do nothing.
            default:
                break;
        }

    }

    /**
     * Re-applies the layout for the new type. The title is not moved, so call setTitle afterwards
     * to fill the new section's title view. Listeners set for the previous type stay on their now
     * hidden views.
     */
    public void setBarType(int type) {
        barType = type;
        applyBarType(type);
    }

    public void setTitle(int resId) {
        // Resolves the string resource through the stored context, then shows it through
        // setTitle(String).
        setTitle(context.getString(resId));
    }

    public void setTitle(String title) {
        View ivSubTitle;
        // Chooses the current section's title view. Types 4, 3, 2 and 7 each have their own; every
        // other type, including 0, 1, 5, 6 and 8, uses iv_menu_sub_title. A missing view, or one
        // that is not a TextView, is skipped without error.
        switch (barType) {
            case 4:
                ivSubTitle = findViewById(R.id.iv_bk_top_title);
                break;
            case 3:
                ivSubTitle = findViewById(R.id.tv_title);
                break;
            case 2:
                ivSubTitle = findViewById(R.id.iv_menu_native_title);
                break;
            case 7:
                ivSubTitle = findViewById(R.id.tv_pop_title);
                break;
            default:
                ivSubTitle = findViewById(R.id.iv_menu_sub_title);
        }

        if (ivSubTitle != null && ivSubTitle instanceof TextView) {
            ((TextView) ivSubTitle).setText(title);
        }
    }
}
