/*
 * Applies a map search response to a WrMapViewerActivity. On result "0000" the _info_list array is
 * stored in the activity's searchResults. An empty list shows a "nothing nearby" toast worded for
 * branch, apartment or coupon mode. Otherwise one marker is added per entry, chosen by the
 * activity's action, and the coupon show action also toasts the count. Any other result changes
 * nothing here.
 */
package com.cyritro.pib.smart.ui.map;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResultCallback extends ResultHandler {
    final WrMapViewerActivity activity;

    SearchResultCallback(WrMapViewerActivity activity, WebBaseActivity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onServiceAction(String trxCode, String result, int retCode, String retMessage, JSONObject body) {
        boolean successful = ("0000").equals(result);

        if (successful) {
            try {
                // 검색 데이터 설정
                activity.searchResults = body.getJSONArray("_info_list");

                // getJSONArray throws instead of returning null when the key is missing or not an
                // array, so that case goes to the catch block and shows no toast.
                if (activity.searchResults == null || activity.searchResults.length() == 0) {
                    if (activity.isBranchMode()) {
                        ToastHelper.show(activity.context, "주변에 등록된 영업점이 없습니다.");
                    } else if (activity.isApartMode()) {
                        ToastHelper.show(activity.context, "주변에 등록된 단지가 없습니다.");
                    } else {
                        ToastHelper.show(activity.context, "주변에 등록된 쿠폰이 없습니다.");
                    }
                } else {
                    DebugLog.debug(activity.logTag, "=========== Result length = " + activity.searchResults.length());
                    // The action is checked again for every entry, and an action matching none of
                    // the three branches adds no markers. A JSONException on one entry stops the
                    // loop, and markers added before it stay on the map.
                    for (int index = 0; index < activity.searchResults.length(); index++) {
                        if (activity.action.equals(WrMapViewerActivity.branchSearchAction)) {
                            activity.addPlaceMarker(activity.searchResults.getJSONObject(index), true);
                        } else if (activity.action.equals(WrMapViewerActivity.apartSearchAction)) {
                            activity.addApartMarker(activity.searchResults.getJSONObject(index));
                        } else if (activity.isCouponMode()) {
                            activity.addCouponMarker(activity.searchResults.getJSONObject(index));
                        }
                    }

                    // 쿠폰 조회 시 쿠폰 수 배너 팝업
                    if (activity.action.equals(WrMapViewerActivity.couponShowAction)) {
                        // The format string receives the entry count; for example, 3 results fill
                        // the map_coupon_count text with 3.
                        ToastHelper.show(activity.context, String.format(activity.context.getString(R.string.map_coupon_count), activity.searchResults.length()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
