/*
 * Removes one certificate entry through the screen's repository and reports the outcome, all on
 * the caller's thread. On success it clears the stored principal subject RDN if it names the
 * removed certificate, then shows a confirmation whose callback refreshes the list; on failure it
 * shows an error alert.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.smart.common.auth.AlertHelper;

import java.io.IOException;

class CertRemoveTask {
    final CertSelectCallback parent;
    private final com.nortevia.xecure.setup.FieldLabels cert;

    CertRemoveTask(CertSelectCallback certSelectCallback, com.nortevia.xecure.setup.FieldLabels cert) {
        super();
        this.parent = certSelectCallback;
        this.cert = cert;
    }

    public void run() {
        // A null entry passes a null subject RDN on to handleCert.
        String subjectRdn = cert == null ? null : cert.getPart(7);
        int removeResult = parent.screen.certRepo.handleCert(parent.screen.mediaId, subjectRdn);

        // Only a result of 0 counts as success.
        if (removeResult == 0) {
            try {
                String nowCertSubject = AppHelper.decodeString(ConfigPreferences.getPrincipalSubjectRdn(parent.screen.context));
                // The stored value is reset to an empty string only when it matches the removed
                // certificate; a decoding IOException is only logged, and the confirmation still
                // appears.
                if (nowCertSubject.equals(subjectRdn)) {
                    ConfigPreferences.setPrincipalSubjectRdn(parent.screen.context, "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            AlertHelper.showMessageWithCallback(parent.screen.context, R.string.alert_cert_remove_confirm, new CertRemoveConfirmCallback(this));
        } else {
            AlertHelper.showMessage(parent.screen.context, R.string.alert_cert_error_msg);
        }
    }
}
