/*
 * Turns each microblog post into a three-column row: an avatar as bytes, the author's name above
 * the post text, and a fixed icon. Posts without image data get a bundled avatar asset scaled to
 * 80 by 80. updateItemByIndex later replaces the picture with a given bitmap scaled to the same
 * square and hands the changed post back to the base list.
 */
package com.sysalio.connected.social.hmi.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.microblog.Microblog;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MicroblogListAdapter extends CarListAdapter<Microblog> {

    private final Logger sLogger = Logger.getLogger("MicroblogListAdapter");

    private final Context mContext = SocialCarApplication.mContext;

    /**
     * Leaves the item list to the base class's no-argument constructor.
     */
    public MicroblogListAdapter() {

    }

    public MicroblogListAdapter(List<Microblog> items) {
        super(items);
    }

    // This method defines the cell types
    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID
        };
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;

        Microblog microblog = getItem(index);
        String contentStr = microblog.getContent();
        // Line breaks in the body become spaces, so the one newline added below is the only break
        // and the name stays alone on the first line.
        if (contentStr.contains("\n")) {
            contentStr = contentStr.replace("\n", " ");
        }

        String content = String.format("%s\n%s", microblog.getUser().getmName(), contentStr);
        int iconId = CarR.drawable.ICON_WEIBO;
        SocialImage sImage = microblog.getsImage();
        // A post with no image holder and one whose holder has no data both take the default
        // avatar.
        byte[] imgByte = sImage == null ? null : sImage.getImgData();
        if (imgByte == null) {
            imgByte = getDefaultIcon();
        }
        itemArray = new Object[] {
            imgByte, content, iconId
        };

        return itemArray;
    }

    /**
     * Protected so a subclass can supply another fallback. The finally block closes the asset
     * stream even after the resized bytes are returned, and a failed read falls through to a
     * one-byte array.
     */
    protected byte[] getDefaultIcon() {
        String iconFile = "icon_avatar_100.png";
        InputStream inputStream = null;
        try {
            inputStream = SocialCarApplication.mContext.getResources().getAssets().open("png/" + iconFile);

            return ImageUtil.resizeToByteArray(inputStream, 80, 80);

        } catch (IOException e) {
            sLogger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new byte[1];
    }

    public void updateItemByIndex(int index, Bitmap data) {
        Microblog microblog = getItem(index);
        byte[] imgByteArray = ImageUtil.scaleDownToSquareImage(data, 80, 80);
        // A null or empty result leaves the post untouched; otherwise the bytes go into the post's
        // image holder, created if missing, and updateItem stores the post at the same index.
        if (null != imgByteArray && imgByteArray.length > 0) {
            SocialImage socialImage = microblog.getsImage();
            if(socialImage == null){
                socialImage = new SocialImage();
            }

            socialImage.setImgData(imgByteArray);
            socialImage.setWidth(80);
            socialImage.setHeight(80);
            microblog.setsImage(socialImage);

            updateItem(index, microblog);
        }
    }
}
