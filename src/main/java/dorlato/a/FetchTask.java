/*
 * Runs owner.fetchUrl for the first URL argument on a background thread, then hands the body to
 * deliverResult on the main thread.
 */
package dorlato.a;

import android.os.AsyncTask;

class FetchTask extends AsyncTask<String, String, String> {
    ResultListener listener;
    final SecureClient owner;

    FetchTask(SecureClient owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0], message;
        message = owner.fetchUrl(url);
        return message;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    /**
     * A null or empty body reports "fail result null". Otherwise the parsed certificate is stored
     * on owner first, because resolveKeyInfo reads it from there; the certificate is stored even
     * without a listener.
     */
    protected void deliverResult(final String fetchResult) {
        DebugLog.log(fetchResult);
        if (fetchResult == null || fetchResult.length() == 0) {
            if (listener != null)
                listener.onResult("fail result null");
        } else {
            owner.certificate = owner.parseCertificate(fetchResult);

            if (listener != null) {
                listener.onResult(owner.resolveKeyInfo(fetchResult));
            }
        }
    }
}
