/*
 * Holds the parsed rows of one account inquiry response, split into separate lists by the
 * request's product type and inquiry code. The constructor reads both values from the AccountInfo
 * it is given and allocates only the lists that pair uses. addItem, getItem, getItemCount and
 * clearItems then repeat the same type and code branching to reach the right list. parseResponse
 * fills the summary header and the lists from a JSON response object, building one row object per
 * entry of its _RES_DATA_LIST array and optionally filtering by text. Rows are only ever appended,
 * so a fresh response replaces old rows only if clearItems runs first.
 */
package com.cyritro.pib.smart.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to its request, and the type and code are read from request on every call.
 * Changing request fields after construction therefore sends later calls to lists that the
 * constructor may not have allocated.
 */
public class InquiryResult {

	/**
	 * Shared by all DEP inquiries and by the LON inquiry SPINQ0022; both store DepositItem rows
	 * here.
	 */
	private ArrayList depositItems = null;
	/**
	 * Second table, allocated only for DEP SPINQ0028, holding AccountInfoHolder rows.
	 */
	private ArrayList depositFirstItems = null;
	/**
	 * RequestBlock rows for type FND.
	 */
	private ArrayList fundItems = null;
	/**
	 * ResponseBlock rows for LON SPINQ0019.
	 */
	private ArrayList loanTranItems = null;
	/**
	 * ExtraBlock rows for LON SPINQ0020.
	 */
	private ArrayList loanRepayItems = null;
	/**
	 * CurrencyItem rows for FXD SPINQ0017.
	 */
	private ArrayList fxWonItems = null;
	/**
	 * ForeignCurrencyItem rows for FXD SPINQ0018.
	 */
	private ArrayList fxInterestItems = null;
	/**
	 * GoldItem rows for type GLD.
	 */
	private ArrayList goldItems = null;
	/**
	 * Source of the product type, inquiry code and account numbers; the constructor replaces this
	 * default instance with its argument.
	 */
	public AccountInfo request = new AccountInfo();
	/**
	 * Summary values from the top level of the response, written by parseResponse.
	 */
	public InquirySummary header;
	
	/**
	 * request must be assigned before anything else, since getProductType and getInquiryCode read
	 * it. Pairs matched by no branch, including type BAC and unknown types, leave every list null.
	 * For example, type LON with code SPINQ0021 matches nothing here, so all lists stay null and
	 * later counts are 0.
	 */
	public InquiryResult(AccountInfo info)
	{
		request = info;
		header = new InquirySummary(this);
		
		String type = getProductType();
		String code = getInquiryCode();
		
		// Every DEP code gets depositItems; only SPINQ0028 also gets the first-table list, and the
		// other empty branches add nothing more.
		if(type.equals("DEP"))
		{
			depositItems = new ArrayList();
			if(code.equals("SPINQ0022") || code.equals("SPINQ0023") || code.equals("SPINQ0025")
			|| code.equals("SPINQ0026") || code.equals("SPINQ0027"))
			{
			} 
			else if(code.equals("SPINQ0028"))
			{
				depositFirstItems = new ArrayList();
			}
			else if(code.equals("SPINQ0029") || code.equals("SPINQ0030") || code.equals("SPINQ0031"))
			{

			}
			else if(code.equals("SPINQ0036"))
			{
			}
		}
		else if(type.equals("FND"))
		{
			fundItems = new ArrayList();
			if(code.equals("SPINQ0021"))
			{

			}
		}
		else if(type.equals("LON"))
		{
			if(code.equals("SPINQ0019"))
			{
				loanTranItems = new ArrayList();
			}
			else if(code.equals("SPINQ0020"))
			{
				loanRepayItems = new ArrayList();
			}
			else if(code.equals("SPINQ0022"))
			{
				depositItems = new ArrayList();
			}
		}
		else if(type.equals("FXD"))
		{
			if(code.equals("SPINQ0017"))
			{
				fxWonItems = new ArrayList();
			}
			else if(code.equals("SPINQ0018"))
			{
				fxInterestItems = new ArrayList();
			}
		}
		else if(type.equals("GLD"))
		{
			goldItems = new ArrayList();
			if(code.equals("SPINQ0016"))
			{
			}
		}
		else if(type.equals("BAC"))
		{
		}
	}
	
