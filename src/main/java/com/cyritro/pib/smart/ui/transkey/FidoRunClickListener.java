/*
 * Click handler for the fingerprint button. Each click creates a new FIDO client from the
 * activity's context and fidoCallback and sets its member id. If the client reports it is
 * available, the handler shows loading and starts checkRegistration; if not, it shows a service
 * error.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

class FidoRunClickListener implements View.OnClickListener {
   private final String memberId;
   final SecurityCardFidoRegisterCallback callback;

   FidoRunClickListener(SecurityCardFidoRegisterCallback callback, String memberId) {
      this.callback = callback;
      this.memberId = memberId;
   }

   @Override
   public void onClick(View view) {
      this.callback.activity.fidoClient = new com.ellazo.android.fido.FidoManager(this.callback.activity.context, this.callback.activity.fidoCallback);
      this.callback.activity.fidoClient.setMemberId(this.memberId);
      if(this.callback.activity.fidoClient.isAvailable()) {
         this.callback.activity.showLoading();

         // If checkRegistration throws, the loading indicator is hidden here because fidoCallback
         // will not get a result.
         try {
            this.callback.activity.fidoClient.checkRegistration(this.memberId, this.callback.activity.fidoCallback);
         } catch (Exception e) {
            this.callback.activity.hideLoading();
            e.printStackTrace();
         }
      } else {
         AlertHelper.showMessage(this.callback.activity.context, R.string.fido_service_error_01);
      }

   }
}
