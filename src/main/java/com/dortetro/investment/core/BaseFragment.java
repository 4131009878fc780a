/*
 * Gives every page the same lifecycle: it inflates and injects its layout once, attaches a title
 * bar when the layout has one, records itself as the current page on resume and clears prompts on
 * pause. Back handling is a chain. The title bar's left button and the activity's back key both
 * ask handleBackPressed, which asks onBackPressed, which combines isBackEnabled and canGoBack.
 * Only a false result lets the page leave.
 */
package com.dortetro.investment.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.module.HeadRef;
import com.dortetro.investment.core.module.TitleBarFragment;
import com.dortetro.investment.core.module.TitleBarListener;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;

/**
 * 所有页面的基类：注入布局，绑定标题栏，记录当前页面，提供返回和标题栏按钮的默认处理
 */
public class BaseFragment extends Fragment implements TitleBarListener {

    /**
     * 布局中有 head_layout 时的标题栏，否则为 null
     */
    protected TitleBarFragment titleBar;

    /**
     * The injected layout. A page that comes back from the back stack gets the same views again,
     * so its injected fields stay valid.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the page comes back, the reused view may still sit in its old container; it is
        // detached there because a view can have only one parent.
        if (rootView == null) {
            rootView = InjectProcessor.inject(this, inflater, container);
            // The cast assumes that head_layout, when present, is a HeadRef.
            HeadRef head = (HeadRef) rootView.findViewById(R.id.head_layout);
            if (head != null) {
                titleBar = AppUtils.bindTitleBar(head, this, this);
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Child fragments such as the title bar are not pages.
        if (getParentFragment() == null) {
            AppConfig.currentPage = this;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearPrompts();
    }

    /**
     * 返回键。返回 true 表示已处理，否则由 MainActivity 退回上一页
     */
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    /**
     * Pages that navigate themselves return true. By default back is only held here when the page
     * does not allow it.
     */
    public boolean onBackPressed() {
        // true (back held) when back is disabled or canGoBack is false; with both defaults true
        // the result is false, so the page goes back.
        return !isBackEnabled() || !canGoBack();
    }

    public boolean canGoBack() {
        return true;
    }

    public boolean isBackEnabled() {
        return true;
    }

    /**
     * 退回上一页
     */
    public void onBack() {
        AppUtils.goBack();
    }

    /**
     * 标题栏右侧的关闭按钮
     */
    public void onClose() {
    }

    /**
     * 标题栏右侧的帮助按钮
     */
    public void showHelp() {
    }

    /**
     * 标题栏左侧按钮：与返回键相同
     */
    @Override
    public void onLeftClick() {
        // Same rule as the back key: the page leaves only when no override has held it.
        if (!handleBackPressed()) {
            onBack();
        }
    }

    /**
     * 标题栏右侧按钮：帮助或关闭，由页面覆写其中之一
     */
    @Override
    public void onRightClick() {
        // Both hooks run on every tap; each is empty here, so a page overrides the one it uses.
        showHelp();
        onClose();
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    /**
     * Called when the page pauses; pages clear their own prompts here.
     */
    public void clearPrompts() {
    }
}
