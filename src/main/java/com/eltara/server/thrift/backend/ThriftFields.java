/*
 * Serializes plain annotated classes as Thrift structs by reflection instead of generated code.
 * Field.of collects a class's public @Id fields once, caches them sorted by id, and every default
 * method walks that array. write emits each set field and then a stop marker; read matches
 * incoming fields by both id and wire type. Field.read and Field.write recurse into lists and
 * nested structs, creating nested objects through their no-arg constructor. deepCopy and compareTo
 * use the same array, so both follow id order.
 */
package com.eltara.server.thrift.backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * TBase written once for the hand-written structs, the service's _args/_result structs and the
 * exceptions: a class declares its public fields, each marked with its wire id (@Id), and gets the
 * rest from here. Only the field-tagged standard scheme is implemented (the one TBinaryProtocol
 * uses). Field types: String, boolean, a struct, a List of String or of structs. As in generated
 * code, an object field is set when non-null, a boolean (default requiredness) is always written,
 * and unknown ids or unexpected wire types are skipped on read.
 */
public interface ThriftFields<T extends ThriftFields<T>> extends TBase<T, ThriftFields.Field> {

  /**
   * Runtime retention is required because Field.of finds fields with isAnnotationPresent at run
   * time.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface Id {
    short value();
  }

  /** Unknown ids return null rather than throwing. */
  default Field fieldForId(int fieldId) {
    // This is a linear scan over the cached, id-sorted array.
    for (Field field : Field.of(getClass())) {
      if (field.desc.id == fieldId) return field;
    }
    return null;
  }

  default boolean isSet(Field field) {
    // A primitive boolean is boxed by getFieldValue, so it is never null; treating BOOL as set
    // keeps write and compareTo consistent with that.
    return field.desc.type == TType.BOOL || getFieldValue(field) != null;
  }

