/*
 * Serves a list of AdapterItem rows to a ListView, asking each item for its view type and letting
 * it build its own row; the caller sets how many view types exist.
 */
package com.dortetro.investment.core.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView多类型的Adapter
 */
public class MultiTypeAdapter extends BaseAdapter {

    private List<AdapterItem> items;
    /**
     * Defaults to one type; every item's getViewType must lie between 0 and this count minus one,
     * as ListView requires.
     */
    private int viewTypeCount = 1;
    private int currentViewType = 0;

    /**
     * Keeps the given list reference; callers notify the adapter after setting or changing it.
     */
    public void setItems(List<AdapterItem> data) {
        this.items = data;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && !items.isEmpty() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentViewType = getItemViewType(position);
        // convertView is a recycled row of the same view type, or null, so bindView can reuse it.
        return items != null && !items.isEmpty() ? items.get(position).bindView(currentViewType,
                convertView) : convertView;
    }

    /**
     * 获取列表设置的不同数据类型的个数。
     *
     * @return List中数据类型的个数
     */
    public int getConfiguredViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * 设置列表设置的不同数据类型的个数。传入的参数不能小于设置类型的最大值
     *
     * @param count 需要配置的数据类型个数
     */
    public void setViewTypeCount(int count) {
        this.viewTypeCount = count;
    }
}
