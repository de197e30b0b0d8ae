/*
 * Lists the entries of popup.recentList and returns the tapped one to whoever started the popup.
 * getView tags each row with its RecentDepositAccount. onClick reads that tag back, puts it in the
 * result Intent with type 0, sets RESULT_OK and finishes the popup. The popup's recentList and
 * inflater must therefore be ready before the list is first drawn.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.RecentDepositAccount;

class DepositAccountAdapter extends BaseAdapter implements View.OnClickListener {
    final DepositAccountSelectPopup popup;

    DepositAccountAdapter(DepositAccountSelectPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public int getCount() {
        return this.popup.recentList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.popup.recentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has this adapter as its click listener, so the listener is
        // attached only when a new row is inflated.
        if (convertView == null) {
            convertView = this.popup.inflater.inflate(R.layout.item_recent_deposit, (ViewGroup) null);
            convertView.setOnClickListener(this);
        }

        RecentDepositAccount item = (RecentDepositAccount) this.getItem(position);
        // The tag is reset on every bind, so a recycled row returns the entry it now shows and not
        // the one it showed before.
        convertView.setTag(item);
        TextView dateView = (TextView) convertView.findViewById(R.id.tv_transaction_date);
        TextView recipientView = (TextView) convertView.findViewById(R.id.tv_recipient_name);
        TextView bankView = (TextView) convertView.findViewById(R.id.tv_deposit_bank_name);
        TextView accountView = (TextView) convertView.findViewById(R.id.tv_deposit_accnt_number);
        dateView.setText(item.transactionDate);
        recipientView.setText(item.recipientName);
        bankView.setText(item.bankName);
        accountView.setText(item.accountNumber);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Sends type 0 with the tagged entry.
        intent.putExtra("extra_deposit_account_type", 0);
        intent.putExtra("extra_recent_deposit_account_info", (RecentDepositAccount) view.getTag());
        this.popup.setResult(Activity.RESULT_OK, intent);
        this.popup.finish();
    }
}
