package com.dortetro.investment.core.account;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.core.BaseFragment;

/**
 * 我的 - 关于；用于显示关于界面
 */
@LayoutInject(layout = R.layout.about)
public class AboutFragment extends BaseFragment {

}
