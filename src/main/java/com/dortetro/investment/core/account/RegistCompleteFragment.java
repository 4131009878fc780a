/*
 * Shows the final registration screen with an optional award text taken from the fragment
 * arguments, and an OK button that returns to the home screen; back navigation is always allowed.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.utils.AppUtils;

@LayoutInject(layout = R.layout.regist_complete)
public class RegistCompleteFragment extends BaseFragment {
    @ViewInject(id = R.id.regist_complete_award)
    private TextView awardTv;
    @ViewInject(id = R.id.regist_complete_award_note)
    private LinearLayout awardNoteLayout;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Bundle arguments = getArguments();
        // Without arguments neither branch runs, so the award text and note keep whatever the
        // inflated layout shows.
        if (arguments != null) {
            String tips = arguments.getString("award");
            if (!TextUtils.isEmpty(tips)) {
                awardTv.setText(tips);
            }
            else {
                // INVISIBLE rather than GONE keeps the note's space in the layout, so the screen
                // does not shift when no award text is given.
                awardNoteLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(id = R.id.regist_complete_ok)
    public void okBtnClick(View v) {
        AppUtils.goHome();
    }
    
    @Override
    public boolean canGoBack() {
        return true;
    }
}
