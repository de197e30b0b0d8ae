/*
 * Hosts a category menu in a WebView and turns page navigation to "iwebaction:" URLs into native
 * actions. shouldOverrideUrlLoading passes the rest of such a URL to handleWebAction, which
 * URL-decodes it as JSON and dispatches on the sequence number of ACTION_CODE. That opens pages,
 * starts speech recognition or delegates to other handlers, and hides the fragment after some of
 * them. Speech results return through onActivityResult to a JavaScript callback named by the page.
 */
package com.cyritro.pib.smart.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMenuWebFragment
  extends WebViewFragment
{
  private BroadcastReceiver actionReceiver;
  /**
   * JavaScript function named by the last voice-search action; while it is null, recognition
   * results are not sent to the page.
   */
  private String voiceCallback;
  
  private void handleVoiceSearchCallback(String text)
  {
    DebugLog.debug(this.className, "handleVoiceSearchCallback, text=" + text);
    try
    {
      if (this.voiceCallback != null)
      {
        JSONObject payload = new JSONObject();
        payload.put("TEXT", text);
        // the payload is placed inside a single-quoted script string
        String quoted = payload.toString().replace("'", "\\'");
        // Example: recognised text it's becomes {"TEXT":"it\'s"}, and the call runs as
        // callback('{"TEXT":"it\'s"}').
        callJavascript(new StringBuilder(String.valueOf(this.voiceCallback)).append("('").append(quoted).append("')").toString());
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  private void handleWebAction(String actionData)
  {
    try
    {
      // 1 means the fragment is hidden after handling; only codes 1009 and 1013 leave it at 1.
      int dismissAfter = 1;
      String decoded = URLDecoder.decode(actionData, "UTF-8");
      // The JSON is parsed here for the log line and parsed again below for use.
      DebugLog.debug(this.className, "handleIWebAction, json=" + new JSONObject(decoded).toString(2));
      JSONObject action = new JSONObject(decoded);
      String actionCode = action.getString("ACTION_CODE");
      // Only codes whose prefix class is 0 are acted on; any other code is ignored and the
      // fragment stays visible.
      if (DocumentCodeParser.classifyPrefix(actionCode) == 0)
      {
        switch (DocumentCodeParser.parseSequenceNumber(actionCode))
        {
        case 1009: 
          openUrl(action);
          break;
        case 1013: 
          break;
        case 1015: 
          startVoiceSearch(action);
          dismissAfter = 0;
          break;
        case 1035: 
          updateSessionTime(action);
          dismissAfter = 0;
          break;
        case 1072: 
          handleMarketLink(action);
          dismissAfter = 0;
          break;
        case 1701: 
          handleOpenApp(action);
          dismissAfter = 0;
          break;
        default: 
          dismissAfter = 0;
          break;
        }
      }
      else
      {
        dismissAfter = 0;
      }
      if (dismissAfter != 0) {
        dismiss();
      }
    }
    catch (Exception e)
    {
      // Bad encoding, malformed JSON or a missing key all land here and show an error alert
      // instead of propagating.
      e.printStackTrace();
      AlertHelper.showMessage(getActivity(), R.string.alert_web_action_arror_msg);
    }
  }
  
  private void openUrl(JSONObject action)
    throws JSONException
  {
    // IS_OS_BROWSER "T" opens the server base URL plus ACTION_URL through an ACTION_VIEW intent;
    // otherwise the host activity loads the page. A missing ACTION_PARAM throws to the caller's
    // catch.
    if ("T".equals(action.getJSONObject("ACTION_PARAM").optString("IS_OS_BROWSER")))
    {
      Uri uri = Uri.parse(ServerConfig.baseUrl + action.getString("ACTION_URL"));
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(uri);
      startActivity(intent);
      return;
    }
    this.activity.goPage(action);
  }
  
  private void startVoiceSearch(JSONObject action)
    throws JSONException
  {
    // The callback name is stored before launching so the result can be routed back; request code
    // 103 pairs with onActivityResult.
    this.voiceCallback = action.getString("ACTION_CALLBACK_FUNC");
    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
    intent.putExtra("android.speech.extra.LANGUAGE", "ko-KR");
    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
    startActivityForResult(intent, 103);
  }
  
  @Override
  public void handlePageFinished(WebView view, String url)
  {
    super.handlePageFinished(view, url);
    DebugLog.debug(this.className, "onPageFinished, url=" + url);
  }
  
  @Override
  public void handlePageStarted(WebView view, String url, Bitmap favicon)
  {
    super.handlePageStarted(view, url, favicon);
    DebugLog.debug(this.className, "onPageStarted, url=" + url);
  }
  
  @Override
  public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.handleReceivedError(view, errorCode, description, failingUrl);
    AlertHelper.showMessage(this.context, R.string.alert_web_error_msg);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 103: 
      // A cancelled or empty recognition sends nothing to the page; only the first candidate is
      // passed on.
      if (resultCode == Activity.RESULT_OK)
      {
        ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
        if ((results != null) && (results.size() > 0)) {
          handleVoiceSearchCallback(results.get(0));
        }
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_category_menu, null);
    view.setOnClickListener(new CategoryMenuClickListener(this));
    this.webView = ((WebView)view.findViewById(R.id.webview));
    setupWebView(this.webView);
    this.webView.setBackgroundColor(0);
    this.actionReceiver = new CategoryMenuReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_category_menu_search");
    filter.addAction("action_category_menu_open");
    // Registered with a permission, so only broadcasters holding it reach the receiver;
    // onDestroyView unregisters it.
    this.activity.registerReceiver(this.actionReceiver, filter, "com.cyritro.pib.smart.permission.INNER_MESSAGE", null);
    return view;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    if (this.actionReceiver != null) {
      this.activity.unregisterReceiver(this.actionReceiver);
    }
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    DebugLog.debug(this.className, "shouldOverrideUrlLoading, url=" + url);
    if (url.startsWith("iwebaction:")) {
      handleWebAction(url.substring("iwebaction:".length()));
    }
    // Returns true for every URL; only iwebaction: URLs are handled.
    return true;
  }
  
  public void show(String script)
  {
    // Does nothing until the page has loaded; otherwise the script runs before the fragment is
    // shown in the same transaction.
    if (isLoadingCompleted())
    {
      android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
      if (script != null) {
        callJavascript(script);
      }
      transaction.show(this);
      transaction.commit();
    }
  }
  
  /**
   * Hides rather than removes, so the WebView keeps its page for the next show.
   */
  public void dismiss()
  {
    android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.hide(this);
    transaction.commit();
  }
}