	/**
	 * Reads accountType from request on each call rather than caching it.
	 */
	public String getProductType() {
		return this.request.accountType;
	}
	
	/**
	 * Returns the same accountType value as getProductType.
	 */
	public String getServiceCode()
	{
		return request.accountType;
	}
	
	public String getInquiryCode()
	{
		return request.inquiryCode;
	}
	
	/**
	 * Returns null for every pair other than DEP SPINQ0028. It also returns null when the index is
	 * outside the list, because the exception is printed and swallowed.
	 */
	public Object getFirstTableItem(int index)
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();
		Object item = null;
		try
		{
			if(type.equals("DEP"))
			{
				if(code.equals("SPINQ0028"))
				{
					item = depositFirstItems.get(index);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Chooses the list with the same branching as the constructor. It returns null when no branch
	 * matches (BAC, unknown types, other LON or FXD codes), or when get throws, for example for
	 * index 5 in a list of 3 rows.
	 */
	public Object getItem(int index)
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();
		Object item = null;
		try
		{
			// DEP reads depositItems for every code, matching the constructor.
			if(type.equals("DEP"))
			{
				item = depositItems.get(index);
			}
			else if(type.equals("FND"))
			{
				item = fundItems.get(index);
			}
			else if(type.equals("LON"))
			{
				if(code.equals("SPINQ0019"))
				{
					item = loanTranItems.get(index);
				}
				else if(code.equals("SPINQ0020"))
				{
					item = loanRepayItems.get(index);
				}				
				else if(code.equals("SPINQ0022"))
				{
					item = depositItems.get(index);
				}
			}
			else if(type.equals("FXD"))
			{
				if(code.equals("SPINQ0017"))
				{
					item = fxWonItems.get(index);
				}
				else if(code.equals("SPINQ0018"))
				{
					item = fxInterestItems.get(index);
				}
			}
			else if(type.equals("GLD"))
			{
				item = goldItems.get(index);
			}
			else if(type.equals("BAC"))
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return item;
			
	}
	
	public String getAccountNo()
	{
		return request.plainAccountNumber;
	}
		
	/**
	 * Returns 0 for BAC, for unknown types and for LON or FXD codes that have no list. Unlike
	 * getItem, this method has no try block, so any exception reaches the caller.
	 */
	public int getItemCount()
	{
		int ret = 0;
		String type = this.getProductType();
		String code = this.getInquiryCode();

		if(type.equals("DEP"))
		{
			ret = depositItems.size();
		}
		else if(type.equals("FND"))
		{
			ret = fundItems.size();
		}
		else if(type.equals("LON"))
		{
			if(code.equals("SPINQ0019"))
			{
				ret = loanTranItems.size();
			}
			else if(code.equals("SPINQ0020"))
			{
				ret = loanRepayItems.size();
			}				
			else if(code.equals("SPINQ0022"))
			{
				ret = depositItems.size();
			}
		}
		else if(type.equals("FXD"))
		{
			if(code.equals("SPINQ0017"))
			{
				ret = fxWonItems.size();
			}
			else if(code.equals("SPINQ0018"))
			{
				ret = fxInterestItems.size();
			}
		}
		else if(type.equals("GLD"))
		{
			ret = goldItems.size();
		}
		else if(type.equals("BAC"))
		{
		}
		return ret;
	}
	
	/**
	 * Size of the second table; it is 0 for every pair other than DEP SPINQ0028.
	 */
	public int getFirstTableCount()
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();
		int ret = 0;

		if(type.equals("DEP"))
		{
			if(code.equals("SPINQ0028"))
			{
				ret = depositFirstItems.size();
			}
		}
		return ret;		
	}
	
	/**
	 * The item must be the row class of the current pair, or the cast throws ClassCastException.
	 * Items for a pair that has no list, such as BAC or FXD with another code, are dropped without
	 * error.
	 */
	public void addItem(Object item)
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();
		if(type.equals("DEP"))
		{
			depositItems.add((DepositItem)item);
		}
		else if(type.equals("FND"))
		{
			fundItems.add((RequestBlock)item);
		}
		else if(type.equals("LON"))
		{
			if(code.equals("SPINQ0019"))
			{
				loanTranItems.add((ResponseBlock)item);
			}
			else if(code.equals("SPINQ0020"))
			{
				loanRepayItems.add((ExtraBlock)item);
			}				
			else if(code.equals("SPINQ0022"))
			{
				depositItems.add((DepositItem)item);
			}
		}
		else if(type.equals("FXD"))
		{
			if(code.equals("SPINQ0017"))
			{
				fxWonItems.add((CurrencyItem)item);
			}
			else if(code.equals("SPINQ0018"))
			{
				fxInterestItems.add((ForeignCurrencyItem)item);
			}
		}
		else if(type.equals("GLD"))
		{
			goldItems.add((GoldItem)item);
		}
		else if(type.equals("BAC"))
		{
		}
	}

	/**
	 * Only DEP SPINQ0028 keeps these rows; any other pair drops the item.
	 */
	public void addFirstTableItem(Object item)
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();
		if(type.equals("DEP"))
		{
			if(code.equals("SPINQ0028"))
			{
				depositFirstItems.add((AccountInfoHolder)item);
			}
		}
	}
	
