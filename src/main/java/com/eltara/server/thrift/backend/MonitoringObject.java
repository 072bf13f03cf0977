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
 * Monitoring object (a tracked unit) in a group. The id is matched against this device's id.
 * Only id and name are modelled; other fields are skipped on read.
 */
public class MonitoringObject implements TBase<MonitoringObject, MonitoringObject._Fields>, Serializable, Cloneable, Comparable<MonitoringObject> {
  private static final TStruct STRUCT_DESC = new TStruct("MonitoringObject");

  private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);
  private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)2);

  public String id;
  public String name;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    ID((short)1, "id"),
    NAME((short)2, "name");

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

  public MonitoringObject deepCopy() {
    MonitoringObject copy = new MonitoringObject();
    copy.id = this.id;
    copy.name = this.name;
    return copy;
  }

  @Override
  public void clear() {
    this.id = null;
    this.name = null;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field.
    switch (field) {
    case ID:
      this.id = (String)value;
      break;
    case NAME:
      this.name = (String)value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ID:
      return this.id;
    case NAME:
      return this.name;
    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ID:
      return this.id != null;
    case NAME:
      return this.name != null;
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(MonitoringObject other) {
    if (!MonitoringObject.class.equals(other.getClass())) {
      return MonitoringObject.class.getName().compareTo(other.getClass().getName());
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
      case 1: // ID
        return _Fields.ID;
      case 2: // NAME
        return _Fields.NAME;
      default:
        return null;
    }
  }

  /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
  public void read(TProtocol iprot) throws TException {
    new MonitoringObjectStandardScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    new MonitoringObjectStandardScheme().write(oprot, this);
  }

  public void validate() throws TException {
  }

  private static class MonitoringObjectStandardScheme extends StandardScheme<MonitoringObject> {

    public void read(TProtocol iprot, MonitoringObject struct) throws TException {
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
          case 1: // ID
            if (schemeField.type == TType.STRING) {
              struct.id = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // NAME
            if (schemeField.type == TType.STRING) {
              struct.name = iprot.readString();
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

    public void write(TProtocol oprot, MonitoringObject struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.id != null) {
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeString(struct.id);
        oprot.writeFieldEnd();
      }
      if (struct.name != null) {
        oprot.writeFieldBegin(NAME_FIELD_DESC);
        oprot.writeString(struct.name);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
