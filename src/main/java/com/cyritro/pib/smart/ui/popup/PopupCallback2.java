package com.cyritro.pib.smart.ui.popup;

/**
 * Contract for a popup that is shown with a title, content, close-button label, style and height,
 * and can be dismissed.
 */
public interface PopupCallback2 {

    /**
     * Show the popup.
     *
     * @param title       the title
     * @param content     the content
     * @param closeButton the close button
     * @param popupStyle  the popup style
     * @param height      the height
     */
    void show(String title, String content, String closeButton, int popupStyle, int height);

    /**
     * Dismiss.
     */
    void dismiss();

}
