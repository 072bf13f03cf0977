package com.eltara.server.thrift.backend;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

/**
 * One extra field of a monitoring object: the field's name and its value.
 */
public class StoreFieldValue implements TBase<StoreFieldValue, StoreFieldValue._Fields>, Serializable, Cloneable, Comparable<StoreFieldValue> {
  private static final TStruct STRUCT_DESC = new TStruct("StoreFieldValue");

  private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)1);
  private static final TField VALUE_FIELD_DESC = new TField("value", TType.STRING, (short)2);

  public String name;
  public String value;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    NAME((short)1, "name"),
    VALUE((short)2, "value");

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  public StoreFieldValue deepCopy() {
    StoreFieldValue copy = new StoreFieldValue();
    copy.name = this.name;
    copy.value = this.value;
    return copy;
  }

  @Override
  public void clear() {
    this.name = null;
    this.value = null;
  }

  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field.
    switch (field) {
    case NAME:
      this.name = (String)value;
      break;
    case VALUE:
      this.value = (String)value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case NAME:
      return this.name;
    case VALUE:
      return this.value;
    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case NAME:
      return this.name != null;
    case VALUE:
      return this.value != null;
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(StoreFieldValue other) {
    if (!StoreFieldValue.class.equals(other.getClass())) {
      return StoreFieldValue.class.getName().compareTo(other.getClass().getName());
    }

    // Fields in id order; unset sorts before set, and values are compared only when both are set.
    int lastComparison = 0;
    for (_Fields field : _Fields.values()) {
      lastComparison = Boolean.valueOf(isSet(field)).compareTo(other.isSet(field));
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSet(field)) {
        lastComparison = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    // Unknown ids return null rather than throwing.
    switch(fieldId) {
      case 1: // NAME
        return _Fields.NAME;
      case 2: // VALUE
        return _Fields.VALUE;
      default:
        return null;
    }
  }

  /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
  public void read(TProtocol iprot) throws TException {
    new StoreFieldValueStandardScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    new StoreFieldValueStandardScheme().write(oprot, this);
  }

  public void validate() throws TException {
  }

  private static class StoreFieldValueStandardScheme extends StandardScheme<StoreFieldValue> {

    public void read(TProtocol iprot, StoreFieldValue struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Unknown ids, and known ids with an unexpected type, are skipped.
        switch (schemeField.id) {
          case 1: // NAME
            if (schemeField.type == TType.STRING) {
              struct.name = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // VALUE
            if (schemeField.type == TType.STRING) {
              struct.value = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, StoreFieldValue struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.name != null) {
        oprot.writeFieldBegin(NAME_FIELD_DESC);
        oprot.writeString(struct.name);
        oprot.writeFieldEnd();
      }
      if (struct.value != null) {
        oprot.writeFieldBegin(VALUE_FIELD_DESC);
        oprot.writeString(struct.value);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
