/*
 * Keeps a bounded, time-limited queue in two parallel lists, one of items and one of the times
 * they were added, which must stay index-aligned. add appends an item, thins the lists when they
 * fill and drops entries older than the threshold; consume drops expired entries and then removes
 * the oldest remaining one.
 */
package com.sysalio.connected.base.util;

import java.util.ArrayList;

public class LeakyBucket<T> {

    private ArrayList<T> mItems, mItemsHolder;
    private ArrayList<Long> mTimestamps, mTimestampsHolder;
    private final long REMOVE_THRESHOLD;
    private final int mSize;
    
    public LeakyBucket(int size, long timeToRemovePkgs) {
        this.mItems = new ArrayList<T>(size);
        this.mTimestamps = new ArrayList<Long>(size);
        this.REMOVE_THRESHOLD = timeToRemovePkgs;
        this.mSize = size;
    }

    public T consume() throws IndexOutOfBoundsException {
        long timestamp = System.currentTimeMillis();
        while (!mItems.isEmpty() && timestamp > mTimestamps.get(0) + REMOVE_THRESHOLD) {
            mItems.remove(0);
            mTimestamps.remove(0);
        }
        // If nothing was added or every entry has expired, remove(0) throws
        // IndexOutOfBoundsException.
        mTimestamps.remove(0);
        return mItems.remove(0);
    }
    
    public void add(T item) {
        long timestamp = System.currentTimeMillis();
        mItems.add(mItems.size(), item);
        mTimestamps.add(timestamp);
        if (mItems.size() >= mSize) { // only store a limited number of packages
            mItemsHolder = new ArrayList<T>(mSize);
            mTimestampsHolder = new ArrayList<Long>(mSize);
            // Keeps indices 2, 4, and so on below mSize: with mSize 6, the six items at 0 to 5
            // shrink to the two at 2 and 4.
            for (int i = 2; i < mSize; i += 2) { // add every second package
                mItemsHolder.add(mItems.get(i));
                mTimestampsHolder.add(mTimestamps.get(i));                
            }
            mItems = mItemsHolder;
            mTimestamps = mTimestampsHolder;
        }
        // Remove all packages that are older than REMOVE_THRESHOLD since the last added
        while (!mItems.isEmpty() && timestamp > mTimestamps.get(0) + REMOVE_THRESHOLD) {
            mItems.remove(0);
            mTimestamps.remove(0);
        }
    }
}
