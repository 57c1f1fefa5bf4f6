// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.msg;

/**
 * A named field of a message or struct. On the wire only the id (a hash of the name) travels,
 * so both sides must use the same names.
 */
public final class Field {

    private final String mName;
    private final int mId;

    /** @param name the field name */
    public Field(String name) {
        this(Type.hash(name), name);
    }

    /**
     * @param id the id as sent
     * @param name a name to show
     */
    public Field(int id, String name) {
        mId = id;
        mName = name;
    }

    /** @return the id */
    public int getId() {
        return mId;
    }

    /** @return the name */
    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && ((Field) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return mName;
    }
}
