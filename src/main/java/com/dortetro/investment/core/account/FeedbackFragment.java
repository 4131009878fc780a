/*
 * Lets the user type feedback of up to 150 characters, shows how many remain, and submits
 * non-empty text through FeedbackPresenter. The optional "type" argument is passed to the
 * presenter before the length watcher is attached, so a submission carries the type given when the
 * fragment was opened. Network failures come back through onDataError as a toast, and success
 * needs no action on this screen.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.FeedbackPresenter;
import com.dortetro.investment.utils.AppUtils;

/**
 * 我的 - 用户反馈；用于显示用户反馈界面
 */
@LayoutInject(layout = R.layout.feedback)
public class FeedbackFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.feedback_input)
    private EditText feedbackInput;
    @ViewInject(id = R.id.feedback_note)
    private TextView feedbackNote;

    private FeedbackPresenter presenter = new FeedbackPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getString gives null when the bundle holds no "type", and the presenter then
            // receives null.
            presenter.setType(args.getString("type"));
        }
        // 显示剩余可输入字符数
        watchInputLength();
    }

    /**
     * The watcher updates the remaining-count note on every change and trims input that goes past
     * the limit.
     */
    private void watchInputLength() {
        feedbackInput.addTextChangedListener(new TextWatcher() {
            /**
             * 可输入文本的最大个数
             */
            private final int maxLength = 150;
            /**
             * 记录光标的位置
             */
            private int selectionStart;
            private int selectionEnd;

            /**
             * 改变前的文本
             */
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept for the limit check in afterTextChanged.
                lastText = s;// 记录改变前的文本

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count comes from the current length. For example, 140 characters gives
                // "您还可以输入10字" and 151 gives -1 until the trim below runs.
                feedbackNote.setText("您还可以输入" + (maxLength - s.length()) + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = feedbackInput.getSelectionStart();
                selectionEnd = feedbackInput.getSelectionEnd();
                // When over the limit, the character just before the cursor is removed and the
                // text is set again with the cursor put back at its old index.
                if (lastText.length() > maxLength) {
                    AppUtils.showToast("您输入的字数已经超过了限制！");
                    // 对光标前一个字符执行删除
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText calls this watcher again, which overwrites selectionStart, so the
                    // value is copied first.
                    int tempSelection = selectionStart;
                    feedbackInput.setText(s);
                    feedbackInput.setSelection(tempSelection);
                }
            }
            });
    }


    @Override
    public void onBack() {
        AppUtils.dismissToast();
        super.onBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.dismissToast();
    }

    @OnClick(id = R.id.feedback_commit)
    public void commitClick(View v) {
        AppUtils.dismissToast();
        // 提交反馈
        if (!TextUtils.isEmpty(feedbackInput.getText().toString())) {
            presenter.feedback(feedbackInput.getText().toString());
        } else {
            AppUtils.showToast("您还没有提供宝贵意见");
        }
    }

    /**
     * A successful submission needs no change on this screen.
     */
    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onDataError() {
        AppUtils.showToast("网络连接失败");
    }

}
