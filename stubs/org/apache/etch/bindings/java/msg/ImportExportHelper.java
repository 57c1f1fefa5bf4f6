// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.msg;

/**
 * Converts a value of a custom type (enum, struct, exception) to and from a struct value.
 */
public interface ImportExportHelper {

    /**
     * @param vf the value factory
     * @param value the value
     * @return its fields
     */
    StructValue exportValue(ValueFactory vf, Object value);

    /**
     * @param struct the fields
     * @return the value
     */
    Object importValue(StructValue struct);
}
