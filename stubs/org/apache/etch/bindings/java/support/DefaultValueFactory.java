// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Field;
import org.apache.etch.bindings.java.msg.ImportExportHelper;
import org.apache.etch.bindings.java.msg.StructValue;
import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.msg.ValueFactory;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Value factory over a service's {@link Types}: message types with their parameters, and custom
 * value types (enums by constant name, structs and exceptions by their public fields).
 */
public class DefaultValueFactory implements ValueFactory {

    /** The field of a reply that holds the result (or the exception). */
    public static final Field _mf_result = new Field("result");

    /**
     * The types and fields of one service. A generated value factory keeps one in a static field
     * and declares its types through it.
     */
    public static class Types {

        private final Map<Integer, Type> mById = new HashMap<Integer, Type>();
        private final Map<Class<?>, Type> mByClass = new HashMap<Class<?>, Type>();
        private final Map<Integer, Field> mFields = new HashMap<Integer, Field>();

        /** Starts with the runtime's own types. */
        public Types() {
            mFields.put(_mf_result.getId(), _mf_result);
            structType("_PeerRuntimeException", PeerRuntimeException.class);
        }

        /**
         * @param name field name
         * @return the field (the same object for the same name)
         */
        public synchronized Field field(String name) {
            Field f = new Field(name);
            Field known = mFields.get(f.getId());
            if (known == null) {
                mFields.put(f.getId(), f);
                return f;
            }
            if (!known.getName().equals(name)) {
                throw new IllegalStateException("field ids of " + name + " and " + known
                        + " clash");
            }
            return known;
        }

        /**
         * Declares a call with a reply.
         *
         * @param name full message name
         * @param timeout ms to wait for the reply
         * @param params parameter names in order
         * @return the message type; its reply type is {@link Type#getResult()}
         */
        public Type call(String name, int timeout, String... params) {
            Type t = oneway(name, params);
            int dot = name.lastIndexOf('.');
            Type result = add(new Type(name.substring(0, dot + 1) + "_result_"
                    + name.substring(dot + 1)));
            result.addField(_mf_result);
            result.setTimeout(timeout);
            t.setResult(result);
            return t;
        }

        /**
         * Declares a one-way message.
         *
         * @param name full message name
         * @param params parameter names in order
         * @return the message type
         */
        public Type oneway(String name, String... params) {
            Type t = add(new Type(name));
            for (String p : params) {
                t.addField(field(p));
            }
            return t;
        }

        /**
         * Declares an enum, sent by constant name.
         *
         * @return the type
         */
        public <E extends Enum<E>> Type enumType(String name, final Class<E> c) {
            final Field f = field("name");
            return custom(name, c, new ImportExportHelper() {
                @Override
                public StructValue exportValue(ValueFactory vf, Object value) {
                    StructValue sv = new StructValue(vf.getCustomStructType(c));
                    sv.put(f, ((Enum<?>) value).name());
                    return sv;
                }

                @Override
                public Object importValue(StructValue struct) {
                    return Enum.valueOf(c, (String) struct.get(f));
                }
            });
        }

        /**
         * Declares a struct or exception, sent by its public fields; the class needs a public
         * no-argument constructor.
         *
         * @return the type
         */
        public Type structType(String name, final Class<?> c) {
            final Map<java.lang.reflect.Field, Field> fields =
                    new HashMap<java.lang.reflect.Field, Field>();
            for (java.lang.reflect.Field jf : c.getFields()) {
                if (!Modifier.isStatic(jf.getModifiers())) {
                    fields.put(jf, field(jf.getName()));
                }
            }
            return custom(name, c, new ImportExportHelper() {
                @Override
                public StructValue exportValue(ValueFactory vf, Object value) {
                    StructValue sv = new StructValue(vf.getCustomStructType(c));
                    try {
                        for (Map.Entry<java.lang.reflect.Field, Field> e : fields.entrySet()) {
                            sv.put(e.getValue(), e.getKey().get(value));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return sv;
                }

                @Override
                public Object importValue(StructValue struct) {
                    try {
                        Object value = c.getConstructor().newInstance();
                        for (Map.Entry<java.lang.reflect.Field, Field> e : fields.entrySet()) {
                            e.getKey().set(value, struct.get(e.getValue()));
                        }
                        return value;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot make " + c.getName(), e);
                    }
                }
            });
        }

        private Type custom(String name, Class<?> c, ImportExportHelper helper) {
            Type t = add(new Type(name));
            t.setComponentType(c);
            t.setImportExportHelper(helper);
            synchronized (this) {
                mByClass.put(c, t);
            }
            return t;
        }

        private synchronized Type add(Type t) {
            Type known = mById.get(t.getId());
            if (known != null) {
                throw new IllegalStateException("type ids of " + t + " and " + known + " clash");
            }
            mById.put(t.getId(), t);
            return t;
        }
    }

    private final Types mTypes;

    /**
     * @param uri the address of the connection (not needed here)
     * @param types the service's types
     */
    public DefaultValueFactory(String uri, Types types) {
        mTypes = types;
    }

    @Override
    public Type getType(int id) {
        synchronized (mTypes) {
            return mTypes.mById.get(id);
        }
    }

    @Override
    public Field getField(int id) {
        synchronized (mTypes) {
            Field f = mTypes.mFields.get(id);
            return f != null ? f : new Field(id, "#" + id);
        }
    }

    @Override
    public Type getCustomStructType(Class<?> c) {
        synchronized (mTypes) {
            return mTypes.mByClass.get(c);
        }
    }

    @Override
    public StructValue exportCustomValue(Object value) {
        Type t = getCustomStructType(value instanceof Enum
                ? ((Enum<?>) value).getDeclaringClass() : value.getClass());
        return t == null ? null : t.getImportExportHelper().exportValue(this, value);
    }

    @Override
    public Object importCustomValue(StructValue struct) {
        ImportExportHelper helper = struct.type().getImportExportHelper();
        if (helper == null) {
            throw new IllegalArgumentException(struct.type() + " is no value type");
        }
        return helper.importValue(struct);
    }
}
