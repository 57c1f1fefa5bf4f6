package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.ui.widget.CarListItemCell;
import com.sysalio.connected.ui.widget.CarListItemCell.ItemCellType;

/**
 * The messages of one conversation: the sender's avatar, the content (the text, the address of a
 * location, "play voice" for a voice message, "picture" for a picture) and the message's voice
 * icon (unread, read or a frame of the playing animation; none for other types).
 */
public class QQChattingMsgListAdapter extends AvatarListAdapter<Msg> {

    @Override
    public ItemCellType[] getItemCellTypes() {
        return new ItemCellType[] {
            ItemCellType.CELLTYPE_IMAGE_STREAM,
            ItemCellType.CELLTYPE_TEXT_STRING,
            ItemCellType.CELLTYPE_IMAGE_ID
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Msg msg = getItem(index);
        String type = msg.getMsgType();
        Object content = msg.getTextContent();
        int icon = 0;
        if ("Location".equals(type)) {
            content = msg.getAddress();
        } else if ("PTT".equals(type)) {
            content = new CarListItemCell(ItemCellType.CELLTYPE_TEXT_ID, CarR.string.SID_PLAY_VOICE);
            icon = msg.getVoiceimage() == null ? 0 : msg.getVoiceimage();
        } else if ("PIC".equals(type)) {
            content = new CarListItemCell(ItemCellType.CELLTYPE_TEXT_ID, CarR.string.SID_IM_IMAGE_DETAIL);
        }
        return new Object[] {
            getAvatar(index), content == null ? "" : content, icon
        };
    }

    /**
     * Sets the voice icon of a message and sends its row again.
     *
     * @param index the row index
     * @param iconId the car image id
     */
    public void updateItemIconByIndex(int index, int iconId) {
        Msg msg = getItem(index);
        msg.setVoiceimage(iconId);
        updateItem(index, msg);
    }
}
