/*
 * Reads the "head" styleable attributes of a title bar declared in XML into public fields, which
 * TitleBarFragment later turns into its title bar views.
 */
package com.dortetro.investment.core.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortetro.investment.R;

public class HeadRef extends FrameLayout {
    /**
     * For each side, type 0 shows text and 1 shows a drawable; visibility 0 hides the side and 1
     * shows it.
     */
    public int leftType = 0;
    public int rightType = 0;
    /**
     * Unlike the sides, title visibility 0 shows the title and 1 hides it.
     */
    public int titleVisibility = 0;
    public int titleStyle = 0;
    public String leftText ="";
    public String rightText = "";
    public String titleText = "";
    public int leftVisibility = 0;
    public int rightVisibility = 0;
    public Drawable leftDrawable;
    public Drawable rightDrawable;
    public Drawable backgroundDrawable;

    public HeadRef(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.head);
        leftType = typedArray.getInt(R.styleable.head_left1Type, 0);
        rightType = typedArray.getInt(R.styleable.head_right1Type, 0);
        leftVisibility = typedArray.getInt(R.styleable.head_left2Visibility, 0);
        rightVisibility = typedArray.getInt(R.styleable.head_right2Visibility, 0);
        // Defaults make both sides text and hidden, keep the title hidden, and set titleStyle to
        // 1.
        titleVisibility = typedArray.getInt(R.styleable.head_title1Visibility, 1);
        titleStyle = typedArray.getInt(R.styleable.head_title4Style, 1);
        // getString and getDrawable give null for attributes that are not set, so these fields,
        // including the texts initialised to "", can end up null.
        leftText = typedArray.getString(R.styleable.head_left3Text);
        rightText = typedArray.getString(R.styleable.head_right3Text);
        titleText = typedArray.getString(R.styleable.head_title2Text);
        leftDrawable = typedArray.getDrawable(R.styleable.head_left4Drawable);
        rightDrawable = typedArray.getDrawable(R.styleable.head_right4Drawable);
        backgroundDrawable = typedArray.getDrawable(R.styleable.head_title3Background);
        // The TypedArray must be recycled after the last read and not used afterwards.
        typedArray.recycle();
    }


}
