package com.sysalio.connected.social.hmi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.CommonVenue.EventType;
import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.feature.hotel.Hotel;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;
import com.sysalio.connected.ui.widget.CarListItemCell.ItemCellType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Each row is four columns in the order of getItemCellTypes: icon bytes, two-line text, distance
 * text and an image id.
 */
public class TravelAdapter extends CarListAdapter<CommonVenue> {
	private final Logger sLogger = Logger.getLogger("TravelAdapter");
	private final Context mContext;
	
	public TravelAdapter() {
	    mContext = SocialCarApplication.mContext;
	}

	public TravelAdapter(List<CommonVenue> data) {
		super(data);
		mContext = SocialCarApplication.mContext;
	}

	@Override
	public CarListItemCell.ItemCellType[] getItemCellTypes() {
		// This order must match the array built in itemToArray and the count of 4 in
		// getColumnCount.
		return new ItemCellType[] {
		        ItemCellType.CELLTYPE_IMAGE_STREAM,
				ItemCellType.CELLTYPE_TEXT_STRING,
				ItemCellType.CELLTYPE_TEXT_STRING,
				ItemCellType.CELLTYPE_IMAGE_ID  };
	}

	@Override
	public Object[] itemToArray(int index) {
		CommonVenue commonVenue = getItem(index);

		String txt = null;
		int distanceImgID = 0;
        String address = mContext.
                getString(R.string.address);
        String time = mContext.
                getString(R.string.time);
		// The casts below assume the event type matches the venue subclass. A mismatch throws
		// ClassCastException.
		switch (commonVenue.getEventType()) {
		case EVENT_TYPE_RESTAURANT:
			distanceImgID = CarR.drawable.ICON_RESTAURANT;
			// The localized label is joined into the format string itself, so a '%' in it would be
			// read as a format specifier.
			txt = String.format("%s\n" + address + ":%s", commonVenue.getName(),
					commonVenue.getAddress());
			break;
		case EVENT_TYPE_HOTEL:
			Hotel hotel = (Hotel) commonVenue;
			distanceImgID = CarR.drawable.ICON_HOTEL;
			String score = mContext.getString(R.string.score);
			score = String.format(score, hotel.getAvg_rating());
			String price = mContext.getString(R.string.price);
			price = String.format(price, (int) hotel.getPrice());
			// With no tag, the second line starts with a single space where the tag would be.
			if (TextUtils.isEmpty(hotel.getTag())) {
				txt = hotel.getName() + "\n" + " " + score + "  " + price;
			} else {
				txt = hotel.getName() + "\n" + hotel.getTag() + " " + score
						+ "  " + price;
			}
			break;
		case EVENT_TYPE_MOVIE:
			Cinema h = (Cinema) commonVenue;
			distanceImgID = CarR.drawable.ICON_MOVIE;
			txt = String.format("%s\n" + address + ":%s", h.getName(), h.getAddress());
			break;
		case EVENT_TYPE_ACTIVITY:
			distanceImgID = CarR.drawable.ICON_SHOW;
			com.sysalio.connected.social.feature.hactivity.HActivity activity = (HActivity) commonVenue;
			txt = String.format("%s\n" + time + ":%s-%s", commonVenue.getName(), activity.getBeginTime(),
			        activity.getEndTime());
			break;
		default:
			distanceImgID = CarR.drawable.A4A_APP_RHMI_ICON;
			txt = "unknow";
		}
		// When no image data has been loaded yet, a bundled icon for the event type is shown
		// instead.
		byte[] bitmapBytes = commonVenue.getsImage() == null ? null
				: commonVenue.getsImage().getImgData();
		if (bitmapBytes == null) {
			bitmapBytes = getDefaultIcon(commonVenue.getEventType());
		}
		
		String dist = convertDistance(commonVenue.getDistance());

		return new Object[] { bitmapBytes, txt, dist, distanceImgID };
	}

	@Override
	public int getColumnCount() {
		return 4;
	}
	/**
	 * Below 1000 the value is shown as whole metres, and from 1000 up as kilometres: 850.7 gives
	 * 850, 2500 passes 2.5. Zero, negative and NaN give an empty string.
	 */
	private String convertDistance (float distance) {
		String distance_temp = "";
		if (distance > 0 && distance < 1000) {
			distance_temp = String.format(
					mContext.getString(R.string.metre_d),
					(int) distance);
		} else if (distance >= 1000) {
			distance_temp = String.format(
					mContext.getString(R.string.kilometre), distance / 1000);
		}
		return distance_temp;
	}

	/**
	 * Types without a bundled icon get a one-byte array, the same placeholder as on a read
	 * failure.
	 */
	protected byte[] getDefaultIcon(EventType type) {
		String fileName;
		switch (type) {
		case EVENT_TYPE_RESTAURANT:
			fileName = "icon_restaurant_100.png";
			break;
		case EVENT_TYPE_MOVIE:
			fileName = "icon_movie_100.png";
			break;
		case EVENT_TYPE_HOTEL:
			fileName = "icon_hotel_100.png";
			break;
		case EVENT_TYPE_ACTIVITY:
			fileName = "icon_show_100.png";
			break;
		case EVENT_TYPE_PARKING:
			fileName = "icon_park_100.png";
			break;
		case EVENT_TYPE_GAS:
			fileName = "icon_petrol_100.png";
			break;
		case EVENT_TYPE_WEATHER:
		case EVENT_TYPE_WEIBO_FRIEND:
			fileName = "icon_avatar_100.png";
			break;
		default:
			return new byte[1];
		}

		InputStream inputStream = null;
		byte[] bitmapBytes = null;
		try {
			inputStream = SocialCarApplication.mContext.getResources()
					.getAssets().open("png/" + fileName);
			// Icons are scaled to 80x80, the same size updateItemByIndex uses.
			bitmapBytes = ImageUtil.resizeToByteArray(inputStream, 80.0f, 80.0f);
		} catch (IOException e) {
			sLogger.e(e.getMessage());
			e.printStackTrace();
			// a one-byte placeholder stands for "no image"
			return new byte[1];
		}finally{
			// Runs on both the success and failure paths. A failing close is only printed and does
			// not change the result.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmapBytes;
	}
	
	/**
	 * A null or empty scaling result leaves the item unchanged. An existing SocialImage is reused
	 * rather than replaced.
	 */
	public void updateItemByIndex(int index, Bitmap data) {
	    CommonVenue newCommon = getItem(index);
	    byte[] imgByteArray = ImageUtil.scaleDownToSquareImage(data, 80, 80);
        if (imgByteArray != null && imgByteArray.length > 0) {
            SocialImage image = newCommon.getsImage();
            if (image == null) {
                image = new SocialImage();
            }
            image.setImgData(imgByteArray);
            image.setWidth(80);
            image.setHeight(80);
            newCommon.setsImage(image);
            updateItem(index, newCommon);
        }
	}
}
