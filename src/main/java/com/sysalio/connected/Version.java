package com.sysalio.connected;

/**
 * A version number of the form major.minor.revision.
 */
public class Version {

    private final int mMajor;
    private final int mMinor;
    private final int mRevision;

    /**
     * @param major the major number
     * @param minor the minor number
     * @param revision the revision number
     */
    public Version(int major, int minor, int revision) {
        mMajor = major;
        mMinor = minor;
        mRevision = revision;
    }

    /** @return the major number */
    public int getMajor() {
        return mMajor;
    }

    /** @return the minor number */
    public int getMinor() {
        return mMinor;
    }

    /** @return the revision number */
    public int getRevision() {
        return mRevision;
    }
}
