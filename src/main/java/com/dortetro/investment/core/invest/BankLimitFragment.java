/*
 * Shows each bank's transfer limits in a list. onActivityCreated gives the presenter its quotas
 * from the fragment arguments, and initList connects a two-type adapter to the shared items list.
 * onDataLoaded then rebuilds that list as one title row followed by one row per quota.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.widget.ListView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.pay.QuotaPresenter;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.trade.PayInfo;
import com.veldevo.api.model.trade.Quota;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(layout = R.layout.bank_limit)
public class BankLimitFragment extends BaseFragment implements DataListener {
    @ViewInject(id = R.id.pull_refresh_list)
    private ListView listView;
    private QuotaPresenter presenter=new QuotaPresenter(this);
    private List<AdapterItem> items=new ArrayList<>();
    private MultiTypeAdapter adapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A "payInfo" argument wins. Without it, the "quota" argument must be present as a
        // QuotaList. With no arguments at all, the presenter keeps whatever quotas it already has.
        Bundle args=getArguments();
        if(args!=null){
            PayInfo payInfo=(PayInfo)args.getSerializable("payInfo");
            if (payInfo!=null) {
                presenter.setQuotas(payInfo.getQuotas());
            }
            else {
                QuotaList quotaList=(QuotaList)args.getSerializable("quota");
                presenter.setQuotas(quotaList.quotas);
            }
        }
        initList();
    }

    private void initList() {
        adapter=new MultiTypeAdapter();
        // The two types match the values set in onDataLoaded: 0 for the title and 1 for each bank.
        adapter.setViewTypeCount(2);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        // The quotas are already set from the arguments, so the rows are built right away without
        // a request.
        onDataLoaded();
    }

    @Override
    public void onDataLoaded() {
        // A null or empty quota list leaves the current rows untouched. The adapter holds this
        // same items list, so clearing and refilling it, then calling notifyDataSetChanged,
        // redraws the list. For example, three quotas give four rows.
        if (presenter.getQuotas()!=null&&!presenter.getQuotas().isEmpty()){
            items.clear();
            BankLimitAdapter title=new BankLimitAdapter();
            title.setViewType(0);
            items.add(title);
            for (Quota quota:presenter.getQuotas()
                 ) {
                BankLimitAdapter bankLimitAdapter=new BankLimitAdapter();
                bankLimitAdapter.setViewType(1);
                bankLimitAdapter.setQuota(quota);
                // The icon is looked up in AppConfig.bankIcons by the quota's bank code.
                bankLimitAdapter.setIconRes(AppConfig.bankIcons.get(quota.getBankCode()).intValue());
                items.add(bankLimitAdapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataError() {
        AppUtils.showToast("网络连接失败");
    }
}
