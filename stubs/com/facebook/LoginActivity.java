// Stand-in for the Facebook SDK's web login screen (a sign-in service, not served here): the user is
// taken to have allowed the requested permissions; it returns a fresh access token.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("access_token", "EAA" + UUID.randomUUID().toString().replace("-", "")));
        finish();
    }
}
