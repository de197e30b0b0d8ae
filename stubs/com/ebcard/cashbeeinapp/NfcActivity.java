// Stand-in for the prepaid transit-card issuer's NFC screen (a host app): the plastic card is taken
// as tapped; the request in the extras is carried out on it and the reply returned as the result.
package com.ebcard.cashbeeinapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NfcActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        if (request == null || !"YES".equals(request.getString("NFC"))) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtras(IssuerCard.handle(request, "")));
        }
        finish();
    }
}
