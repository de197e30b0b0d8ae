/*
 * Handles a server reply listing branches by adding one place marker per entry to the map
 * activity. Only a reply whose msgCode is "0000" is processed; any other code is ignored here, and
 * an empty list shows a toast instead of markers.
 */
package com.cyritro.pib.smart.ui.map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.ui.WebBaseActivity;

/**
 * Handler that populates markers for a list of branches returned by the server.
 */
class BranchListHandler extends ResultHandler
{
    final WrMapViewerActivity activity;

    BranchListHandler(WrMapViewerActivity activity, WebBaseActivity web)
    {
        super(web);
        this.activity = activity;
    }

    @Override
    public void onServiceAction(String trName, String msgCode, int errCnt, String errMsg, JSONObject result)
    {
        boolean success = "0000".equals(msgCode);

        try
        {
            if (success)
            {
                // org.json throws when "_info_list" is absent, so that case goes to the catch
                // block and no toast is shown.
                JSONArray list = result.getJSONArray("_info_list");
                if (list == null || list.length() == 0)
                {
                    ToastHelper.show(activity.context, "주변에 등록된 영업점이 없습니다.");
                }
                else
                {
                    DebugLog.debug(activity.logTag, "=========== Branch Count = " + list.length());
                    for (int i = 0; i < list.length(); i++)
                    {
                        JSONObject branch = list.getJSONObject(i);
                        // Each entry goes to addPlaceMarker with false as its second argument, and
                        // markers are added in list order.
                        activity.addPlaceMarker(branch, false);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Parse errors are only printed; markers added before the failing entry stay on the
            // map.
            e.printStackTrace();
        }
    }
}
