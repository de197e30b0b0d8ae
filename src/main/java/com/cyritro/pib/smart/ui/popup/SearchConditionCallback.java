package com.cyritro.pib.smart.ui.popup;

/**
 * Result of the inquiry-condition popup: the chosen conditions, or a close without a search.
 */
public interface SearchConditionCallback {

    /**
     * The conditions chosen.
     *
     * @param startDate       the start date, yyyy-MM-dd
     * @param endDate         the end date, yyyy-MM-dd
     * @param keyword         the text the rows must contain ("" for all)
     * @param targetDisplay   the rows shown (INQ_TGT_DIS_1)
     * @param sequenceDisplay the order (INQ_SEQ_DIS_1)
     */
    void show(String startDate, String endDate, String keyword, int targetDisplay, int sequenceDisplay);

    /**
     * Dismiss.
     */
    void dismiss();

}
