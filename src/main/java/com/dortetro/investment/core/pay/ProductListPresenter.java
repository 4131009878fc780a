/*
 * Loads a category's products one page at a time, 20 per page, filtered by category and financial
 * period. loadFirstPage restarts at page 1, and loadNextPage requests the following page until
 * totalPages is reached. Each successful reply replaces products with that page and records the
 * page count. Results and failures are reported to the listener through onDataLoaded and
 * onDataError.
 */
package com.dortetro.investment.core.pay;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseListDataResult;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.product.IProductRequest;

import java.lang.reflect.Type;
import java.util.List;

public class ProductListPresenter extends BaseResponseCallback {
    private DataListener view;
    private List<IProduct> products;
    private int categoryId = 1;
    /**
     * Sent as 0 with every request unless setFinancialPeriod changes it; a change applies from the
     * next request on.
     */
    private int financialPeriod = 0;

    private int totalPages = 0;
    private final int pageSize = 20;
    private int currentPage = 0;
    public ProductListPresenter(DataListener listener, int categoryId) {
        super(listener);
        this.view = listener;
        this.categoryId = categoryId;
    }

    public void loadFirstPage() {
        currentPage = 1;
        IProductRequest.findProListByCategoryIdAndFinancialPeriod(categoryId, financialPeriod, currentPage, pageSize, this);
    }

    /**
     * On the last page nothing is requested and the pull just ends. totalPages is 0 until the
     * first reply arrives, so no page advance happens before then.
     */
    public void loadNextPage() {
        if (currentPage >= totalPages) {
            view.onDataError();
            return;
        }
        // The page number advances before the request, so the reply to this call is for
        // currentPage. With totalPages at 3, calls made at pages 1 and 2 request pages 2 and 3,
        // and the call made at page 3 stops.
        currentPage++;
        IProductRequest.findProListByCategoryIdAndFinancialPeriod(categoryId, financialPeriod, currentPage, pageSize, this);
    }

    public boolean hasPreviousPage() {
        // True once any page after the first has been requested.
        return currentPage > 1;
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> result) {
        if (result.getCode().equals("0")) {
            ResponseListDataResult<T> listData = result.getData();
            if (listData != null) {
                // The list is replaced, not appended, so products holds only the latest page.
                products = (List<IProduct>) listData.getList();
                totalPages = (int) listData.getTotalPages();
                view.onDataLoaded();
            } else {
                view.onDataError();
                AppUtils.showToast(result.getMessage());
            }
        } else {
            view.onDataError();
            AppUtils.showToast(result.getMessage());
        }
    }

    @Override
    public void error(ResponseError error) {
        view.onDataError();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getFinancialPeriod() {
        return financialPeriod;
    }

    public void setFinancialPeriod(int financialPeriod) {
        this.financialPeriod = financialPeriod;
    }

    public List<IProduct> getProducts() {
        return products;
    }
}
