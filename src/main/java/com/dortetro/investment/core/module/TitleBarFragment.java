/*
 * Builds a title bar from a HeadRef's attributes once the activity is created, and forwards taps
 * on its left and right areas to a TitleBarListener. The left side shows text or a background
 * drawable, the right side text or an image, and the title its text; each side's visibility also
 * sets its container. Setters let the host change the title and visibility later. When the
 * fragment is created through the no-argument constructor, as the system does on recreation, there
 * is no HeadRef or listener, so the bar keeps its layout defaults and taps do nothing.
 */
package com.dortetro.investment.core.module;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;

@SuppressLint("ValidFragment")
@LayoutInject(layout = R.layout.include_head_layout)
public class TitleBarFragment extends BaseFragment {

    @ViewInject(id = R.id.titlebar_left)
    private TextView leftView;
    @ViewInject(id = R.id.titlebar_title)
    private TextView titleView;
    @ViewInject(id = R.id.titlebar_right)
    private TextView rightTextView;
    @ViewInject(id = R.id.titlebar_right_img)
    private ImageView rightImageView;
    @ViewInject(id = R.id.titlebar_left_layout)
    private LinearLayout leftLayout;
    @ViewInject(id = R.id.titlebar_right_layout)
    private LinearLayout rightLayout;
    @ViewInject(id = R.id.head_bg_layout)
    private LinearLayout backgroundLayout;

    private HeadRef headRef;
    private TitleBarListener listener;

    public TitleBarFragment() {
        super();
    }

    public TitleBarFragment(HeadRef headRef, TitleBarListener listener) {
        this.headRef = headRef;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyHead();
    }

    /**
     * Relies on the injected views being set; values other than 0 and 1 leave the matching views
     * as the layout defines them.
     */
    private void applyHead() {
        if (headRef == null)
            return;
        if (headRef.leftType == 0) {
            leftView.setText(headRef.leftText);
        } else if (headRef.leftType == 1) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                leftView.setBackground(headRef.leftDrawable);
            } else {
                leftView.setBackgroundDrawable(headRef.leftDrawable);
            }
        }
        if (headRef.leftVisibility == 0) {
            leftView.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
        } else if (headRef.leftVisibility == 1) {
            leftView.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
        }

        if (headRef.rightType == 0) {
            rightTextView.setText(headRef.rightText);
        } else if (headRef.rightType == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rightImageView.setImageDrawable(headRef.rightDrawable);
            } else {
                rightImageView.setImageDrawable(headRef.rightDrawable);
            }
        }
        if (headRef.rightVisibility == 0) {
            rightImageView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        } else if (headRef.rightVisibility == 1) {
            // Only the view matching rightType is shown; the other keeps its layout visibility.
            if (headRef.rightType == 0) {
                rightTextView.setVisibility(View.VISIBLE);
            } else if (headRef.rightType == 1) {
                rightImageView.setVisibility(View.VISIBLE);
            }
            rightLayout.setVisibility(View.VISIBLE);
        }

        // Title visibility is reversed from the sides: 0 shows the title with titleText, 1 hides
        // it.
        if (headRef.titleVisibility == 0) {
            titleView.setText(headRef.titleText);
            titleView.setVisibility(View.VISIBLE);
        } else if (headRef.titleVisibility == 1) {
            titleView.setVisibility(View.GONE);
        }

        // With no background attribute, the layout's own background stays.
        if (headRef.backgroundDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundLayout.setBackground(headRef.backgroundDrawable);
            } else {
                backgroundLayout.setBackgroundDrawable(headRef.backgroundDrawable);
            }
        }
    }

    /**
     * Bound to the whole left container, not only the text view.
     */
    @OnClick(id = R.id.titlebar_left_layout)
    public void leftClick(View v) {
        if (listener != null) {
            listener.onLeftClick();
        }
    }

    @OnClick(id = R.id.titlebar_right_layout)
    public void rightClick(View v) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    /**
     * Replaces any text applyHead set but leaves visibility alone, so the title stays hidden if
     * titleVisibility was 1.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /**
     * Shares rightLayout with setRightTextVisibility, so the last of the two calls decides whether
     * the right container shows.
     */
    public void setRightVisibility(int visibility) {
        if (rightImageView != null) {
            rightImageView.setVisibility(visibility);
            rightLayout.setVisibility(visibility);
        }
    }

    /**
     * Hides or shows the text view and its container together; does nothing before the views are
     * injected.
     */
    public void setLeftVisibility(int visibility) {
        if (leftView != null) {
            leftView.setVisibility(visibility);
            leftLayout.setVisibility(visibility);
        }
    }

    /**
     * 右边文字
     */
    public void setRightTextVisibility(int visibility) {
        if (rightTextView != null) {
            rightTextView.setVisibility(visibility);
            rightLayout.setVisibility(visibility);
        }
    }
}
