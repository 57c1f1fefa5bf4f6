package com.sysalio.connected.social.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.internal.util.Logger;

/**
 * Generic view that contains one image and one text label.
 * */
public class IconTextView extends FrameLayout {
    private int mTextColor;
    private String mText;
    private Drawable mDefaulIcon;
    private ImageView mIvImage;
    private TextView mTvText;
    private final Logger sLogger = Logger.getLogger("IconTextView");

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        mDefaulIcon = a.getDrawable(R.styleable.IconTextView_defaultIcon);
        // The defaultText attribute has to be set in the layout XML, because its value is
        // converted with toString() right away.
        mText = a.getText(R.styleable.IconTextView_defaultText).toString();
        // If the attribute is absent, the text is white.
        mTextColor = a.getColor(R.styleable.IconTextView_textColor,
                Color.WHITE);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children here, so the lookups
        // below need tvText and ivImage in icontext_layout.
        View view = inflater.inflate(R.layout.icontext_layout,
                this);
        mTvText = (TextView) view.findViewById(R.id.tvText);
        mTvText.setTextColor(mTextColor);
        mTvText.setText(mText);
        mIvImage = (ImageView) view.findViewById(R.id.ivImage);

        // Without a defaultIcon attribute, the image view keeps whatever the layout declares.
        if (mDefaulIcon != null) {
            mIvImage.setImageDrawable(mDefaulIcon);
        }
    }

    /**
     * Set the resource id of the image view.
     * 
     * @param resId
     *            the resource identifier of the drawable.
     */
    public void setImage(int resId) {
        mIvImage.setImageResource(resId);
    }

    /**
     * Set the text to be displayed.
     * 
     * @param text
     *            The text to be displayed.
     */
    public void setText(String text) {
        sLogger.d("setText     %s", mTvText);
        mTvText.setText(text);
    }

    /**
     * The text displayed.
     * 
     * @return The text displayed.
     * 
     */
    public String getText() {
        // Returns what the label shows now, including text set later through setText, not just the
        // attribute default.
        return mTvText.getText().toString();
    }
}
