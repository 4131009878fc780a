/*
 * Loads the detail of one product record by id and hands it to a TreasureDetailFragment. The
 * caller sets recordId and calls loadDetail, and the presenter acts as its own callback. It keeps
 * the first record of the response in proRecord before calling onDataLoaded, so the view can read
 * it back through getProRecord.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.TreasureDetailFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.product.IProRecord;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.product.IProRecordRequest;

import java.lang.reflect.Type;

public class ProRecordDetailPresenter extends BaseResponseCallback {

    private TreasureDetailFragment view;
    private int recordId;
    private IProRecord proRecord;

    public ProRecordDetailPresenter(DataListener view) {
        super(view);
        this.view = (TreasureDetailFragment) view;
    }

    /**
     * Sends whatever recordId holds, which is 0 if setRecordId was never called.
     */
    public void loadDetail() {
        IProRecordRequest.proRecordDetail(recordId, this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> obj) {
        // Any code other than "0" toasts the server message. A "0" code with a missing or empty
        // list toasts "暂无数据" (no data) instead.
        if (obj.getCode().equals("0")) {
            if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                // Only the first element is kept; any further ones are ignored.
                proRecord = (IProRecord) obj.getData().getList().get(0);
                if (proRecord != null) {
                    view.onDataLoaded();
                } else {
                    view.onDataError();
                    AppUtils.showToast("暂无数据");
                }
            } else {
                view.onDataError();
                AppUtils.showToast("暂无数据");
            }
        } else {
            AppUtils.showToast(obj.getMessage());
            view.onDataError();
        }
    }

    /**
     * Network errors go to BaseResponseCallback's handling, and the view closes its dialog.
     */
    @Override
    public void error(ResponseError obj) {
        super.error(obj);
        view.onDataError();
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public IProRecord getProRecord() {
        return proRecord;
    }

    public void setProRecord(IProRecord proRecord) {
        this.proRecord = proRecord;
    }
}
