package com.sysalio.connected.ui.widget.adapter;

import com.sysalio.connected.ui.model.InstrumentClusterPlaylistItem;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.List;

/**
 * The playlist shown in the instrument cluster: the title of each entry and whether it is the
 * selected one.
 */
public class InstrumentClusterPlaylistAdapter
        extends CarListAdapter<InstrumentClusterPlaylistItem> {

    private static final CarListItemCell.ItemCellType[] CELL_TYPES =
            new CarListItemCell.ItemCellType[] {
                CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
                CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
            };

    private int mSelectedIndex;

    /**
     * @param items the playlist entries
     * @param selectedIndex the index of the selected entry, -1 for none
     */
    public InstrumentClusterPlaylistAdapter(List<InstrumentClusterPlaylistItem> items,
            int selectedIndex) {
        super(items);
        mSelectedIndex = selectedIndex;
    }

    /**
     * @param selectedIndex the index of the selected entry, -1 for none
     */
    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return CELL_TYPES;
    }

    @Override
    public Object[] itemToArray(int index) {
        return new Object[] {
            getItem(index).title, index == mSelectedIndex
        };
    }
}
