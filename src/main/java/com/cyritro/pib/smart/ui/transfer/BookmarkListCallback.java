/*
 * Handles the bookmark list service response by turning each record of the "_RES_DATA_LIST" array
 * into a BookmarkInfo and showing the outcome in the owning popup. On response code "0000" it
 * either shows the list view with a new adapter or shows the empty view with a "none" message. Any
 * other code leaves the popup as it was. It reads and writes the popup's bookmarkList and
 * emptyView fields directly, so those views must exist before the response arrives.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.BookmarkInfo;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 즐겨찾기 목록조회 핸들링 객체 */
class BookmarkListCallback extends ResultHandler {
    
    /**
     * Popup whose list and empty views this handler switches between.
     */
    final BookmarkTransferPopup popup;
    BookmarkListCallback(BookmarkTransferPopup inner, WebBaseActivity c) {
        super(c);
        popup = inner;
    }
    @Override
    public void onServiceAction(String serviceId
            , String responseCode, int what, String message, JSONObject data) {
        // Only "0000" counts as success; other codes change nothing here.
        if ("0000".equals(responseCode)) {
            try {
                // getJSONArray throws JSONException when the key is missing or not an array, which
                // goes to the catch below and leaves the views unchanged.
                JSONArray dlist = data.getJSONArray("_RES_DATA_LIST");
                List<BookmarkInfo> recordlist = new ArrayList<BookmarkInfo>();
                for (int i = 0; i < dlist.length(); i++) {
                    JSONObject record = dlist.getJSONObject(i);
                    BookmarkInfo r = new BookmarkInfo();
                    // getString throws for any missing key, so one incomplete record ends the loop
                    // and no adapter is set for the records already read.
                    r.transferName = record.getString("TS_NM");
                    r.withdrawAccountNo = record.getString("WDR_ACNO");
                    r.withdrawAccountDep = record.getString("WDR_ACNO_DEP");
                    r.receiveBankCode = record.getString("RCV_BKCD");
                    r.receiveBankName = record.getString("RCV_BKCD_NM");
                    r.receiveAccountNo = record.getString("RCV_ACNO");
                    r.receiveAccountDep = record.getString("RCV_ACNO_DEP");
                    r.transferAmount = record.getString("TS_AMT"); 
                    recordlist.add(r);
                }
                // An array of length 0 takes the else branch and shows the empty message instead
                // of a list.
                if (recordlist.size() > 0) {
                    // 즐겨찾기 리스트
                    popup.bookmarkList.setVisibility(View.VISIBLE);
                    popup.emptyView.setVisibility(View.GONE);
                    popup.bookmarkList.setAdapter(new BookmarkTransferAdapter(popup, recordlist));
                }
                else {
                    // 즐겨찾기 없음
                    popup.bookmarkList.setVisibility(View.GONE);
                    popup.emptyView.setVisibility(View.VISIBLE);
                    TextView tvMessage = (TextView)popup.emptyView.findViewById(R.id.tv_none_msg);
                    tvMessage.setText(R.string.transfer_bookmark_none);
                }
            } catch (JSONException e) {
                // JSON errors are only printed, so the user sees no change on the screen.
                e.printStackTrace();
            }
        }
    }
}