  default Object getFieldValue(Field field) {
    try {
      return field.field.get(this);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A null value unsets the field (a boolean becomes false). */
  default void setFieldValue(Field field, Object value) {
    try {
      // Reflection rejects null for a primitive field, so null is turned into false for booleans
      // here.
      field.field.set(this, value == null && field.desc.type == TType.BOOL ? Boolean.FALSE : value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  default void clear() {
    // This relies on the null handling in setFieldValue, so boolean fields become false instead of
    // throwing.
    for (Field field : Field.of(getClass())) setFieldValue(field, null);
  }

  @SuppressWarnings("unchecked")
  default T deepCopy() {
    T copy = (T) Field.create(getClass());
    // Nested structs and lists are copied recursively; strings and Booleans are immutable and stay
    // shared.
    for (Field field : Field.of(getClass())) copy.setFieldValue(field, Field.copy(getFieldValue(field)));
    return copy;
  }

  /** Another class is ordered by class name; then fields in id order, unset before set, then by value. */
  default int compareTo(T other) {
    if (other.getClass() != getClass()) return getClass().getName().compareTo(other.getClass().getName());
    for (Field field : Field.of(getClass())) {
      int c = Boolean.compare(isSet(field), other.isSet(field));
      // For example, if only this object has the field set, Boolean.compare(true, false) is 1, so
      // this object sorts after the other.
      if (c == 0 && isSet(field)) c = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
      if (c != 0) return c;
    }
    return 0;
  }

  /**
   * Fields absent from the stream keep their current values, because nothing is cleared before
   * reading.
   */
  default void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    for (TField tf = iprot.readFieldBegin(); tf.type != TType.STOP; tf = iprot.readFieldBegin()) {
      Field field = fieldForId(tf.id);
      // An id that arrives with a different wire type is skipped rather than misread; for example,
      // an I32 sent for a String field leaves that field untouched.
      if (field != null && field.desc.type == tf.type) {
        setFieldValue(field, Field.read(iprot, tf.type, field.cls));
      } else {
        // Skipping consumes the whole value so that the next readFieldBegin stays aligned.
        TProtocolUtil.skip(iprot, tf.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  default void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct(getClass().getSimpleName()));
    for (Field field : Field.of(getClass())) {
      // Unset object fields are omitted entirely, which is how the reader sees them as absent.
      if (isSet(field)) {
        oprot.writeFieldBegin(field.desc);
        Field.write(oprot, field.desc.type, field.cls, getFieldValue(field));
        oprot.writeFieldEnd();
      }
    }
    // The stop marker ends the loop in read.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /** One @Id field of a class: its wire descriptor and, for a struct or list, the struct or element class. */
  final class Field implements TFieldIdEnum {
    /**
     * This cache is keyed by class and is guarded only by the synchronized of method.
     */
    private static final Map<Class<?>, Field[]> FIELDS = new HashMap<>();
    final java.lang.reflect.Field field;
    final TField desc;
    final Class<?> cls;

    private Field(java.lang.reflect.Field field) {
      this.field = field;
      boolean list = field.getType() == List.class;
      // A List field must declare a type argument; cls then holds the element class, which read
      // and write use per element.
      cls = list ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] : field.getType();
      // The wire name is the Java field name, and the id comes from @Id.
      desc = new TField(field.getName(), list ? TType.LIST : typeOf(cls), field.getAnnotation(Id.class).value());
    }

    public short getThriftFieldId() {
      return desc.id;
    }

    public String getFieldName() {
      return desc.name;
    }

    /** The class's @Id fields in id order, found once. */
    static synchronized Field[] of(Class<?> c) {
      Field[] fields = FIELDS.get(c);
      if (fields == null) {
        List<Field> found = new ArrayList<>();
        // getFields also returns inherited public fields, so subclasses of ThriftException pick up
        // message.
        for (java.lang.reflect.Field f : c.getFields()) {
          if (f.isAnnotationPresent(Id.class)) found.add(new Field(f));
        }
        // Subtracting two shorts cannot overflow an int; for ids 2 and 1 the result is 1, so id 1
        // sorts first.
        Collections.sort(found, (a, b) -> a.desc.id - b.desc.id);
        FIELDS.put(c, fields = found.toArray(new Field[0]));
      }
      return fields;
    }

    private static byte typeOf(Class<?> c) {
      // Every type other than String and primitive boolean is encoded as a struct, and read later
      // instantiates it through create.
      return c == String.class ? TType.STRING : c == boolean.class ? TType.BOOL : TType.STRUCT;
    }

    static Object create(Class<?> c) {
      try {
        return c.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }

    static Object copy(Object value) {
      if (value instanceof TBase) return ((TBase<?, ?>) value).deepCopy();
      if (!(value instanceof List)) return value;
      List<Object> copy = new ArrayList<>();
      for (Object v : (List<?>) value) copy.add(copy(v));
      return copy;
    }

    static Object read(TProtocol iprot, byte type, Class<?> cls) throws TException {
      if (type == TType.STRING) return iprot.readString();
      if (type == TType.BOOL) return iprot.readBool();
      if (type == TType.LIST) {
        TList tl = iprot.readListBegin();
        // The capacity comes from the size declared in the wire list header.
        List<Object> list = new ArrayList<>(tl.size);
        for (int i = 0; i < tl.size; i++) list.add(read(iprot, typeOf(cls), cls));
        iprot.readListEnd();
        return list;
      }
      // Any type that is not a string, bool or list is a struct, built empty and then filled by
      // its own read.
      TBase<?, ?> struct = (TBase<?, ?>) create(cls);
      struct.read(iprot);
      return struct;
    }

    static void write(TProtocol oprot, byte type, Class<?> cls, Object value) throws TException {
      if (type == TType.STRING) {
        oprot.writeString((String) value);
      } else if (type == TType.BOOL) {
        oprot.writeBool((Boolean) value);
      } else if (type == TType.LIST) {
        // The header carries the element type and the count, which read uses to size its loop.
        oprot.writeListBegin(new TList(typeOf(cls), ((List<?>) value).size()));
        for (Object v : (List<?>) value) write(oprot, typeOf(cls), cls, v);
        oprot.writeListEnd();
      } else {
        ((TBase<?, ?>) value).write(oprot);
      }
    }
  }
}
