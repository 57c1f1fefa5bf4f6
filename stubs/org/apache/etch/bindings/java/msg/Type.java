// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.msg;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A message or struct type. A message type lists its parameters in order; a call's type has a
 * result type, whose timeout bounds the wait for the reply. Custom value types carry the class
 * and helper that convert their values.
 */
public final class Type {

    private final String mName;
    private final int mId;
    private final List<Field> mFields = new ArrayList<Field>();
    private Type mResult;
    private int mTimeout;
    private Class<?> mComponentType;
    private ImportExportHelper mHelper;

    /** @param name the type name */
    public Type(String name) {
        mName = name;
        mId = hash(name);
    }

    /** @return a stable id for a name (FNV-1a over its UTF-8 bytes) */
    static int hash(String name) {
        int h = 0x811c9dc5;
        for (byte b : name.getBytes(Charset.forName("UTF-8"))) {
            h ^= b & 0xff;
            h *= 0x01000193;
        }
        return h;
    }

    /** @return the id */
    public int getId() {
        return mId;
    }

    /** @param field appended to the parameters */
    public void addField(Field field) {
        mFields.add(field);
    }

    /** @return the parameters in order */
    public List<Field> getFields() {
        return Collections.unmodifiableList(mFields);
    }

    /** @return the reply type of a call, null for one-way messages */
    public Type getResult() {
        return mResult;
    }

    /** @param result the reply type of a call */
    public void setResult(Type result) {
        mResult = result;
    }

    /** @return ms to wait for a message of this (reply) type, 0 = no limit */
    public int getTimeout() {
        return mTimeout;
    }

    /** @param timeout ms to wait for a message of this (reply) type, 0 = no limit */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    /** @return the class of a custom value type */
    public Class<?> getComponentType() {
        return mComponentType;
    }

    /** @param componentType the class of a custom value type */
    public void setComponentType(Class<?> componentType) {
        mComponentType = componentType;
    }

    /** @return the helper of a custom value type */
    public ImportExportHelper getImportExportHelper() {
        return mHelper;
    }

    /** @param helper the helper of a custom value type */
    public void setImportExportHelper(ImportExportHelper helper) {
        mHelper = helper;
    }

    @Override
    public String toString() {
        return mName;
    }
}
