package com.sysalio.connected.social.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.connected.social.R;

public class MyRatingBar extends LinearLayout {
    private LinearLayout mViewGroup;
    private TextView mTvText;
    private final int MAX_NUM = 5;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as the root, inflate returns this view, so mViewGroup is the bar itself.
        mViewGroup = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.ratingbar, this);
        mTvText = (TextView) mViewGroup.findViewById(R.id.tvText);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    /**
     * Ratings above MAX_NUM are capped; zero or negative values highlight no stars. The first
     * child has to be a LinearLayout of MAX_NUM ImageViews.
     */
    public void setRating(int num) {
        if (num > MAX_NUM) {
            num = MAX_NUM;
        }
        LinearLayout viewGroup = (LinearLayout) mViewGroup.getChildAt(0);
        System.out.println("count:" + viewGroup.getChildCount());
        // The first num stars are filled, the ones above them empty.
        for (int i = 1; i <= MAX_NUM; i++) {
            ImageView iv = (ImageView) viewGroup.getChildAt(i - 1);
            iv.setImageResource(i <= num ? R.drawable.ico_star_cur : R.drawable.ico_star);
        }
    }

}
