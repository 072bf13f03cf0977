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
 * Login session returned by login and passed back unchanged on every later call.
 *
 * Only the id is modelled: any other field the server sends is skipped on read, so it is not
 * sent back either.
 */
public class Session implements TBase<Session, Session._Fields>, Serializable, Cloneable, Comparable<Session> {
  private static final TStruct STRUCT_DESC = new TStruct("Session");

  private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);

  public String id;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    ID((short)1, "id");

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

  public Session deepCopy() {
    Session copy = new Session();
    copy.id = this.id;
    return copy;
  }

  @Override
  public void clear() {
    this.id = null;
  }

  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field.
    switch (field) {
    case ID:
      this.id = (String)value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ID:
      return this.id;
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
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(Session other) {
    if (!Session.class.equals(other.getClass())) {
      return Session.class.getName().compareTo(other.getClass().getName());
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
      default:
        return null;
    }
  }

  /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
  public void read(TProtocol iprot) throws TException {
    new SessionStandardScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    new SessionStandardScheme().write(oprot, this);
  }

  public void validate() throws TException {
  }

  private static class SessionStandardScheme extends StandardScheme<Session> {

    public void read(TProtocol iprot, Session struct) throws TException {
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
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, Session struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.id != null) {
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeString(struct.id);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
