/*
 * Shows a first-run guide of stepCount pages in a ViewPager, with previous, next and start
 * buttons. onCreate picks one of two layouts by screen height and wires the pager adapter plus a
 * page listener that gets the buttons and four step images. The start button records that the
 * guide was shown, returns RESULT_OK and closes the screen.
 */
package com.cyritro.pib.smart.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.DeviceUtils;

public class AppGuide
  extends com.cyritro.smart.common.base.BaseFragment
  implements View.OnClickListener
{
  /**
   * Index of the shown page, set to 0 in onCreate; the prev and next handlers check it against the
   * bounds.
   */
  int currentStep;
  int stepCount = 4;
  private ViewPager viewPager;
  
  // back navigation is disabled while the guide is shown
  @Override
  public void onBackPressed() {}
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_start: 
      ConfigPreferences.setHasShownAppGuide(this.context, true);
      setResult(RESULT_OK);
      finish();
      break;
    case R.id.bt_step_prev: 
      // Prev stops at page 0 and next at stepCount - 1, so the pager is never asked for a page
      // outside that range.
      if (this.currentStep > 0) {
        this.viewPager.setCurrentItem(this.currentStep - 1);
      }
      break;
    case R.id.bt_step_next: 
      if (this.currentStep + 1 < this.stepCount) {
        this.viewPager.setCurrentItem(this.currentStep + 1);
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(1);
    boolean smallScreen;
    // A screen height of 1024 or less selects the alternative layout, and the adapter is told
    // which one is in use.
    if (DeviceUtils.getScreenHeight(this) <= 1024)
    {
      setContentView(R.layout.activity_app_guides);
      smallScreen = true;
    }
    else
    {
      setContentView(R.layout.activity_app_guide);
      smallScreen = false;
    }
    this.currentStep = 0;
    Button prevButton = (Button)findViewById(R.id.bt_step_prev);
    Button nextButton = (Button)findViewById(R.id.bt_step_next);
    ImageView stepImage1 = (ImageView)findViewById(R.id.img_step_1);
    ImageView stepImage2 = (ImageView)findViewById(R.id.img_step_2);
    ImageView stepImage3 = (ImageView)findViewById(R.id.img_step_3);
    ImageView stepImage4 = (ImageView)findViewById(R.id.img_step_4);
    this.viewPager = ((ViewPager)findViewById(R.id.view_pager));
    // Keeps up to two pages on each side of the current one alive in the pager.
    this.viewPager.setOffscreenPageLimit(2);
    this.viewPager.setAdapter(new GuidePagerAdapter(this, smallScreen));
    this.viewPager.setOnPageChangeListener(new GuidePageListener(this, prevButton, nextButton, stepImage1, stepImage2, stepImage3, stepImage4));
    ((Button)findViewById(R.id.btn_start)).setOnClickListener(this);
    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
  }
}
