/*
 * Callback that FetchTask gives either key info or a failure text beginning with "fail".
 */
package dorlato.a;

public interface ResultListener {
    void onResult(String result);
}
