package com.cyritro.smart.common.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyritro.smart.common.StringResources;

/**
 * {@link AlertDialog}를 보여주기 위한 유틸리티 클래스 입니다.
 * <p><B>사용법</B>
 * <p>1. AlertDialog 보여주기 별도 버튼 콜백 없음
 * <pre>
 * {@code AlertHelper.showMessage(context, R.string.add_synthetic_cert_error);}
 * </pre>
 * <p>2. AlertDialog 보여주기 버튼 콜백 있음
 * <pre>
 * {@code AlertHelper.showMessageWithCallback(context, R.string.add_synthetic_cert_error, new ButtonCallback() {
 *        @Override
 *        public void onButtonClick(final int which) {
 *        }
 *    });}
 * </pre>
 */public class AlertHelper {
    /**
     * The labels replace the platform OK/Cancel text when set. cancelable starts false, so dialogs
     * ignore back and outside taps unless it is changed.
     */
    private Context context;
    private String positiveLabel;
    private String negativeLabel;
    private boolean cancelable;

    /**
     * 생성자
     *
     * @param context {@link Context}
     */
    public AlertHelper(Context context) {
        this.context = context;
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param context {@link Context}
     * @param resId   메세지 리소스 ID
     */
    public static void showMessage(final Context context, final int resId) {
        // Every static helper builds a fresh instance, so custom labels and cancelable never carry
        // over between calls.
        new AlertHelper(context).showMessageRes(resId);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param context  {@link Context}
     * @param resId    메세지 리소스 ID
     * @param callback 버튼 콜백
     */
    public static void showMessageWithCallback(final Context context, final int resId, final ButtonCallback callback) {
        new AlertHelper(context).showMessageResWithCallback(resId, callback);
    }

    /**
     * 간편하게 텍스트를 보여주는 메소드입니다.
     *
     * @param context {@link Context}
     * @param message 메세지
     */
    public static void showText(final Context context, final String message) {
        new AlertHelper(context).showText(message);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param context  {@link Context}
     * @param message  메세지
     * @param callback 버튼 콜백
     */
    public static void showTextWithCallback(final Context context, final String message, final ButtonCallback callback) {
        new AlertHelper(context).showTextWithCallback(message, callback);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param context {@link Context}
     * @param resId   메세지 리소스 ID
     */
    public static void showOkCancel(final Context context, final int resId) {
        // With no callback the buttons only dismiss the dialog.
        new AlertHelper(context).showMessageResWithType(resId, ButtonType.OK_CANCEL, null);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param context  {@link Context}
     * @param resId    메세지 리소스 ID
     * @param callback 버튼 콜백
     */
    public static void showOkCancelWithCallback(final Context context, final int resId, final ButtonCallback callback) {
        new AlertHelper(context).showMessageResWithType(resId, ButtonType.OK_CANCEL, callback);
    }

    /**
     * 간편하게 텍스트를 보여주는 메소드입니다.
     *
     * @param context  {@link Context}
     * @param message  메세지
     * @param callback 버튼 콜백
     */
    public static void showTextOkCancel(final Context context, final String message, final ButtonCallback callback) {
        new AlertHelper(context).showTextWithType(message, ButtonType.OK_CANCEL, callback);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param resId 메세지 리소스 ID
     */
    public void showMessageRes(final int resId) {
        showMessageResWithCallback(resId, null);
    }

    /**
     * 메시지 버튼에 대한 텍스트를 지정하는 메소드입니다.
     *
     * @param whichButton 지정할 버튼 아이디
     * @param messageRes  버튼에 들어갈 텍스트 리소스 Id
     */
    public void setButtonLabelRes(final int whichButton, final int messageRes) {
        // Like setButtonLabel, this throws IllegalArgumentException for any button other than
        // positive or negative.
        setButtonLabel(whichButton, context.getString(messageRes));
    }

    /**
     * 메시지를 보여주는 메소드입니다.
     *
     * @param titleRes 보여줄 메세지에 대한 타이틀 텍스트 리소스
     * @param resId    보여줄 메세지에 대한 텍스트 리소스
     * @param callback 버튼 클릭시 호출될 콜백
     */
    public void showTitleResWithCallback(final int titleRes, final int resId, final ButtonCallback callback) {
        showDialog(context.getString(titleRes), context.getString(resId), ButtonType.OK, callback);
    }

    /**
     * 메시지를 보여주는 메소드입니다.
     *
     * @param titleRes   보여줄 메세지에 대한 타이틀 텍스트 리소스
     * @param resId      보여줄 메세지에 대한 텍스트 리소스
     * @param buttonType 버튼 타입
     * @param callback   버튼 클릭시 호출될 버튼 콜백
     */
    public void showWithTitleResAndType(final int titleRes,
                                        final int resId,
                                        final ButtonType buttonType,
                                        final ButtonCallback callback) {
        showDialog(context.getString(titleRes), context.getString(resId), buttonType, callback);
    }

    /**
     * 메시지를 보여주는 메소드입니다.
     *
     * @param resId    보여줄 메세지에 대한 텍스트 리소스
     * @param callback 버튼 클릭시 호출될 버튼 콜백
     */
    public void showMessageResWithCallback(final int resId, final ButtonCallback callback) {
        // The title is always the shared info title from StringResources.
        showDialog(context.getString(StringResources.alert_title_info), context.getString(resId), ButtonType.OK, callback);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param resId      보여줄 메세지에 대한 텍스트 리소스
     * @param buttonType 버튼 타입
     * @param callback   버튼 클릭시 호출될 콜백
     */
    public void showMessageResWithType(final int resId, final ButtonType buttonType, final ButtonCallback callback) {
        showDialog(context.getString(StringResources.alert_title_info), context.getString(resId), buttonType, callback);
    }

    /**
     * 메시지 버튼에 대한 텍스트를 지정하는 메소드입니다.
     *
     * @param whichButton 지정할 버튼 아이디
     * @param message     버튼에 들어갈 텍스트
     * @throws IllegalArgumentException 지원되지 않는 버튼 아이디를 지정한 경우 발생하는 예외
     */
    public void setButtonLabel(final int whichButton, final String message) {
        // Only the positive and negative labels can be stored. The neutral button and any other id
        // are rejected.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveLabel = message;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeLabel = message;
                break;
            default:
                throw new IllegalArgumentException("Not Supported Button Identifier : " + whichButton);
        }
    }

    /**
     * 메시지를 보여주는 메소드입니다.
     *
     * @param titleRes 보여줄 메세지에 대한 타이틀 텍스트 리소스
     * @param message  보여줄 메세지에 대한 텍스트
     * @param callback 버튼 클릭시 호출될 버튼 콜백
     */
    public void showWithTitleResAndCallback(final int titleRes, final String message, final ButtonCallback callback) {
        showDialog(context.getString(titleRes), message, ButtonType.OK, callback);
    }

    /**
     * 간편하게 텍스트를 보여주는 메소드입니다.
     *
     * @param message 보여줄 메세지에 대한 텍스트
     */
    public void showText(final String message) {
        showTextWithCallback(message, null);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param message  보여줄 메세지에 대한 텍스트
     * @param callback 버튼 클릭시 호출될 콜백
     */
    public void showTextWithCallback(final String message, final ButtonCallback callback) {
        showDialog(context.getString(StringResources.alert_title_info), message, ButtonType.OK, callback);
    }

    /**
     * 간편하게 메시지를 보여주는 메소드입니다.
     *
     * @param message    보여줄 메세지에 대한 텍스트
     * @param buttonType 버튼 타입
     * @param callback   버튼 클릭시 호출될 버튼 콜백
     */
    public void showTextWithType(final String message,
                                 final ButtonType buttonType,
                                 final ButtonCallback callback) {
        showDialog(context.getString(StringResources.alert_title_info), message, buttonType, callback);
    }

    /**
     * 메시지를 보여주는 메소드입니다.
     *
     * @param title      보여줄 메세지에 대한 타이틀 텍스트
     * @param message    보여줄 메세지에 대한 텍스트
     * @param buttonType 버튼 타입
     * @param callback   버튼 클릭시 호출될 콜백
     */
    public void showDialog(final String title,
                           final String message,
                           final ButtonType buttonType,
                           final ButtonCallback callback) {
        // Any exception while building or showing is only logged. No dialog appears and the
        // callback is never called.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(cancelable);
            builder.setTitle(title);
            builder.setMessage(message);
            // Labels are read at show time, so setButtonLabel must be called before showDialog.
            final String ok = positiveLabel == null ? context.getString(android.R.string.ok) : positiveLabel;

            // One listener serves both buttons, and the callback tells them apart by the which
            // value.
            final DialogClickListener listener = new DialogClickListener(this, callback);
            // A null buttonType throws here and is caught below, so no dialog is shown.
            switch (buttonType) {
                case OK:
                    builder.setPositiveButton(ok, listener);
                    break;
                case OK_CANCEL:
                    builder.setPositiveButton(ok, listener);

                    final String cancel =
                        negativeLabel == null ? context.getString(android.R.string.cancel) : negativeLabel;
                    builder.setNegativeButton(cancel, listener);
                    break;
                default:
                    break;
            }
            builder.create().show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
