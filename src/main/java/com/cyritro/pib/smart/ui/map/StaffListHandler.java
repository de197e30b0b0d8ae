/*
 * Handles a server reply listing staff. On msgCode "0000" the list is stored in the activity's
 * resultList and each entry becomes a marker through addMarker. Other codes are ignored here, and
 * an empty list only shows a toast.
 */
package com.cyritro.pib.smart.ui.map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.ui.WebBaseActivity;

/**
 * Handler that populates place markers from a list of staff data returned by the server.
 */
class StaffListHandler extends ResultHandler
{
    final WrWithMapViewerActivity activity;

    StaffListHandler(WrWithMapViewerActivity activity, WebBaseActivity web)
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
                // resultList is shared activity state and is replaced on each successful reply. If
                // "_info_list" is missing, getJSONArray throws before the assignment, so the
                // previous list is kept.
                activity.resultList = result.getJSONArray("_info_list");
                if (activity.resultList == null || activity.resultList.length() == 0)
                {
                    ToastHelper.show(activity.context, "주변에 등록된 직원이 없습니다.");
                }
                else
                {
                    DebugLog.debug(activity.TAG, "=========== Result length = " + activity.resultList.length());
                    for (int i = 0; i < activity.resultList.length(); i++)
                    {
                        JSONObject staff = activity.resultList.getJSONObject(i);
                        // Markers are added in list order, with true as the second argument.
                        activity.addMarker(staff, true);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Parse failures are only printed, and markers already added stay on the map.
            e.printStackTrace();
        }
    }
}
