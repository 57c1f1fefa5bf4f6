package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.hmi.adapter.util.AdapterUtilRedDot;
import com.sysalio.connected.ui.widget.CarListItemCell;

/**
 * The QQ contact list: avatar, name (the remark if set, else the nickname) and a red dot for the
 * contact's new messages.
 */
public class QQMsgListAdapter extends AvatarListAdapter<User> {

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        User user = getItem(index);
        String name = user.getRemark();
        if (name == null || name.length() == 0) {
            name = user.getNickName();
        }
        int count = user.getNewMsgCount() == null ? 0 : user.getNewMsgCount();
        return new Object[] {
            getAvatar(index), name, AdapterUtilRedDot.getRedCount(count > 9 ? "9+" : "" + count)
        };
    }
}
