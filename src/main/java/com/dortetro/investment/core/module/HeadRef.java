package com.dortetro.investment.core.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortetro.investment.R;

public class HeadRef extends FrameLayout {
    public int leftType = 0;
    public int rightType = 0;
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
        leftType = typedArray.getInt(0, 0);
        rightType = typedArray.getInt(4, 0);
        leftVisibility = typedArray.getInt(1, 0);
        rightVisibility = typedArray.getInt(5, 0);
        titleVisibility = typedArray.getInt(8, 1);
        titleStyle = typedArray.getInt(11, 1);
        leftText = typedArray.getString(2);
        rightText = typedArray.getString(6);
        titleText = typedArray.getString(9);
        leftDrawable = typedArray.getDrawable(3);
        rightDrawable = typedArray.getDrawable(7);
        backgroundDrawable = typedArray.getDrawable(10);
        typedArray.recycle();
    }


}