	/**
	 * Returns accountNumber, while getAccountNo returns plainAccountNumber.
	 */
	public String getRequestName()
	{
		return request.accountNumber;
	}
	
	/**
	 * Creates any missing list before clearing it, so after this call the lists of the current
	 * pair exist and are empty. This also allocates lists for a pair whose type or code changed
	 * after construction. Lists of other pairs are left untouched.
	 */
	public void clearItems()
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();

		// For DEP the main list is always cleared, and the first table only for SPINQ0028.
		if(type.equals("DEP"))
		{
			if(depositItems == null)
			{
				depositItems = new ArrayList();
			}
			depositItems.clear();
			
			if(code.equals("SPINQ0028"))
			{
				if(depositFirstItems == null)
				{
					depositFirstItems = new ArrayList();
				}				
				depositFirstItems.clear();
			}
			
		}
		else if(type.equals("FND"))
		{
			if(fundItems == null)
			{
				fundItems = new ArrayList();
			}			
			fundItems.clear();
		}
		else if(type.equals("LON"))
		{
			if(code.equals("SPINQ0019"))
			{
				if(loanTranItems == null)
				{
					loanTranItems = new ArrayList();
				}	
				loanTranItems.clear();
			}
			else if(code.equals("SPINQ0020"))
			{
				if(loanRepayItems == null)
				{
					loanRepayItems = new ArrayList();
				}	
				loanRepayItems.clear();
			}				
			else if(code.equals("SPINQ0022"))
			{
				if(depositItems == null)
				{
					depositItems = new ArrayList();
				}	
				depositItems.clear();
			}
		}
		else if(type.equals("FXD"))
		{
			if(code.equals("SPINQ0017"))
			{
				if(fxWonItems == null)
				{
					fxWonItems = new ArrayList();
				}	
				fxWonItems.clear();
			}
			else if(code.equals("SPINQ0018"))
			{
				if(fxInterestItems == null)
				{
					fxInterestItems = new ArrayList();
				}	
				fxInterestItems.clear();
			}
		}
		else if(type.equals("GLD"))
		{
			if(goldItems == null)
			{
				goldItems = new ArrayList();
			}	
			goldItems.clear();
		}
		else if(type.equals("BAC"))
		{
		}
	}
	
	
	/**
	 * Reads summary fields into header, then appends one row per element of _RES_DATA_LIST to the
	 * current pair's list through addItem; existing rows stay. When filterString is not empty,
	 * only rows whose chosen text field contains it are kept; an empty string keeps all rows. Any
	 * exception is printed and stops parsing at that point, leaving the header fields and rows set
	 * so far.
	 */
	public void parseResponse(JSONObject boutObj, String filterString)
	{
		String type = this.getProductType();
		String code = this.getInquiryCode();
		
		try
		{
			// LON SPINQ0022 returns deposit-style rows, so it is parsed here together with DEP and
			// lands in depositItems.
			if(type.equals("DEP") || (type.equals("LON") && code.equals("SPINQ0022")))
			{
				// optString gives an empty string for a missing key, so these header fields never
				// stop parsing, unlike the getString calls below.
				header.inquiryDateTime = boutObj.optString("INQ_DATE_TIME");
				header.inquiryStartDate = boutObj.optString("INQ_SDT_10");
				header.inquiryEndDate = boutObj.optString("INQ_EDT_10");
				header.memoYn = boutObj.optString("MEMO_YN");
				header.errorMessage = boutObj.optString("_NONE_DATA_REASON");
				header.mobileLink = readArray(boutObj, "_MOBILE_LINK");

				// getString throws for a missing key, so a response without HAS_NEXT, LN_INT_RATE
				// or LOAN_AMT adds no rows at all.
				if(code.equals("SPINQ0022"))
				{
					header.nextFlag = boutObj.getString("HAS_NEXT");
					header.loanRate = boutObj.getString("LN_INT_RATE");
					header.loanLimit = boutObj.getString("LOAN_AMT");

					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.transactDate = readTrimmedString(obj, "TRN_DT");
						item.dealNo = readTrimmedString(obj, "TRNO");

						item.title = readTrimmedString(obj, "PBOK_PRT_CD");
						item.remark = readTrimmedString(obj, "TRN_TXT");
						item.withdrawAmount = readTrimmedString(obj, "PAY_AM");
						item.depositAmount = readTrimmedString(obj, "RCV_AM");
						item.balance = readTrimmedString(obj, "BL_AM");
						item.dealName = readTrimmedString(obj, "SND_NM");
						item.dealBank = readTrimmedString(obj, "TRN_BK");
						item.displayName = readTrimmedString(obj, "WOORI_MEMO_GB");
						item.memo = readTrimmedString(obj, "WOORI_MEMO");
						item.links = readArray(obj, "_DETAIL_LINK");
						item.secondOptionValue = readArray(obj, "_ACB_LINK");
						item.thirdOptionValue = readArray(obj, "_SHARE_LINK");

						// Filters on the transaction text in remark. For example, filter "ATM"
						// keeps a row whose remark is "ATM withdrawal" and skips one whose remark
						// is "Transfer".
						if(filterString.length() == 0 || item.remark.indexOf(filterString) >= 0)
						{
							addItem(item);	
						}
					}

					// Reset first, so a response without a next page leaves no request from an
					// earlier call.
					header.nextRequest = null;

					 // Each element overwrites nextRequest, so only the last one remains; with two
					 // elements, the second is kept. Building the object from toString makes it
					 // separate from the response object.
					 if(header.nextFlag.equals("Y"))
					 {
						JSONArray nextObjArray = boutObj.getJSONArray("_NEXT_REQ_DATA");
						for(int i=0;i<nextObjArray.length();i++)
						{
							JSONObject next = (JSONObject)nextObjArray.get(i);
							header.nextRequest = new JSONObject(next.toString());
						}
					 }
				}
				else if(code.equals("SPINQ0025"))
				{
					// SPINQ0025 filters on description rather than remark.
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.date = readTrimmedString(obj, "TRAN_DT");
						item.passbookCode = readTrimmedString(obj, "PBOK_CD");
						item.etcDate = readTrimmedString(obj, "TRAN_MON");
						item.count = readTrimmedString(obj, "TRAN_NO");
						item.description = readTrimmedString(obj, "TRAN_TXT");
						item.amount = readTrimmedString(obj, "TRAN_AMT");
						item.balanceAmount = readTrimmedString(obj, "BAL_AMT");
						item.links = readArray(obj, "_DETAIL_LINK");
						
						if(filterString.length() == 0 || item.description.indexOf(filterString) >= 0)
						{
							addItem(item);	
						}
					}
				}
				else if(code.equals("SPINQ0023") || code.equals("SPINQ0036"))
				{
					// SPINQ0023 and SPINQ0036 share this row layout and filter on content.
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.date = readTrimmedString(obj, "TRAN_DT");
						item.count = readTrimmedString(obj, "TRAN_NO");
						item.type = readTrimmedString(obj, "TRAN_DIS");
						item.expiredDate = readTrimmedString(obj, "EXP_DT");
						item.supply = readTrimmedString(obj, "PAY_DT");
						item.content = readTrimmedString(obj, "TRAN_TXT");
						item.rate = readTrimmedString(obj, "INT_RATE");
						item.amount = readTrimmedString(obj, "TRAN_AMT");
						item.balanceAmount = readTrimmedString(obj, "BAL_AMT");
						item.links = readArray(obj, "_DETAIL_LINK");

						if(filterString.length() == 0 || item.content.indexOf(filterString) >= 0)
						{
							addItem(item);	
						}
					}
				}
				else if(code.equals("SPINQ0027") || code.equals("SPINQ0029"))
				{
					// Fills both the pension-style fields and the generic fields that other codes
					// use, from overlapping keys; BAL_AMT, for example, feeds both balanceAmount
					// and balance. The filter uses remark.
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.date = readTrimmedString(obj, "TRAN_DT");
						item.content = readTrimmedString(obj, "PBOK_PRT_CD");

						item.remark = readTrimmedString(obj, "TRAN_TXT");
						item.pensionWithdrawAmount = readTrimmedString(obj, "PAY_AMT");
						item.pensionDepositAmount = readTrimmedString(obj, "RCV_AMT");
						item.balanceAmount = readTrimmedString(obj, "BAL_AMT");					
						item.tranBank = readTrimmedString(obj, "TRAN_BK");
						item.tranTime = readTrimmedString(obj, "TRAN_TM");

						item.tranNum = readTrimmedString(obj, "TRAN_NUM");
						item.dealName = readTrimmedString(obj, "SND_NM");
						item.checkAmount = readTrimmedString(obj, "CHK_AMT");
						item.links = readArray(obj, "_DETAIL_LINK");
						
						item.transactDate = readTrimmedString(obj, "TRN_DT");
						item.dealNo = readTrimmedString(obj, "TRNO");

						item.withdrawAmount = readTrimmedString(obj, "PAY_AM");
						// Here depositAmount comes from TRAN_AMT, not from RCV_AM as in SPINQ0022.
						item.depositAmount = readTrimmedString(obj, "TRAN_AMT");
						item.balance = readTrimmedString(obj, "BAL_AMT");
						item.dealName = readTrimmedString(obj, "SND_NM");
						item.dealBank = readTrimmedString(obj, "TRN_BK");
						item.displayName = readTrimmedString(obj, "WOORI_MEMO_GB");
						item.memo = readTrimmedString(obj, "WOORI_MEMO");
						item.secondOptionValue = readArray(obj, "_ACB_LINK");
						item.thirdOptionValue = readArray(obj, "_SHARE_LINK");

						if(filterString.length() == 0 || item.remark.indexOf(filterString) >= 0)
						{
							addItem(item);	
						}
					}
				}
				else if(code.equals("SPINQ0026"))
				{
					// SPINQ0026 also fills the generic fields; its count goes to savingCount from
					// TRAN_NUM, and the filter uses remark.
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.date = readTrimmedString(obj, "TRAN_DT");
						item.title = readTrimmedString(obj, "PBOK_PRT_CD");
						item.etcDate = readTrimmedString(obj, "TRAN_MON");
						item.savingCount = readTrimmedString(obj, "TRAN_NUM");
						item.remark = readTrimmedString(obj, "TRAN_TXT");
						item.amount = readTrimmedString(obj, "TRAN_AMT");
						item.balanceAmount = readTrimmedString(obj, "BAL_AMT");
						item.links = readArray(obj, "_DETAIL_LINK");

						item.transactDate = readTrimmedString(obj, "TRN_DT");
						item.dealNo = readTrimmedString(obj, "TRNO");

						item.withdrawAmount = readTrimmedString(obj, "PAY_AM");
						item.depositAmount = readTrimmedString(obj, "TRAN_AMT");
						item.balance = readTrimmedString(obj, "BAL_AMT");
						item.dealName = readTrimmedString(obj, "SND_NM");
						item.dealBank = readTrimmedString(obj, "TRN_BK");
						item.displayName = readTrimmedString(obj, "WOORI_MEMO_GB");
						item.memo = readTrimmedString(obj, "WOORI_MEMO");
						item.secondOptionValue = readArray(obj, "_ACB_LINK");
						item.thirdOptionValue = readArray(obj, "_SHARE_LINK");
						
						if(filterString.length() == 0 || item.remark.indexOf(filterString) >= 0)
						{
							addItem(item);	
						}
					}
				}
				else if(code.equals("SPINQ0028"))
				{
					// Both keys are required, so a missing one throws before any row of either
					// table is read.
					header.moreOption = boutObj.getString("BTN_NEW_IN_YN");
					header.trustYn = boutObj.getString("HAS_FIRST_TABLE");
			
					// The first table is parsed only when HAS_FIRST_TABLE is exactly Y.
					if(header.trustYn != null && header.trustYn.equals("Y"))
					{
						// These rows go through addFirstTableItem into depositFirstItems, where
						// getFirstTableItem and getFirstTableCount read them.
						JSONArray firstObjArray = boutObj.getJSONArray("_RES_FIRST_TABLE");
						for(int i=0;i<firstObjArray.length();i++)
						{
							JSONObject obj = (JSONObject)firstObjArray.get(i);
							AccountInfoHolder item = new AccountInfoHolder(this);
							item.title = readTrimmedString(obj, "TRN_DT_10");
							item.code = readTrimmedString(obj, "TRNO_5");
							item.url = readTrimmedString(obj, "AFRCV_BL_16");
							item.message = readTrimmedString(obj, "BTN_ADD_IN_YN");
							item.label = readTrimmedString(obj, "BTN_OUT_YN");
							item.note = readTrimmedString(obj, "BTN_RPT_YN");
							item.list = readArray(obj, "_DETAIL_LINK");

							addFirstTableItem(item);
						}
					}
					
					// The main rows are read whether or not the first table was present.
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);

						DepositItem item = new DepositItem(this);

						item.termDate = readTrimmedString(obj, "TRN_DT_10");
						item.termCode = readTrimmedString(obj, "PBOK_PRT_CD_4");
						item.termType = readTrimmedString(obj, "TRN_TXT_18");
						item.termDepositAmount = readTrimmedString(obj, "RCV_AM_15");
						item.termWithdrawAmount = readTrimmedString(obj, "PAY_AM_15");
						item.termBalance = readTrimmedString(obj, "TRN_BL_15");
						item.trnTime8 = readTrimmedString(obj, "TRN_TM_8");
						item.trnNo5 = readTrimmedString(obj, "TRNO_5");
						item.links = readArray(obj, "_DETAIL_LINK");

						// For SPINQ0028 the filter uses termType.
						if(filterString.length() == 0 || item.termType.indexOf(filterString) >= 0)
						{
							addItem(item);	
						}
					}
				}
				else if(code.equals("SPINQ0030"))
				{
					// SPINQ0030 and SPINQ0031 add every row; filterString is not applied to them.
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.termDate = readTrimmedString(obj, "TRN_DT_10");
						item.termCode = readTrimmedString(obj, "PBOK_PRT_CD_4");
						item.termAmount = readTrimmedString(obj, "TRN_AM_15");
						item.termPrincipal = readTrimmedString(obj, "AM1_14");
						item.appliedRate = readTrimmedString(obj, "APLYIRT_9");
						item.termBalance = readTrimmedString(obj, "TRN_BL_15");
						item.tax = readTrimmedString(obj, "TAX_14");
						item.termType = readTrimmedString(obj, "TRN_TXT_18");
						item.termExpire = readTrimmedString(obj, "XPDT_10");
						item.links = readArray(obj, "_DETAIL_LINK");
						
						addItem(item);	
					}
				}
				else if(code.equals("SPINQ0031"))
				{
					JSONArray objArray = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<objArray.length();i++)
					{
						JSONObject obj = (JSONObject)objArray.get(i);
						DepositItem item = new DepositItem(this);
						item.termDate = readTrimmedString(obj, "TRN_DT_10");
						item.termCode = readTrimmedString(obj, "PBOK_PRT_CD_4");
						item.trnAmount15 = readTrimmedString(obj, "TRN_AM_15");
						item.pensionBalance = readTrimmedString(obj, "AM2_14");
						item.termBalance = readTrimmedString(obj, "TRN_BL_15");
						item.issue = readTrimmedString(obj, "PAT_ISU_DT_10");
						item.appliedRate = readTrimmedString(obj, "APLYIRT_9");
						item.termExpire = readTrimmedString(obj, "XPDT_10");
						item.termType = readTrimmedString(obj, "TRN_TXT_18");
						item.links = readArray(obj, "_DETAIL_LINK");
						
						addItem(item);	
					}
				}
			}
			else if(type.equals("FND"))
			{
				// For FND, LON, FXD and GLD, INQ_DATE_TIME is read with getString, so a response
				// without it adds no rows.
				header.inquiryDateTime = boutObj.getString("INQ_DATE_TIME");
				header.inquiryStartDate = boutObj.optString("INQ_SDT_10");
				header.inquiryEndDate = boutObj.optString("INQ_EDT_10");
				header.memoYn = boutObj.optString("MEMO_YN");
				header.errorMessage = boutObj.optString("_NONE_DATA_REASON");
				
				// FND uses one row class for every code and applies no filter.
				JSONArray array = boutObj.getJSONArray("_RES_DATA_LIST");
				for(int i=0;i<array.length();i++)
				{
					JSONObject obj = (JSONObject)array.get(i);
					RequestBlock item = new RequestBlock(this);
					item.code = readTrimmedString(obj, "TRAN_DT");
					item.name = readTrimmedString(obj, "TRAN_DIS");
					item.type = readTrimmedString(obj, "RCV_AMT");
					item.label = readTrimmedString(obj, "PAY_AMT");
					item.message = readTrimmedString(obj, "EVL_BAL");
					item.items = readArray(obj, "_DETAIL_LINK");
					addItem(item);
				}
			}
			else if(type.equals("LON"))
			{
				header.inquiryDateTime = boutObj.getString("INQ_DATE_TIME");
				header.inquiryStartDate = boutObj.optString("INQ_SDT_10");
				header.inquiryEndDate = boutObj.optString("INQ_EDT_10");
				header.memoYn = boutObj.optString("MEMO_YN");
				header.errorMessage = boutObj.optString("_NONE_DATA_REASON");

				// These three values are required for every LON code; a missing one throws before
				// the row list is read.
				header.interestRate = boutObj.getString("ACC_LON_RATE");
				header.loanAmount = boutObj.getString("LON_ACCT_OGN_AMT");
				header.loanBalance = boutObj.getString("LON_ACCT_RMN_AMT");
				
				if(code.equals("SPINQ0019")) 
				{
					JSONArray array = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj = (JSONObject)array.get(i);
						ResponseBlock item = new ResponseBlock(this);
						item.code = readTrimmedString(obj, "TRAN_DT");
						item.name = readTrimmedString(obj, "TRAN_AMT");
						item.type = readTrimmedString(obj, "OGN_INT");
						item.label = readTrimmedString(obj, "LAT_INT");
						item.message = readTrimmedString(obj, "LON_AMT");
						item.items = readArray(obj, "_DETAIL_LINK");
						addItem(item);
					}
				}
				else if(code.equals("SPINQ0020")) 
				{
					JSONArray array = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj = (JSONObject)array.get(i);
						ExtraBlock item = new ExtraBlock(this);
						item.code = readTrimmedString(obj, "PAY_BCK_RSV_DT");
						item.name = readTrimmedString(obj, "STATUS");
						item.type = readTrimmedString(obj, "PAY_BCK_AMT");
						item.label = readTrimmedString(obj, "RMN_AMT");
						item.message = readTrimmedString(obj, "PAY_BCK_OGN_DT");
						item.items = readArray(obj, "_DETAIL_LINK");
						addItem(item);
					}
				}
				else if(code.equals("SPINQ0022"))
				{
				}
			}
			else if(type.equals("FXD"))
			{
				header.inquiryDateTime = boutObj.getString("INQ_DATE_TIME");
				header.inquiryStartDate = boutObj.optString("INQ_SDT_10");
				header.inquiryEndDate = boutObj.optString("INQ_EDT_10");
				header.memoYn = boutObj.optString("MEMO_YN");
				header.errorMessage = boutObj.optString("_NONE_DATA_REASON");

				if(code.equals("SPINQ0017"))
				{
					// These two amounts are required only for SPINQ0017.
					header.wonAmount = boutObj.getString("AMT_IN_WON");
					header.usdAmount = boutObj.getString("AMT_IN_USD");
					
					JSONArray array = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj = (JSONObject)array.get(i);
						CurrencyItem item = new CurrencyItem(this);
						item.date = readTrimmedString(obj, "TRAN_DT");
						item.title = readTrimmedString(obj, "PBOK_PRT");
						item.remark = readTrimmedString(obj, "TRN_TXT");
						item.withdrawAmount = readTrimmedString(obj, "PAY_AM");
						item.depositAmount = readTrimmedString(obj, "RCV_AM");
						item.balance = readTrimmedString(obj, "BL_AM");
						item.trnBank = readTrimmedString(obj, "TRN_BK");
						item.links = readArray(obj, "_DETAIL_LINK");
						addItem(item);
					}
				}
				else if(code.equals("SPINQ0018"))
				{
					JSONArray array = boutObj.getJSONArray("_RES_DATA_LIST");
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj = (JSONObject)array.get(i);
						ForeignCurrencyItem item = new ForeignCurrencyItem(this);
						item.date = readTrimmedString(obj, "TRAN_DT");
						item.rate = readTrimmedString(obj, "INT_RT");
						item.amount = readTrimmedString(obj, "RCV_AM");
						item.expireDate = readTrimmedString(obj, "XP_DATE");
						item.info = readTrimmedString(obj, "TRAN_DIS");
						item.payDate = readTrimmedString(obj, "PAY_DATE");
						item.balance = readTrimmedString(obj, "NOW_BAL");
						item.links = readArray(obj, "_DETAIL_LINK");
						addItem(item);
					}
				}
			}
			else if(type.equals("GLD"))
			{
				header.inquiryDateTime = boutObj.getString("INQ_DATE_TIME");
				header.inquiryStartDate = boutObj.optString("INQ_SDT_10");
				header.inquiryEndDate = boutObj.optString("INQ_EDT_10");
				header.memoYn = boutObj.optString("MEMO_YN");
				header.errorMessage = boutObj.optString("_NONE_DATA_REASON");
				
				// All four summary amounts are required before any row is read.
				header.goldCapital = boutObj.getString("ORG_IPT_AMT");
				header.goldAmount = boutObj.getString("BLNC_AMT");
				
				header.goldAverage = boutObj.getString("AVG_AMT_BUY");
				header.goldWonAmount = boutObj.getString("EVL_AMT_KRW");
				
				JSONArray array = boutObj.getJSONArray("_RES_DATA_LIST");
				for(int i=0;i<array.length();i++)
				{
					JSONObject obj = (JSONObject)array.get(i);
					GoldItem item = new GoldItem(this);
					item.amountInWon = readTrimmedString(obj, "AMT_IN_WON");
					item.amountInUsd = readTrimmedString(obj, "AMT_IN_USD");
					item.date = readTrimmedString(obj, "TRAN_DT");
					item.title = readTrimmedString(obj, "PBOK_PRT");
					item.remark = readTrimmedString(obj, "TRN_TXT");
					item.withdrawAmount = readTrimmedString(obj, "PAY_AM");
					item.depositAmount = readTrimmedString(obj, "RCV_AM");
					item.balance = readTrimmedString(obj, "BL_AM");
					item.trnBank = readTrimmedString(obj, "TRN_BK");
					item.links = readArray(obj, "_DETAIL_LINK");
					addItem(item);
				}
			}
			else if(type.equals("BAC"))
			{

			}
		}
		catch(JSONException je)
		{
			// Printing and returning leaves header and the lists as filled so far; the caller gets
			// no error signal.
			je.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins PRM_KEY and PRM_VAL of each element as key=value, each pair with its own leading
	 * ampersand. Example: [{PRM_KEY:a, PRM_VAL:1},{PRM_KEY:b, PRM_VAL:2}] gives "&a=1&b=2". A null
	 * or empty array gives an empty string. A missing key makes get throw JSONException to the
	 * caller.
	 */
	public String buildParamQuery(JSONArray linkPrmArray) throws JSONException
	{
		StringBuilder prmString = new StringBuilder();

		if(linkPrmArray != null)
		{
			for(int a=0; a<linkPrmArray.length(); a++)
			{
				JSONObject job = linkPrmArray.getJSONObject(a);
				prmString.append("&").append(job.get("PRM_KEY")+"="+job.get("PRM_VAL"));
			}
		}
		
		return prmString.toString();
	}
	
	/**
	 * Returns null when the key is missing or JSON null. It also returns null when the value is
	 * not an array, because that exception is printed and swallowed.
	 */
	public JSONArray readArray(JSONObject obj, String key)
	{
		JSONArray ret = null;
		try
		{
			if(!obj.isNull(key))
			{
				ret = obj.getJSONArray(key); 
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Never returns null: a missing or JSON-null key, or a read that fails, gives an empty string.
	 * This is why the filters in parseResponse can call indexOf on the result directly.
	 */
	private String readTrimmedString(JSONObject obj, String key)
	{
		String ret = "";
		try
		{
			// full-width spaces are turned into plain spaces before trimming
			ret = obj.isNull(key) ? "" : obj.getString(key).replace("　", " ").trim();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}
}
