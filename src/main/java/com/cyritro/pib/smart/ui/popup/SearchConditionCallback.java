package com.cyritro.pib.smart.ui.popup;

/**
 * Result of the inquiry-condition popup: the chosen conditions, or a close without a search.
 */
public interface SearchConditionCallback {

    /**
     * The conditions chosen.
     *
     * @param title       the start date, yyyy-MM-dd
     * @param content     the end date, yyyy-MM-dd
     * @param closeButton the text the rows must contain ("" for all)
     * @param popupStyle  the rows shown (INQ_TGT_DIS_1)
     * @param height      the order (INQ_SEQ_DIS_1)
     */
    void show(String title, String content, String closeButton, int popupStyle, int height);

    /**
     * Dismiss.
     */
    void dismiss();

}
