package com.sysalio.connected.internal.limitation;

/**
 * Immutable summary of the limitation data.
 * <p>
 */
public class LimitationSummary {
    /**
     * All fields are final, set only in the constructor and have no setters, so an instance cannot
     * change after construction.
     */
    private final long mTotalMemory;
    private final long mUsedMemory;
    private final String mPlatform;
	/**
	 * This is 0 when the source data did not report a time, so 0 cannot be told apart from a
	 * reported zero.
	 */
	private final int mTime;

    /**
     * Instantiate new LimitationSummary.
     * 
     * @param totalMemory the total memory
     * @param usedMemory the used memory
     * @param platform the car platform
     * @param time the time
     * <p>
     * @hide
     */
    public LimitationSummary(long totalMemory, long usedMemory, String platform, int time) {
        mTotalMemory = totalMemory;
        mUsedMemory = usedMemory;
        mPlatform = platform;
		mTime = time;
    }

    /**
     * Get the maximum total memory.
     * 
     * @return the total memory
     */
    public long getTotalMemory() {
        return mTotalMemory;
    }

    /**
     * Get the currently used memory.
     * 
     * @return the used memory
     */
    public long getUsedMemory() {
        return mUsedMemory;
    }

    /**
     * Get the name of the car platform.
     * 
     * @return the platform's name
     */
    public String getPlatform() {
        return mPlatform;
    }

	/**
	 * Returns the reported time, or 0 when none was given.
	 */
	public int getTime() {
        return mTime;
    }
}
