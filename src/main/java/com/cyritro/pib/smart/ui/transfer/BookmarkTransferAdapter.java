package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.BookmarkInfo;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;
import com.cyritro.smart.common.auth.AlertHelper;

import java.util.List;

/**
 * 즐겨찾기이체 리스트 아답터
 */
class BookmarkTransferAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * A withdraw-account header is shown only where the account number differs from the previous
	 * item. Bookmarks that share an account are grouped only when they are adjacent in the list.
	 */
	final BookmarkTransferPopup popup;

	LayoutInflater inflater;

	/**
	 * 즐겨찾기이체정보 리스트
	 */
	List bookmarks;

	public BookmarkTransferAdapter(BookmarkTransferPopup popup, List bookmarks) {
		this.popup = popup;
		this.bookmarks = bookmarks;
		inflater = (LayoutInflater) popup.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so item ids carry no meaning here.
		return 0;
	}

	@Override
	public void onClick(View v) {
		BookmarkInfo bookmarkInfo = (BookmarkInfo) v.getTag();

		if (popup.accountMap.get(bookmarkInfo.withdrawAccountNo) == null) {
			// 즐겨찾기이체에 사용된 출금계좌가 사용자의 출금계좌목록에 없을 때 출금불가능 계좌로 처리한다.
			AlertHelper.showMessage(popup.context, R.string.transfer_alert_unavailable_withdraw_accnt);
		} else {
			// 선택한 아이템을 반환하고 팝업을 종료한다.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("extra_bookmark_transfer_info", bookmarkInfo);
			popup.setResult(Activity.RESULT_OK, resultIntent);
			popup.finish();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_bookmark_transfer, null, false);
			// The listener is set once per inflated view. The bookmark it acts on comes from the
			// tag, which is reset on every bind.
			view.setOnClickListener(this);
		}

		BookmarkInfo prevBookmarkInfo = null;

		// 리스트에서 이전 데어터를 참조한다.
		if (position > 0) {
			prevBookmarkInfo = (BookmarkInfo) getItem(position - 1);
		}

		BookmarkInfo bookmarkInfo = (BookmarkInfo) getItem(position);
		view.setTag(bookmarkInfo);

		View l_withdrawAccnt = view.findViewById(R.id.ll_withdraw_accnt_info);

		// position == 0 is tested first, so prevBookmarkInfo is read only when it has been set.
		// The previous item's withdrawAccountNo must be non-null.
		if (position == 0 || !prevBookmarkInfo.withdrawAccountNo.equals(bookmarkInfo.withdrawAccountNo)) {
			// 첫번째이거나 이전의 타 계좌(출금계좌번호 기준)와 다른 계좌일 경우에 출금계좌 타이틀과 내용을 표시한다.
			l_withdrawAccnt.setVisibility(View.VISIBLE);

			TextView accountNickname = (TextView) view.findViewById(R.id.tv_withdraw_accnt_nickname);
			TextView accountNumber = (TextView) view.findViewById(R.id.tv_withdraw_accnt_nubmer);
			TextView withdrawAvailable = (TextView) view.findViewById(R.id.tv_withdraw_available);

			WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) popup.accountMap.get(bookmarkInfo.withdrawAccountNo);

			if (accountInfo != null) {
				// 이 즐겨찾기이체에서 사용하는 출금계좌가 출금계좌 리스트에 있을 경우 출금계좌 정보를 표시한다.
				accountNickname.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(accountInfo.nickname)) {
					accountNickname.setText(accountInfo.nickname);
				} else {
					accountNickname.setText(accountInfo.accountName);
				}

				accountNumber.setText(accountInfo.formattedAccountNumber);

				withdrawAvailable.setText(R.string.transfer_withdraw_available);
				withdrawAvailable.setTextColor(Color.BLUE);
			} else {
				// 이 즐겨찾기이체에서 사용하는 출금계좌가 출금계좌 리스트에 없을 경우 출금불가 건으로 표시한다.
				accountNickname.setVisibility(View.GONE);
				// With no matching account, the number stored in the bookmark is shown instead.
				accountNumber.setText(bookmarkInfo.withdrawAccountDep);

				withdrawAvailable.setText(R.string.transfer_withdraw_unavailable);
				withdrawAvailable.setTextColor(Color.RED);
			}
		} else {
			// 이전 항목과 출금계좌가 같이 때에 계좌 정보는 감춘다.
			l_withdrawAccnt.setVisibility(View.GONE);
		}

		// The deposit fields are set on every bind, whether or not the header shows, so recycled
		// rows keep no old values.
		TextView transferName = (TextView) view.findViewById(R.id.tv_ts_name);
		TextView bankName = (TextView) view.findViewById(R.id.tv_deposit_bank);
		TextView accountNumber = (TextView) view.findViewById(R.id.tv_deposit_account_number);
		TextView transferAmount = (TextView) view.findViewById(R.id.tv_deposit_amount);

		transferName.setText(bookmarkInfo.transferName);
		bankName.setText(bookmarkInfo.receiveBankName);
		accountNumber.setText(bookmarkInfo.receiveAccountDep);
		transferAmount.setText(bookmarkInfo.transferAmount);

		return view;
	}
}
