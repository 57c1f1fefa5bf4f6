package com.sysalio.widget.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

/**
 * Header of any popup: image (left) + title
 */
public class PopupHeaderImgLS1 extends LayoutBase {

	/***********************************************************
	 * constructors + init
	 ***********************************************************/

	/**
	 * standard constructor
	 * 
	 * @param context
	 *            the context
	 */
	public PopupHeaderImgLS1(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * constructor with attributes
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set
	 */
	public PopupHeaderImgLS1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * constructor with attributes
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set
	 * @param defStyle
	 *            the default style
	 */
	public PopupHeaderImgLS1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 1-time initialization
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the optional attribute set (used by the other constructors)
	 */
	private void init(Context context, AttributeSet attrs) {
		// inflate the layout for this element
		LayoutInflater.from(context).inflate(R.layout.popup_header_imgl_s1,
				this, true);
		// Without XML attributes, only the theme supplies the a4a values.
		if (attrs != null) {
			mTypedArray = context.obtainStyledAttributes(attrs,
					R.styleable.a4a);
		} else {
			mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
		}
		// Both setters run before recycle() because, when given null, they fall back to values
		// read from mTypedArray.
		setTitleSlot(null);
		setIcon(null);
		mTypedArray.recycle();
		mTypedArray = null;
	}

	/***********************************************************
	 * instance methods
	 ***********************************************************/

	/**
	 * sets the title text
	 * 
	 * @param titleslot
	 *            the text to be shown
	 */
	public void setTitleSlot(String titleslot) {
		// If the inflated layout has no title_slot view, the call changes nothing.
		TextView titleTextView = (TextView) findViewById(R.id.title_slot);
		if (titleTextView != null) {
			String text = titleslot;
			// Fallback order: the argument, then the title_slot attribute, then the class's simple
			// name "PopupHeaderImgLS1", so the title is never left blank.
			if (text == null && mTypedArray != null) {
				text = mTypedArray.getString(R.styleable.a4a_title_slot);
			}
			if (text == null) {
				text = this.getClass().getSimpleName();
			}
			titleTextView.setText(text);
		}
	}

	/**
	 * sets the icon drawable
	 * 
	 * @param drawable
	 *            the drawable to be shown
	 */
	public void setIcon(Drawable drawable) {
		Drawable img = drawable;
		ImageView imageImageView = (ImageView) findViewById(R.id.image_slot);
		if (imageImageView != null) {
			// Fallback order: the argument, then the image_slot attribute, then ERROR_ICON.
			if (img == null && mTypedArray != null) {
				img = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
			}
			if (img != null) {
				imageImageView.setImageDrawable(img);
			} else {
				imageImageView.setImageResource(ERROR_ICON);
			}
		}
	}

	/**
	 * sets the icon bitmap, ie a ByteStream bitmap to be drawn
	 * 
	 * @param bytestream
	 *            the bitmap as ByteStream
	 */
	public void setIconRaw(byte[] bytestream) {
		// BitmapFactory returns null for bytes it cannot decode, and that case shows ERROR_ICON.
		SoftReference<Bitmap> img = new SoftReference<Bitmap>(
				BitmapFactory.decodeByteArray(bytestream, 0, bytestream.length));
		ImageView imageImageView = (ImageView) findViewById(R.id.image_slot);
		if (imageImageView != null) {
			if (img.get() != null) {
				imageImageView.setImageBitmap(img.get());
			} else {
				imageImageView.setImageResource(ERROR_ICON);
			}
		}
	}

	/***********************************************************
	 * static methods
	 ***********************************************************/

	/**
	 * creates a view for this widget with their default layout
	 * 
	 * @param context
	 *            the context
	 * @param convertView
	 *            the view to convert (or null)
	 * @param title
	 *            the title to set
	 * @param img
	 *            the image to set
	 * @return a view containing the widget (either new or modified)
	 */
	public static View createView(Context context, View convertView, String title, byte[] img) {
		View v = convertView;
		ViewHolder h = null;
		// A convertView passed in must come from an earlier call to this method, because its tag
		// is read back as a ViewHolder.
		if (v == null) {
			// No parent is given, so the caller attaches the returned view and layout params from
			// the XML root are not applied.
			v = LayoutInflater.from(context).inflate(R.layout.popup_header_imgl_s1, null);
			h = new ViewHolder();
			// create holder for later reuse
			h.title_slot = (TextView) v.findViewById(R.id.title_slot);
			h.image_slot = (ImageView) v.findViewById(R.id.image_slot);
			v.setTag(h);
		} else {
			// reuse holder
			h = (ViewHolder) v.getTag();
		}
		// A null title shows the car_application_name_invalid string, not the class name that
		// setTitleSlot uses.
		if (title == null) {
			h.title_slot.setText(v.getContext().getString(R.string.car_application_name_invalid));
		} else {
			h.title_slot.setText(title);
		}
		if (img == null) {
			h.image_slot.setImageResource(ERROR_ICON);
		} else {
			Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
			if (bmp != null) {
				h.image_slot.setImageBitmap(bmp);
			} else {
				h.image_slot.setImageResource(ERROR_ICON);
			}
		}
		return v;
	}

	/***********************************************************
	 * internal classes etc
	 ***********************************************************/

	/**
	 * the view holder for more efficient mapping of the content to the view<br>
	 * (but less code readability due to indirections)
	 */
	private static class ViewHolder {
		TextView title_slot;
		ImageView image_slot;
	}
}
