package com.sysalio.connected.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of a {@link CarList}. The adapter works on the very list it is given: changes
 * made through it are visible in that list and the other way round. Changes reach the car when
 * {@link #notifyItemsChanged()} is called.
 *
 * @param <T> the type of the items
 */
public abstract class CarListAdapter<T> {

    private final List<T> mItems;

    private final List<CarList> mLists = new ArrayList<CarList>();

    /**
     * Creates an adapter on a new empty list.
     */
    public CarListAdapter() {
        this(new ArrayList<T>());
    }

    /**
     * Creates an adapter on the given list.
     *
     * @param items the items
     */
    public CarListAdapter(List<T> items) {
        mItems = items;
    }

    /**
     * @return the cell type of each column
     */
    public abstract CarListItemCell.ItemCellType[] getItemCellTypes();

    /**
     * Converts an item to its row, one value per column.
     *
     * @param index the item index
     * @return the row
     */
    public abstract Object[] itemToArray(int index);

    /**
     * @return the number of columns, by default the number of cell types
     */
    public int getColumnCount() {
        return getItemCellTypes().length;
    }

    /**
     * @return the number of items
     */
    public int size() {
        return mItems.size();
    }

    /**
     * @param index the item index
     * @return the item
     */
    public T getItem(int index) {
        return mItems.get(index);
    }

    /**
     * Removes all items.
     */
    public void clear() {
        mItems.clear();
    }

    /**
     * Appends items.
     *
     * @param items the items
     */
    public void addItems(List<? extends T> items) {
        mItems.addAll(items);
    }

    /**
     * Inserts items at a position.
     *
     * @param index the position
     * @param items the items
     */
    public void insertItems(int index, List<? extends T> items) {
        mItems.addAll(index, items);
    }

    /**
     * Replaces an item and sends its row again to every list showing this adapter.
     *
     * @param index the item index
     * @param item the new item
     */
    public void updateItem(int index, T item) {
        mItems.set(index, item);
        for (CarList list : new ArrayList<CarList>(mLists)) {
            list.onItemChanged(this, index);
        }
    }

    /**
     * Sends the rows again to every list showing this adapter.
     */
    public void notifyItemsChanged() {
        for (CarList list : new ArrayList<CarList>(mLists)) {
            list.onItemsChanged(this);
        }
    }

    void addList(CarList list) {
        if (!mLists.contains(list)) {
            mLists.add(list);
        }
    }

    void removeList(CarList list) {
        mLists.remove(list);
    }
}
