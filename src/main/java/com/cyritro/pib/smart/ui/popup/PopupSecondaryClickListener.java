package com.cyritro.pib.smart.ui.popup;

import android.view.View;

/**
 * Forwards every click to the owning popup as BUTTON_SECONDARY. One instance can serve any view,
 * because the clicked view is ignored.
 */
class PopupSecondaryClickListener implements View.OnClickListener {

    /**
     * SearchConditionPopup을 가리키는 final 필드
     */
    final SearchConditionPopup owner;

    /**
     * Constructor 버튼 클릭 처리를 위한 listener
     *
     * @param owner the SearchConditionPopup 객체
     */
    PopupSecondaryClickListener(SearchConditionPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleButtonClick(SearchConditionPopup.BUTTON_SECONDARY);
    }

}
