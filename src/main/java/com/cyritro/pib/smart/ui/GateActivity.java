/*
 * Forwards an incoming intent to MainActivity. If its data URI has an iwebaction query parameter,
 * the parameter is stored as the extra extra_page_move_action with each "$$" turned into "&". All
 * extras are then copied to the MainActivity intent, and this screen finishes at once.
 */
package com.cyritro.pib.smart.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cyritro.pib.smart.common.util.DebugLog;

public class GateActivity
  extends com.cyritro.smart.common.base.BaseFragment
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    DebugLog.debug(this.tagName, "onCreate");
    setContentView(new View(this));
    Intent intent = getIntent();
    Uri data = intent.getData();
    if (data != null)
    {
      String action = data.getQueryParameter("iwebaction");
      if (action != null) {
        // Example: a=1$$b=2 becomes a=1&b=2.
        intent.putExtra("extra_page_move_action", action.replace("$$", "&"));
      }
    }
    Intent mainIntent = new Intent(this, MainActivity.class);
    mainIntent.setFlags(874512384);
    mainIntent.putExtras(intent);
    startActivity(mainIntent);
    finish();
  }
}
