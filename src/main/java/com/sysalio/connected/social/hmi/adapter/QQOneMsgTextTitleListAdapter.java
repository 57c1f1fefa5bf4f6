package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.ui.widget.CarListItemCell;

/**
 * The sender row above a message: avatar and nickname of the user attached to the message.
 */
public class QQOneMsgTextTitleListAdapter extends AvatarListAdapter<Msg> {

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        return new Object[] {
            getAvatar(index), getText(index)
        };
    }

    /**
     * @param index the row index
     * @return the nickname of the message's user, "" without one
     */
    protected String getText(int index) {
        User user = getItem(index).getMsgUser();
        return user == null || user.getNickName() == null ? "" : user.getNickName();
    }
}
