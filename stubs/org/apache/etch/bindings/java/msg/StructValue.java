// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.msg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A type and its field values.
 */
public class StructValue {

    private final Type mType;
    private final Map<Field, Object> mValues = new LinkedHashMap<Field, Object>();

    /** @param type the type */
    public StructValue(Type type) {
        mType = type;
    }

    /** @return the type */
    public Type type() {
        return mType;
    }

    /**
     * @param key the field
     * @param value its value (null removes it)
     */
    public void put(Field key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    /** @return the value of the field, or null */
    public Object get(Field key) {
        return mValues.get(key);
    }

    /** @return the fields set, in order */
    public Map<Field, Object> values() {
        return mValues;
    }
}
