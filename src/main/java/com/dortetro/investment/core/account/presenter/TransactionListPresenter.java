/*
 * Pages through the user's transactions for a TransactionFragment, twenty per request, using the
 * presenter itself as the callback for both reload and loadNextPage. pageNo is advanced before a
 * request and stepped back, never below 1, when the reply fails or is empty. Each successful reply
 * replaces transactions and refreshes totalPages.
 */
package com.dortetro.investment.core.account.presenter;

import android.os.Handler;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.TransactionFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.trade.Transaction;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.trade.TransactionRequest;

import java.lang.reflect.Type;
import java.util.List;

public class TransactionListPresenter extends BaseResponseCallback {

    private TransactionFragment view;
    private int pageNo = 1;
    private int pageSize = 20;
    private List<Transaction> transactions;
    private Handler handler = new Handler();
    /**
     * Zero until a page has loaded, so a loadNextPage before then takes the clamp path and sets
     * pageNo to 0.
     */
    private long totalPages;

    public TransactionListPresenter(DataListener view) {
        super(view);
        this.view = (TransactionFragment)view;
    }

    public void reload() {
        pageNo = 1;
        TransactionRequest.getTransaction(pageNo, pageSize, this);
    }

    public boolean hasPreviousPage() {
        return pageNo > 1;
    }

    public void loadNextPage() {
        pageNo++;
        if (pageNo > totalPages) {
            // Clamps back to the last page. For example, totalPages 4 and pageNo 4 gives 5, then
            // 4, and one second later the "no more records" toast appears with onDataError.
            pageNo = (int)totalPages;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast("没有更多记录了");
                    view.onDataError();
                }
            }, 1000);
        } else {
            TransactionRequest.getTransaction(pageNo, pageSize, this);
        }
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> obj) {
        if (obj.getCode().equals("0")) {
            if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                transactions = (List<Transaction>) obj.getData().getList();
                view.onDataLoaded();
                // totalPages is updated after onDataLoaded, so during that callback it still holds
                // the previous value.
                totalPages = obj.getData().getTotalPages();
            } else {
                // A page that did not load is asked for again by the next pull-up.
                pageNo = Math.max(1, pageNo - 1);
                view.onDataError();
                AppUtils.showToast("暂无数据");
            }
        } else {
            pageNo = Math.max(1, pageNo - 1);
            AppUtils.showToast(obj.getMessage());
            view.onDataError();
        }
    }

    @Override
    public void error(ResponseError obj) {
        // A failed reload keeps pageNo at 1, since Math.max(1, 0) is 1.
        pageNo = Math.max(1, pageNo - 1);
        AppUtils.showToast("网络连接失败");
        view.onDataError();
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }
}
