/*
 * Pages through the user's product records for a MyTreasureFragment, twenty per request. reload
 * fetches page 1 and loadNextPage fetches the page after pageNo. Each successful response replaces
 * proRecords with that page's list, refreshes totalPages and then calls onDataLoaded, so the view
 * reads getProRecords. Both requests use their own anonymous ResponseCallback rather than the
 * presenter, so this class's inherited callback methods are not involved. pageNo is the one piece
 * of shared state: it is moved before a request is sent and stepped back when that request fails.
 */
package com.dortetro.investment.core.account.presenter;

import android.os.Handler;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.MyTreasureFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.product.IProRecord;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.product.IProRecordRequest;

import java.lang.reflect.Type;
import java.util.List;

public class ProRecordListPresenter extends BaseResponseCallback {

    private int pageNo = 1;
    private int pageSize = 20;
    private List<IProRecord> proRecords;
    private MyTreasureFragment view;
    /**
     * Created with the presenter, so the delayed "no more records" message is posted to the Looper
     * of the thread that constructed it.
     */
    private Handler handler = new Handler();
    /**
     * Zero until the first successful load; loadNextPage compares pageNo against it.
     */
    private long totalPages;

    public ProRecordListPresenter(DataListener view) {
        super(view);
        this.view = (MyTreasureFragment)view;
    }

    public void reload() {
        // pageNo is reset before sending. Failures here leave it at 1 and keep the old proRecords.
        pageNo = 1;
        IProRecordRequest.findProRecordList(pageNo, pageSize, new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> obj) {
                if (obj.getCode().equals("0")) {
                    if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                        // The list is replaced, not appended, so the view sees only the latest
                        // page.
                        proRecords = (List<IProRecord>) obj.getData().getList();
                        totalPages = obj.getData().getTotalPages();
                        view.onDataLoaded();
                    } else {
                        view.onDataError();
                        AppUtils.showToast("暂无数据");
                    }
                } else {
                    AppUtils.showToast(obj.getMessage());
                    view.onDataError();
                }
            }
            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
            @Override
            public void error(ResponseError error) {
                view.onDataError();
                AppUtils.showToast("网络连接失败");
            }
        });
    }

    public boolean hasPreviousPage() {
        return pageNo > 1;
    }

    /**
     * pageNo is advanced before the check and undone on failure. Past the last page it is clamped
     * back. For example, with totalPages 3 and pageNo 3, it becomes 4 and then 3, and after 1000
     * ms "no more records" is shown with onDataError. Before any successful load totalPages is 0,
     * so the clamp sets pageNo to 0.
     */
    public void loadNextPage() {
        pageNo++;
        if (pageNo > totalPages) {
            pageNo = (int)totalPages;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast("没有更多记录了");
                    view.onDataError();
                }
            }, 1000);
        } else {
            IProRecordRequest.findProRecordList(pageNo, pageSize, new ResponseCallback() {
                @Override
                public <T> void sucess(Type type, ResponseResult<T> obj) {
                    if (obj.getCode().equals("0")) {
                        if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                            // Success keeps the advanced pageNo and also refreshes totalPages,
                            // which can move the stop point for the next call.
                            proRecords = (List<IProRecord>) obj.getData().getList();
                            totalPages = obj.getData().getTotalPages();
                            view.onDataLoaded();
                        } else {
                            // Undoing the increment makes a following loadNextPage ask for the
                            // same page again. For example, pageNo 2 becomes 3, an empty reply
                            // arrives, and pageNo returns to 2. No toast is shown on this branch,
                            // unlike in reload.
                            pageNo--;
                            view.onDataError();
                        }
                    } else {
                        pageNo--;
                        AppUtils.showToast(obj.getMessage());
                        view.onDataError();
                    }
                }
                @Override
                public boolean isRefreshNeeded() {
                    return false;
                }
                @Override
                public void error(ResponseError error) {
                    pageNo--;
                    view.onDataError();
                    AppUtils.showToast("网络连接失败");
                }
            });
        }
    }

    public List<IProRecord> getProRecords() {
        return proRecords;
    }

    public void setProRecords(List<IProRecord> proRecords) {
        this.proRecords = proRecords;
    }
}
