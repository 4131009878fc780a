/*
 * Each list item reports its view type and builds its own row view.
 */
package com.dortetro.investment.core.module;

import android.view.View;

/**是支持MultiTypeAdapter的接口。将可以在Adapter里面使用的Item实现此接口。
 */
public interface AdapterItem {
    int getViewType();
    View bindView(int viewType, View convertView);
}
