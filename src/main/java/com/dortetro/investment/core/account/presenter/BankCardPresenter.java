/*
 * Drives cash withdrawal for GetCashFragment: it loads the user's bank cards, holds the chosen
 * card id and amount, and submits the withdrawal. loadBankCards stores the card list from the
 * first response entry and signals the view. updateBranch changes the branch of card cardId,
 * replaces bankCards with the returned card and then calls withdrawCash itself. withdrawCash sends
 * whatever cardId and amount are held, so setCardId and setAmount must be called first. The
 * constructor casts its listener to GetCashFragment, so any other DataListener throws
 * ClassCastException.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.GetCashFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IBankCard;
import com.veldevo.api.model.user.IBankCardList;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.trade.TransactionRequest;
import com.veldevo.api.service.user.IBankCardListRequest;
import com.veldevo.api.service.user.IBankCardRequest;

import java.lang.reflect.Type;
import java.util.List;

public class BankCardPresenter extends BaseResponseCallback {
	
	private GetCashFragment view;
	
	private int cardId;
	private List<IBankCard> bankCards;
	private long amount;
	
	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	/**
	 * Returns the scaled value, so after setAmount(50) this returns 50000. withdrawCash sends that
	 * same value.
	 */
	public long getAmount() {
		return amount;
	}

	/**
	 * 金额乘以1000后保存
	 * @param amount
	 */
	@SuppressWarnings("static-access")
	public void setAmount(long amount) {
		this.amount = amount * 1000;
	}

	public BankCardPresenter(DataListener view) {
		super(view);
		
		this.view = (GetCashFragment) view;
	}
	
	public void updateBranch(String branch){

		IBankCardRequest.updateBankBranch(cardId, branch, new ResponseCallback() {
			
			@SuppressWarnings("static-access")
			@Override
			public <T> void sucess(Type type, ResponseResult<T> result) {
				
				if (result.getCode().equals("0")){
					
					IBankCard card = (IBankCard) result.getData().getList().get(0);
					// bankCards must already have been filled by a successful loadBankCards. The
					// list is changed in place so that it holds only the updated card.
					bankCards.clear();
					bankCards.add(card);
					// The withdrawal starts right after the branch update succeeds, using the held
					// amount and cardId.
					withdrawCash();
					AppUtils.showToast("银行卡已更新");
				}else {
					
					AppUtils.showToast(result.getMessage());
				}
				
			}
			
			@Override
			public boolean isRefreshNeeded() {
				
				return false;
			}
			
			@Override
			public void error(ResponseError error) {
				
				AppUtils.showToast("网络连接失败");
				
			}
		});
	}
	
	public void loadBankCards(){
		
		IBankCardListRequest.findBankCards(new ResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void sucess(Type type, ResponseResult<T> result) {
				
				if(result.getCode().equals("0")){
					
					// Guards against a null data object, a null list or an empty list. Only the
					// first entry is read, and it is cast to IBankCardList.
					if (result.getData() != null && result.getData().getList() != null && !result.getData().getList().isEmpty()){
						
						IBankCardList cardList = (IBankCardList) result.getData().getList().get(0);
						bankCards = cardList.getBankCardList();
						if (bankCards != null){
							
							view.onDataLoaded();
						}else {
							
							AppUtils.showToast(result.getMessage());
							view.onDataError();
						}
					}else {
						
						AppUtils.showToast(result.getMessage());
						view.onDataError();
					}
				}else {
					
					AppUtils.showToast(result.getMessage());
					view.onDataError();
				}
				
			}
			
			// A network error only notifies the view. Unlike the failure branches above, no toast
			// is shown.
			@Override
			public void error(ResponseError error) {
				
				view.onDataError();
			}

			@Override
			public boolean isRefreshNeeded() {
				
				return false;
			}
		});
		
	}
	
	public void withdrawCash(){
		
		TransactionRequest.cash(amount, cardId, new ResponseCallback() {
			
			@Override
			public<T> void sucess(Type type, ResponseResult<T> result) {
				
				// The server message is shown for every response code. Only code "0" leaves the
				// page.
				AppUtils.showToast(result.getMessage());
				
				if(result.getCode().equals("0")){
					AppUtils.goBack();
				}
			}

			@Override
			public void error(ResponseError error) {
				
				view.onDataError();
			}

			@Override
			public boolean isRefreshNeeded() {
				
				return false;
			}
		});
	}

	public List<IBankCard> getBankCards() {
		return bankCards;
	}

	public void setBankCards(List<IBankCard> bankCards) {
		this.bankCards = bankCards;
	}

}
