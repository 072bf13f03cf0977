package com.eltara.server.thrift.backend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.thrift.scheme.StandardScheme;

/**
 * Values of the server-defined extra fields of a monitoring object.
 */
public class AdditionalFields implements TBase<AdditionalFields, AdditionalFields._Fields>, Serializable, Cloneable, Comparable<AdditionalFields> {
  private static final TStruct STRUCT_DESC = new TStruct("AdditionalFields");

  private static final TField VALUES_FIELD_DESC = new TField("values", TType.LIST, (short)1);

  public List<StoreFieldValue> values;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    VALUES((short)1, "values");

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

  public AdditionalFields() {
  }

  public AdditionalFields(List<StoreFieldValue> values) {
    this();
    this.values = values;
  }

  public AdditionalFields deepCopy() {
    AdditionalFields copy = new AdditionalFields();
    if (this.values != null) {
      copy.values = new ArrayList<StoreFieldValue>(this.values.size());
      for (StoreFieldValue _elem : this.values) {
        copy.values.add(_elem.deepCopy());
      }
    }
    return copy;
  }

  @Override
  public void clear() {
    this.values = null;
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field.
    switch (field) {
    case VALUES:
      this.values = (List<StoreFieldValue>)value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case VALUES:
      return this.values;
    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case VALUES:
      return this.values != null;
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(AdditionalFields other) {
    if (!AdditionalFields.class.equals(other.getClass())) {
      return AdditionalFields.class.getName().compareTo(other.getClass().getName());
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
      case 1: // VALUES
        return _Fields.VALUES;
      default:
        return null;
    }
  }

  /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
  public void read(TProtocol iprot) throws TException {
    new AdditionalFieldsStandardScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    new AdditionalFieldsStandardScheme().write(oprot, this);
  }

  public void validate() throws TException {
  }

  private static class AdditionalFieldsStandardScheme extends StandardScheme<AdditionalFields> {

    public void read(TProtocol iprot, AdditionalFields struct) throws TException {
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
          case 1: // VALUES
            if (schemeField.type == TType.LIST) {
              TList _list = iprot.readListBegin();
              struct.values = new ArrayList<StoreFieldValue>(_list.size);
              for (int _i = 0; _i < _list.size; ++_i) {
                StoreFieldValue _elem = new StoreFieldValue();
                _elem.read(iprot);
                struct.values.add(_elem);
              }
              iprot.readListEnd();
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

    public void write(TProtocol oprot, AdditionalFields struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.values != null) {
        oprot.writeFieldBegin(VALUES_FIELD_DESC);
        oprot.writeListBegin(new TList(TType.STRUCT, struct.values.size()));
        for (StoreFieldValue _iter : struct.values) {
          _iter.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
