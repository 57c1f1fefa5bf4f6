package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.feature.microblog.Microblog;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell.ItemCellType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each row has three columns: avatar bytes, user name over the post time, and a fixed image id.
 */
public class WeiboHeaderAdapter extends CarListAdapter<Microblog> {

	public WeiboHeaderAdapter(ArrayList<Microblog> data) {
		super(data);
	}

	@Override
	public ItemCellType[] getItemCellTypes() {

		return new ItemCellType[] { ItemCellType.CELLTYPE_IMAGE_STREAM,
				ItemCellType.CELLTYPE_TEXT_STRING,
				ItemCellType.CELLTYPE_IMAGE_ID };

	}

	@Override
	public Object[] itemToArray(int index) {
		Microblog item = getItem(index);
		String time_temp = convert2Time(item.getCreateTime());
		String str = item.getUser().getmName()
				+ "\n"
				+ time_temp;
		// A one-byte array stands for no image when the post has no image data.
		byte[] nulImage = new byte[1];
		if (item.getsImage().getImgData() != null) {
			nulImage = item.getsImage().getImgData();
		}
		return new Object[] { nulImage, str, CarR.drawable.ICON_WEIBO };
	}

	@Override
	public int getColumnCount() {

		return 3;
	}

	/**
	 * The string must be in a form Date(String) accepts, otherwise it throws
	 * IllegalArgumentException. Only hour and minute survive, in the device's time zone.
	 */
	private String convert2Time(String weiboTime) {

		Date d = new Date(weiboTime);

		DateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(d);
	}
}
