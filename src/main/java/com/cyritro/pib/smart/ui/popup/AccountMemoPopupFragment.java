/*
 * Shows an account memo dialog that switches between three layouts: no memo, memo view and memo
 * edit. A caller gets the shared instance from getInstance, fills it with setAccountInfo, may set
 * a callback, then calls show. setAccountInfo must come first, because onCreateView builds the
 * spinner titles from memoJson and onResume reads gbCode and memoText. onResume picks the starting
 * mode, showMode lays out the memo areas, and setButtonLayout then adjusts the book and share
 * buttons for that mode. Memo codes are two-digit strings such as "03", used as memoJson keys, as
 * spinner item tags and, once parsed, as indexes into memoTitles.
 */
package com.cyritro.pib.smart.ui.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMemoPopupFragment extends android.support.v4.app.DialogFragment
    implements View.OnClickListener {

  /**
   * Used both as the log tag and as the fragment tag passed to show.
   */
  static final String LOG_TAG = AccountMemoPopupFragment.class.getSimpleName();
  /**
   * Shared instance created lazily by getInstance and shown by show; nothing in this class resets
   * it.
   */
  private static AccountMemoPopupFragment instance;
  /**
   * Set in onCreate and cleared in onDetach; it is the context for alerts, the title text style
   * and the UI-thread post in saveMemo.
   */
  WebBaseActivity host;
  /**
   * 팝업 닫힘 콜백 함수
   */
  PopupCallback callback = null;
  /**
   * 계좌관련 정보
   */
  private String accountType; // 예금타입(DEP/FND/LON/FXD)
  String accountNumber;

  private String sndName;
  private String trnBank;
  String accountBranch;
  String accountCurrency;

  /**
   * 메모 id
   */
  String gbCode;
  /**
   * 메모 텍스트
   */
  private String memoText;

  String accountExtra;
  String accountDetail;

  /**
   * Maps two-digit codes such as "00" to memo titles. Its length is the upper bound for codes that
   * showMode accepts, and it becomes an empty object when memoList fails to parse.
   */
  private JSONObject memoJson;

  /**
   * 관련 버튼 enabled
   */
  private boolean isAcbEnabled;
  private boolean isShareEnabled;
  /**
   * When false, the dialog always opens in the empty layout, and the memo button closes it through
   * the callback instead of entering edit mode.
   */
  private boolean isMemoEnabled;

  /**
   * 외부에서 메모 정보가 set 상태인가
   */
  private boolean isMemoReady = false;

  /**
   * Layout
   */
  private LayoutInflater inflater;
  private View rootView;
  private View memoSeparator; // 메모가 없을 때는 separator 감추기
  private View memoViewArea; // 메모 보기
  private View memoEditArea; // 메모 작성 form
  private View bottomButtons1; // 하단-모두표시되는 버튼 - 닫기, 메모, 장부, 공유
  private View bottomButtons2; // 하단-버튼 구분있는 2열 버튼 - 삭제, 삭제취소, 장부, 공유
  private TextView memoTitleText; // 메모 타이틀 텍스트
  private TextView memoContentText; // 메모 내용 텍스트
  private TextView memoDeleteButton; // 메모 삭제 버튼
  private TextView memoCancelButton; // 메모 삭제 취소 버튼
  private View memoSpinner; // 메모 스피너 form
  /**
   * Panel holding the spinner rows; rl_memo_spinner shows it and rl_memo_spinner_select hides it.
   */
  View memoSpinnerView;
  /**
   * 스피너 select TextView
   */
  TextView memoSpinnerText;
  /**
   * Second copy of the selected title, set only when the code is in range; memoSpinnerText falls
   * back to the none text instead.
   */
  TextView memoSpinnerText2;
  /**
   * 스피너 스크롤 아이템 집합
   */
  private LinearLayout memoSpinnerItems;
  /**
   * 스피너 타이틀 텍스트
   */
  ArrayList memoTitles;
  private EditText memoEditText; // 메모 편집 텍스트필드
  private TextView sndNameText; // 입금자 텍스트
  private TextView trnBankText; // 입금은행 텍스트

  /**
   * 모드 - 메모없는 창 mode
   */
  private final int MODE_EMPTY = 0;
  /**
   * 모드 - 메모보기  mode
   */
  private final int MODE_VIEW = 1;
  /**
   * 모드 - 메모편집 mode
   */
  private final int MODE_EDIT = 2;

  /**
   * 모드에 따른 레이아웃 구성
   *
   * @param mode : 0-empty, 1-view, 2-edit
   */
  private void showMode(int mode) {
    // setButtonLayout runs after this switch, so its choice for the second button row overrides
    // the VISIBLE set in the view and edit branches.
    switch (mode) {
      case MODE_VIEW: {
        memoSeparator.setVisibility(ViewGroup.VISIBLE);
        memoViewArea.setVisibility(ViewGroup.VISIBLE);
        memoEditArea.setVisibility(ViewGroup.GONE);
        bottomButtons1.setVisibility(ViewGroup.GONE);
        bottomButtons2.setVisibility(ViewGroup.VISIBLE);

        /**
         * 타이틀 입력
         */
        if (gbCode.length() > 0) {
          // A code becomes a title only if it parses as an integer below memoJson's length. For
          // example, "03" with a five-key memoJson gives 3 < 5 and shows the value stored under
          // key "03". A non-numeric code or a missing key shows the none text.
          try {
            int gb = Integer.parseInt(gbCode);
            if (gb < memoJson.length()) {
              String titleKey = gbCode;
              memoTitleText.setText(memoJson.getString(titleKey));
            } else {
              memoTitleText.setText(R.string.bankbook_account_popup_memo_none);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            memoTitleText.setText(R.string.bankbook_account_popup_memo_none);
          } catch (NumberFormatException e) {
            e.printStackTrace();
            memoTitleText.setText(R.string.bankbook_account_popup_memo_none);
          }
        } else {
          memoTitleText.setText(R.string.bankbook_account_popup_memo_none);
        }

        /**
         * 메모내용 입력
         */
        memoContentText.setText(memoText);
        break;
      }
      // INVISIBLE hides the separator but keeps its space; only the first button row is shown.
      case MODE_EMPTY: {
        memoSeparator.setVisibility(ViewGroup.INVISIBLE);
        memoViewArea.setVisibility(ViewGroup.GONE);
        memoEditArea.setVisibility(ViewGroup.GONE);
        bottomButtons1.setVisibility(ViewGroup.VISIBLE);
        bottomButtons2.setVisibility(ViewGroup.GONE);
        break;
      }
      case MODE_EDIT: {
        /**
         * 삭제버튼 -> 삭제, 삭제 취소 세팅
         */
        if (gbCode.length() == 0 && memoText.length() == 0) {
          // With neither a code nor text there is nothing to delete, so cancel replaces delete;
          // otherwise delete is offered.
          memoDeleteButton.setVisibility(ViewGroup.GONE);
          memoCancelButton.setVisibility(ViewGroup.VISIBLE);
        } else {
          memoDeleteButton.setVisibility(ViewGroup.VISIBLE);
          memoCancelButton.setVisibility(ViewGroup.GONE);
        }

        memoSeparator.setVisibility(ViewGroup.VISIBLE);
        memoViewArea.setVisibility(ViewGroup.GONE);
        memoEditArea.setVisibility(ViewGroup.VISIBLE);
        bottomButtons1.setVisibility(ViewGroup.GONE);
        bottomButtons2.setVisibility(ViewGroup.VISIBLE);

        /**
         * 스피너 타이틀 입력
         */
        if (gbCode.length() > 0) {
          // Same range check as the view branch, but the title is read from memoTitles by
          // position. onCreateView built that list in code order, so position gb holds key gb.
          // Only an in-range code gets the highlighted style and the second title copy.
          try {
            int gb = Integer.parseInt(gbCode);
            if (gb < memoJson.length()) {
              memoSpinnerText.setText((CharSequence) memoTitles.get(gb));
              memoSpinnerText.setTextAppearance(host, R.style.font_20_0091e4);
              memoSpinnerText2.setText((CharSequence) memoTitles.get(gb));
            } else {
              memoSpinnerText.setText(R.string.bankbook_account_popup_memo_none);
            }
          } catch (NumberFormatException e) {
            e.printStackTrace();
            memoSpinnerText.setText(R.string.bankbook_account_popup_memo_none);
          }
        } else {
          memoSpinnerText.setText(R.string.bankbook_account_popup_memo_none);
        }

        /**
         * 메모내용 입력
         */
        memoContentText.setText(memoText);
        break;
      }
      default:
        break;
    }

    // 장부/공유 버튼 세팅
    setButtonLayout(mode);
  }

  /**
   * 보기 노출 ID로 View객체를 리턴
   *
   * @param id           : 뷰
   * @param visibleValue : ViewGroup.VISIBLE/GONE
   * @return
   */
  private View findAndSetVisibility(int id, int visibleValue) {
    // Returns null and changes nothing when the id is absent, so callers check the result before
    // attaching a listener.
    View result = rootView.findViewById(id);
    if (result != null) {
      result.setVisibility(visibleValue);
    }
    return result;
  }

  /**
   * 장부/공유 버튼 세팅
   */
  private void setButtonLayout(int mode) {
    // Does nothing after onDestroyView has cleared rootView.
    if (rootView != null) {
      // The empty layout uses the first-row ids and their separator lines; the view and edit
      // layouts use the second-row ids.
      if (mode == MODE_EMPTY) {
        /**
         * 장부 버튼 구성
         */
        if (isAcbEnabled) {
          findAndSetVisibility(R.id.vw_book_line, ViewGroup.VISIBLE);
          // In both rows the book button gets a ConfirmClickListener and the share button a
          // CancelClickListener.
          View button = findAndSetVisibility(R.id.rl_btn_book, ViewGroup.VISIBLE);
          if (button != null) {
            button.setOnClickListener(new ConfirmClickListener(this));
          }

        } else {
          findAndSetVisibility(R.id.vw_book_line, ViewGroup.GONE);
          findAndSetVisibility(R.id.rl_btn_book, ViewGroup.GONE);
        }

        /**
         * 공유 버튼 세팅
         */
        if (isShareEnabled) {
          findAndSetVisibility(R.id.vw_share_line, ViewGroup.VISIBLE);
          View button = findAndSetVisibility(R.id.rl_btn_share, ViewGroup.VISIBLE);
          if (button != null) {
            button.setOnClickListener(new CancelClickListener(this));
          }

        } else {
          findAndSetVisibility(R.id.vw_share_line, ViewGroup.GONE);
          findAndSetVisibility(R.id.rl_btn_share, ViewGroup.GONE);
        }
      } else {
        /**
         * 장부 버튼 구성
         */
        if (isAcbEnabled) {
          View button = findAndSetVisibility(R.id.rl_btn_book2, ViewGroup.VISIBLE);
          if (button != null) {
            button.setOnClickListener(new ConfirmClickListener(this));
          }
        } else {
          findAndSetVisibility(R.id.rl_btn_book2, ViewGroup.GONE);
        }

        /**
         * 공유 버튼 세팅
         */
        if (isShareEnabled) {
          View button = findAndSetVisibility(R.id.rl_btn_share2, ViewGroup.VISIBLE);
          if (button != null) {
            button.setOnClickListener(new CancelClickListener(this));
          }
        } else {
          findAndSetVisibility(R.id.rl_btn_share2, ViewGroup.GONE);
        }

        // Separators follow how many of the two buttons remain. With both, the middle and top
        // lines stay. With neither, the whole second row is hidden. With exactly one, only
        // vw_button_line stays.
        if (isAcbEnabled && isShareEnabled) {
          findAndSetVisibility(R.id.vw_share2_line, ViewGroup.VISIBLE);
          findAndSetVisibility(R.id.vw_button_line, ViewGroup.VISIBLE);
          bottomButtons2.setVisibility(ViewGroup.VISIBLE);
        } else if (!isAcbEnabled && !isShareEnabled) {
          findAndSetVisibility(R.id.vw_share2_line, ViewGroup.GONE);
          findAndSetVisibility(R.id.vw_button_line, ViewGroup.GONE);
          bottomButtons2.setVisibility(ViewGroup.GONE);
        } else {
          findAndSetVisibility(R.id.vw_share2_line, ViewGroup.GONE);
          findAndSetVisibility(R.id.vw_button_line, ViewGroup.VISIBLE);
          bottomButtons2.setVisibility(ViewGroup.VISIBLE);
        }
      }
    }
  }

  public static AccountMemoPopupFragment getInstance() {
    // Created once; later calls return the same object.
    if (instance == null) {
      instance = new AccountMemoPopupFragment();
    }

    return instance;
  }

  /**
   * 스피너 타이틀 채우기
   */
  private void fillMemoSpinner() {
    View item;

    // Clearing first lets the item click call this again without duplicating rows.
    memoSpinnerItems.removeAllViews();
    for (int i = 0; i < memoTitles.size(); i++) {
      item = inflater.inflate(R.layout.popup_account_add_info_spinner_item, null);
      // Tags use the same two-digit form as gbCode (index 3 gives "03"), so a tapped tag can be
      // stored directly as the code.
      item.setTag(String.format("%02d", i));

      // The first row has no divider above it.
      if (i == 0) {
        item.findViewById(R.id.item_divider).setVisibility(ViewGroup.GONE);
      }
      TextView title = (TextView) item.findViewById(R.id.tv_item_title);
      title.setText((CharSequence) memoTitles.get(i));
      item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Selecting a row replaces gbCode, rebuilds the list and re-enters edit mode, which
          // shows the chosen title from memoTitles.
          String tag = (String) v.getTag();
          gbCode = tag;
          fillMemoSpinner();
          showMode(MODE_EDIT);

        }
      });
      memoSpinnerItems.addView(item);
    }
  }

  /**
   * Shows the shared instance, so getInstance must have run first; it is added under LOG_TAG
   * through the activity's support fragment manager.
   */
  public void show(android.support.v4.app.FragmentActivity manager) {
    android.support.v4.app.FragmentTransaction transaction = manager.getSupportFragmentManager().beginTransaction();
    instance.show(transaction, LOG_TAG);
  }

  public void setCallback(PopupCallback cb) {
    callback = cb;
  }

  /**
   * 팝업 계좌정보 셋팅
   *
   * @param accountType       예금구분 DEP/FXD/FND/LON
   * @param accountNumber     계좌번호
   * @param sndNm             입금인명
   * @param trnBk             입금은행명
   * @param accountBranch     지점코드
   * @param accountCurrency   통화코드
   * @param gbCode            구분코드
   * @param memoText          메모텍스트
   * @param memoList          구분코드 별 메모텍스트
   * @param mIsAcbEnabled     장부 활성화 여부
   * @param mIsShareEnabled   공유 활성화 여부
   * @param mIsModifyEnabled  메모 변경 활성화 여부
   */
  public void setAccountInfo(String accountType, String accountNumber, String sndNm, String trnBk, String accountBranch,
                             String accountCurrency, String gbCode, String memoText, String accountExtra, String accountDetail, String memoList,
                             boolean mIsAcbEnabled, boolean mIsShareEnabled, boolean mIsModifyEnabled) {

    try{

      // Makes onResume open the view layout rather than the edit layout when a memo exists.
      isMemoReady = true;
      this.accountType = accountType;

      this.accountNumber = accountNumber;
      this.sndName = sndNm;
      this.trnBank = trnBk;
      this.accountBranch = accountBranch;
      this.accountCurrency = accountCurrency;

      // Codes are put into two-digit key form: null becomes "", and a single character gets a
      // leading zero, so "7" becomes "07". Longer codes are kept as given.
      this.gbCode = gbCode;
      if (this.gbCode == null) {
        this.gbCode = "";
      } else if (this.gbCode.length() == 1) {
        this.gbCode = "0" + this.gbCode;
      }
      // Stored as given; onResume and showMode read its length, so it must not be null.
      this.memoText = memoText;
      this.accountExtra = accountExtra;
      this.accountDetail = accountDetail;

      DebugLog.debug(LOG_TAG, "memoList=" + memoList);
      this.isAcbEnabled = mIsAcbEnabled;
      this.isShareEnabled = mIsShareEnabled;
      this.isMemoEnabled = mIsModifyEnabled;

      // If memoList is not valid JSON, memoJson is left empty.
      memoJson = new JSONObject(memoList);

      // These logs run only when parsing succeeded.
      DebugLog.debug(LOG_TAG, "mAccountType = [" + this.accountType + "]");
      DebugLog.debug(LOG_TAG, "mAccountNumber = [" + this.accountNumber + "]");
      DebugLog.debug(LOG_TAG, "mSndNm = [" + this.sndName + "]");
      DebugLog.debug(LOG_TAG, "mTrnBk = [" + this.trnBank + "]");
      DebugLog.debug(LOG_TAG, "mMemoArray = [" + this.memoJson.toString(2) + "]");

      DebugLog.debug(LOG_TAG, "mIsEnableAcb = [" + this.isAcbEnabled + "]");
      DebugLog.debug(LOG_TAG, "mIsEnableShare = [" + this.isShareEnabled + "]");
      DebugLog.debug(LOG_TAG, "mIsEnableMemo = [" + this.isMemoEnabled + "]");

    }catch(JSONException e){
      e.printStackTrace();
      // An empty object leaves memoTitles empty and sends every code to the none title.
      memoJson = new JSONObject();
    }
  }

  /**
   * 메모 입력 저장
   */
  public boolean saveMemo(boolean isDelete) {

    String content = memoEditText.getText().toString();
    // Empty text is rejected only when saving; a delete goes ahead with whatever text is present.
    if (TextUtils.isEmpty(content) && !isDelete) {
      AlertHelper.showMessage(host, R.string.bankbook_account_popup_add_memo_empty);
      return false;
    }

    // Posted to the host's UI thread; true means only that the request was scheduled, not that it
    // finished.
    host.runOnUiThread(new MemoRequestTask(this, isDelete, content));
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      /**
       * 팝업닫기
       */
      case R.id.iv_popup_close:
      case R.id.btn_cancel: {
        dismiss();
        break;
      }
      /**
       * 메모 편집 버튼
       */
      case R.id.bt_edit:
      case R.id.rl_btn_memo: {

        // Clearing isMemoReady keeps a later onResume in the edit layout instead of returning to
        // view. When editing is not allowed, the callback receives true before the dialog closes.
        if (isMemoEnabled) {
          isMemoReady = false;
          showMode(MODE_EDIT);
        } else {
          if (callback != null) {
            callback.onPopupClosed(true);
          }
          dismiss();
        }
        break;
      }
      /**
       * 메모 삭제
       */
      case R.id.bt_memo_delete: {
        // Goes through saveMemo with isDelete true, which skips the empty-text check.
        saveMemo(true);
        break;
      }
      /**
       * 메모 작성 취소
       */
      case R.id.bt_memo_cancel: {
        dismiss();
        break;
      }
      /**
       * 작성한 메모 저장
       */
      case R.id.bt_save: {
        saveMemo(false);
        break;
      }
      /**
       * 메모 스피너 클릭
       */
      case R.id.rl_memo_spinner: {
        // Opens the row list; rl_memo_spinner_select below closes it without changing the code.
        memoSpinnerView.setVisibility(ViewGroup.VISIBLE);
        break;
      }
      /**
       * 메모 텍스트필드 clear
       */
      case R.id.iv_memo_clear: {
        memoEditText.setText("");
        break;
      }
      case R.id.rl_memo_spinner_select:{
        memoSpinnerView.setVisibility(ViewGroup.GONE);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(1, 0);
    // Because the dialog is not cancelable, the back key is handled by the key listener set in
    // onCreateView.
    setCancelable(false);

    // The hosting activity must be a WebBaseActivity, or this cast fails.
    host = (WebBaseActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.popup_account_add_info, container, false);
    // Kept for fillMemoSpinner, which inflates one row per title.
    this.inflater = inflater;

    Dialog dialog = getDialog();
    // A transparent window background leaves only the layout's own drawing visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    rootView.findViewById(R.id.iv_popup_close).setOnClickListener(this);
    rootView.findViewById(R.id.rl_btn_memo).setOnClickListener(this);
    rootView.findViewById(R.id.bt_memo_delete).setOnClickListener(this);
    rootView.findViewById(R.id.bt_memo_cancel).setOnClickListener(this);
    rootView.findViewById(R.id.bt_edit).setOnClickListener(this);
    rootView.findViewById(R.id.bt_save).setOnClickListener(this);
    rootView.findViewById(R.id.rl_memo_spinner_select).setOnClickListener(this);
    rootView.findViewById(R.id.iv_memo_clear).setOnClickListener(this);

    memoSeparator = rootView.findViewById(R.id.ll_memo_separator);
    memoViewArea = rootView.findViewById(R.id.ll_memo_view_area);
    memoEditArea = rootView.findViewById(R.id.ll_memo_edit_area);
    bottomButtons1 = rootView.findViewById(R.id.ll_btn_bottom_type_1);
    bottomButtons2 = rootView.findViewById(R.id.ll_btn_bottom_type_2);
    memoTitleText = (TextView) rootView.findViewById(R.id.tv_memo_title_text);
    memoContentText = (TextView) rootView.findViewById(R.id.tv_memo_content_text);
    memoDeleteButton = (TextView) rootView.findViewById(R.id.bt_memo_delete);
    memoCancelButton = (TextView) rootView.findViewById(R.id.bt_memo_cancel);
    memoSpinner = rootView.findViewById(R.id.rl_memo_spinner);
    memoSpinnerView = rootView.findViewById(R.id.rl_memo_spinner_view);
    memoSpinnerItems = (LinearLayout) rootView.findViewById(R.id.rl_memo_spinner_item);
    memoSpinnerText = (TextView) rootView.findViewById(R.id.tv_memo_spinner_select_text);
    memoSpinnerText2 = (TextView) rootView.findViewById(R.id.tv_memo_spinner_select_text2);
    memoEditText = (EditText) rootView.findViewById(R.id.iv_memo_edit_text);
    sndNameText = (TextView) rootView.findViewById(R.id.tv_snd_nm);
    trnBankText = (TextView) rootView.findViewById(R.id.tv_trn_bk);

    memoSpinner.setOnClickListener(this);

    /**
     * 스피너 타이틀 초기화
     */
    String titleKey;
    memoTitles = new ArrayList();

    // Reads keys "00", "01", … up to memoJson.length()-1. A key that fails to load is logged and
    // added as an empty title, so list positions stay equal to the codes.
    for (int i = 0; i < memoJson.length(); i++) {
      try {
        titleKey = String.format("%02d", i);
        memoTitles.add(memoJson.getString(titleKey));
      } catch (JSONException e) {
        e.printStackTrace();
        memoTitles.add("");
      }
    }

    // Runs only after memoTitles is filled, since each row reads its title by index.
    fillMemoSpinner();

    /**
     * back key는 닫기 처리
     */
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the dialog and consumes the event; other keys fall through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismiss();
          return true;
        }
        return false;
      }
    });

    return rootView;
  }

  @Override
  public void onResume() {
    // Fills the edit text and the sender and bank labels, then picks a layout. Memo disabled gives
    // empty, and no code with no text gives empty. Otherwise the dialog opens in view if
    // setAccountInfo has run since the last edit, and in edit if not. For example, gbCode "02"
    // with isMemoReady true opens view.
    DebugLog.debug(LOG_TAG, "GB=" + gbCode + ",Memo=" + memoText);

    if (memoEditText != null) {
      memoEditText.setText(memoText);
    }
    if (sndNameText != null) {
      sndNameText.setText(sndName);
    }
    if (trnBankText != null) {
      trnBankText.setText(trnBank);
    }

    /**
     * 메모 허용안되는경우 메모 없을때의 모드로
     */
    if (!isMemoEnabled) {
      showMode(MODE_EMPTY);
    } else if (gbCode.length() == 0 && memoText.length() == 0) {
      showMode(MODE_EMPTY);
    } else {
      if (isMemoReady) {
        showMode(MODE_VIEW);
      } else {
        showMode(MODE_EDIT);
      }
    }
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the view references when the view is destroyed; after this, setButtonLayout does
    // nothing because rootView is null.
    rootView = null;
    inflater = null;
    memoSeparator = null;
    memoViewArea = null;
    memoEditArea = null;
    bottomButtons1 = null;
    bottomButtons2 = null;
    memoTitleText = null;
    memoContentText = null;
    memoDeleteButton = null;
    memoCancelButton = null;
    memoSpinner = null;
    memoSpinnerView = null;
    memoSpinnerItems = null;
    memoSpinnerText = null;
    memoSpinnerText2 = null;
    memoEditText = null;
    sndNameText = null;
    trnBankText = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // A popup that is attached again needs setCallback called again.
    host = null;
    callback = null;
  }

}
