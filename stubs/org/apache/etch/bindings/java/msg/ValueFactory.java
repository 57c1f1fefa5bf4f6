// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.msg;

/**
 * Knows the types and fields of a service, and converts its custom values.
 */
public interface ValueFactory {

    /** @return the type with this id, or null */
    Type getType(int id);

    /** @return the field with this id (made up if unknown) */
    Field getField(int id);

    /** @return the custom value type of this class, or null */
    Type getCustomStructType(Class<?> c);

    /** @return the value as struct, or null if it is of no custom type */
    StructValue exportCustomValue(Object value);

    /** @return the value the struct stands for */
    Object importCustomValue(StructValue struct);
}
