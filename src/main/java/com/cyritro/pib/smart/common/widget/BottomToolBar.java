/*
 * Bottom navigation strip, inflated from component_bottom_bar, whose buttons act on the hosting
 * activity: a home/category button, two login-dependent buttons and one that launches another app.
 * Callers set the page type with setIsMainPage. That call also refreshes which second and third
 * buttons appear, based on the login session. setMenuShown shows or hides the menu container.
 * Every click passes through one onClick, which drops repeats within 400 ms and then dispatches by
 * view id, casting the Context captured at construction to the activity that handles each action.
 */
package com.cyritro.pib.smart.common.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;

/**
 * Bottom tool bar whose menu can be shown or hidden with a slide animation.
 */
public class BottomToolBar extends LinearLayout implements View.OnClickListener
{

    private TextView menuLabel;
    private View menu2View;
    private View menu2SubView;
    private View menu3View;
    private View menu3SubView;
    private View menu4View;
    boolean menuShown = false;
    /**
     * Read by onClick to choose between opening the category menu and going home. It starts true
     * and is changed only by setIsMainPage.
     */
    boolean mainPage = true;
    RelativeLayout menuContainer;

    /**
     * onClick tests this with instanceof before most casts, so a context of another type makes
     * those buttons do nothing.
     */
    private Context context;

    public BottomToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and added at the end of the constructor, so all lookups and
        // listeners are set on the detached tree first.
        View view = layoutInflater.inflate(R.layout.component_bottom_bar, this, false);

        menuContainer = (RelativeLayout) view.findViewById(R.id.rl_bottom_menu);

        view.findViewById(R.id.rl_bottom_menu_1).setOnClickListener(this);
        view.findViewById(R.id.rl_bottom_menu_2).setOnClickListener(this);

        menuLabel = (TextView) view.findViewById(R.id.tv_bottom_menu_1);
        menu2View = view.findViewById(R.id.tv_bottom_menu_2);
        menu2SubView = view.findViewById(R.id.tv_bottom_menu_2_1);
        menu3View = view.findViewById(R.id.tv_bottom_menu_3);
        menu3SubView = view.findViewById(R.id.tv_bottom_menu_3_1);
        menu4View = view.findViewById(R.id.tv_bottom_menu_4);

        menu2View.setOnClickListener(this);
        menu2SubView.setOnClickListener(this);
        menu3View.setOnClickListener(this);
        menu3SubView.setOnClickListener(this);
        menu4View.setOnClickListener(this);

        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_up);
        // Only the hide animation gets a listener; on show, setMenuShown makes the container
        // visible immediately instead.
        slideUpAnimation.setAnimationListener(new ToolBarHideListener(this));
        slideFromUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_up);

        addView(view);

    }

    /** The last click time. */
    private long lastClickTime;

    /**
     * Swaps each of the second and third buttons for its alternate view. Logged in shows the _1
     * variants (exit popup, customer center); logged out shows the originals (alert link, cert
     * center).
     */
    public void updateMenuItems()
    {
        if (LoginSession.getInstance().isLoggedIn())
        {
            menu2View.setVisibility(View.GONE);
            menu2SubView.setVisibility(View.VISIBLE);
            menu3View.setVisibility(View.GONE);
            menu3SubView.setVisibility(View.VISIBLE);
        }
        else
        {
            menu2SubView.setVisibility(View.GONE);
            menu2View.setVisibility(View.VISIBLE);
            menu3SubView.setVisibility(View.GONE);
            menu3View.setVisibility(View.VISIBLE);
        }
    }

    Animation slideUpAnimation, slideFromUpAnimation;

    /**
     * Records the requested state. Showing starts the slide-in and makes the container visible at
     * once. Hiding with animation only starts the slide-up and leaves the container's visibility
     * to the listener attached to that animation. Hiding without animation removes the container
     * from layout directly.
     */
    public void setMenuShown(boolean shown, boolean useAnimation)
    {
        menuShown = shown;

        if (shown)
        {
            if (useAnimation)
            {
                startAnimation(slideFromUpAnimation);
            }
            menuContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            if (useAnimation)
            {
                startAnimation(slideUpAnimation);
            }
            else
            {
                menuContainer.setVisibility(View.GONE);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Ignore clicks that come too quickly after the previous one
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 400L)
        {
            return;
        }
        // The reference time moves only on accepted clicks. Taps at 1000, 1300 and 1600 ms run the
        // first and third only, since the ignored tap at 1300 does not reset the window.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId())
        {
        case R.id.rl_bottom_menu_1:
        {
            if (context != null)
            {
                // On the main page the first button opens the category menu with no script
                // argument; on any other page it returns home.
                if (mainPage)
                {
                    if (context instanceof MainActivity)
                    {
                        ((MainActivity) context).openCategoryMenu((String) null);
                    }
                }
                else
                {
                    if (context instanceof WebBaseActivity)
                    {
                        ((WebBaseActivity) context).goHome();
                    }
                }
            }
            break;
        }
        case R.id.tv_bottom_menu_2:
        {
            if (context != null && context instanceof MainActivity)
            {
                // Looks up the link registered under this key in AppConfig and passes its full URL
                // to openWebUrl.
                ServiceInfo serviceInfo = AppConfig.getInstance().getLink("LINK_ALRIME");
                ((MainActivity) context).openWebUrl(serviceInfo.getFullUrl());
            }
            break;
        }
        case R.id.tv_bottom_menu_2_1:
        {
            if (context != null && context instanceof MainActivity)
            {
                ((MainActivity) context).showExitPopup();
            }
            break;
        }
        case R.id.tv_bottom_menu_3:
        {
            if (context != null && context instanceof MainActivity)
            {
                ((MainActivity) context).openCategoryMenu("showCertCenter('pot')");
            }
            break;
        }
        case R.id.tv_bottom_menu_3_1:
        {
            if (context != null && context instanceof MainActivity)
            {
                ((MainActivity) context).openCategoryMenu("showCustCenter('pot');");
            }
            break;
        }
        case R.id.tv_bottom_menu_4:
        {
            // This branch has no null or instanceof check, so it relies on the hosting context
            // being a WebBaseActivity.
            AppInfo appInfo = AppConfig.getInstance().getAppInfo("SMTPOT");
            AppHelper.moveToApp((WebBaseActivity) context, appInfo, null);
            break;
        }
        }
    }

    /**
     * Sets the first button's label and icon for main versus other pages and stores the flag that
     * onClick reads. It then re-applies the login-dependent visibility, so each call also
     * refreshes the second and third buttons.
     */
    public void setIsMainPage(boolean b)
    {
        if (b)
        {
            menuLabel.setText(R.string.bottom_menu_1_1);
            menuLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_bottom_tab1, 0, 0);
        }
        else
        {
            menuLabel.setText(R.string.bottom_menu_1);
            menuLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_bottom_tab_home, 0, 0);
        }
        mainPage = b;
        updateMenuItems();
    }

}
