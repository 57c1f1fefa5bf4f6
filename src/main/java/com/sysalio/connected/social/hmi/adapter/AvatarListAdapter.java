package com.sysalio.connected.social.hmi.adapter;

import android.graphics.Bitmap;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Base of the QQ lists whose rows start with an avatar. A downloaded avatar is kept for its row
 * index until the rows are cleared; a row without one shows the bundled avatar icon. Both are 80 x
 * 80, as on the microblog list.
 *
 * @param <T> the type of the rows
 */
abstract class AvatarListAdapter<T> extends CarListAdapter<T> {

    private static final Logger sLogger = Logger.getLogger("AvatarListAdapter");

    private static final int AVATAR_SIZE = 80;

    private final HashMap<Integer, byte[]> mAvatars = new HashMap<Integer, byte[]>();

    private byte[] mDefaultIcon;

    /**
     * Shows a downloaded avatar in a row. A bitmap that gives no bytes leaves the row unchanged.
     *
     * @param index the row index
     * @param bitmap the avatar
     */
    public void updateItemByIndex(int index, Bitmap bitmap) {
        byte[] imgByteArray = ImageUtil.scaleDownToSquareImage(bitmap, AVATAR_SIZE, AVATAR_SIZE);
        if (imgByteArray != null && imgByteArray.length > 0) {
            mAvatars.put(index, imgByteArray);
            updateItem(index, getItem(index));
        }
    }

    @Override
    public void clear() {
        super.clear();
        mAvatars.clear();
    }

    /**
     * @param index the row index
     * @return the avatar of the row, or the bundled icon
     */
    protected byte[] getAvatar(int index) {
        byte[] avatar = mAvatars.get(index);
        if (avatar != null) {
            return avatar;
        }
        if (mDefaultIcon == null) {
            InputStream inputStream = null;
            try {
                inputStream = SocialCarApplication.mContext.getAssets()
                        .open("png/icon_avatar_100.png");
                mDefaultIcon = ImageUtil.resizeToByteArray(inputStream, AVATAR_SIZE, AVATAR_SIZE);
            } catch (IOException e) {
                sLogger.e(e.getMessage());
                return new byte[1];
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        sLogger.e(e.getMessage());
                    }
                }
            }
        }
        return mDefaultIcon;
    }
}
