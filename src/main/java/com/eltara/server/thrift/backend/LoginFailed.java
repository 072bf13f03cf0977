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
 * Thrown by the service when the login name or password was not accepted.
 * The optional message is the server's explanation and is what getMessage returns.
 */
public class LoginFailed extends TException implements TBase<LoginFailed, LoginFailed._Fields>, Serializable, Cloneable, Comparable<LoginFailed> {
  private static final TStruct STRUCT_DESC = new TStruct("LoginFailed");

  private static final TField MESSAGE_FIELD_DESC = new TField("message", TType.STRING, (short)1);

  public String message;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    MESSAGE((short)1, "message");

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

  public LoginFailed deepCopy() {
    LoginFailed copy = new LoginFailed();
    copy.message = this.message;
    return copy;
  }

  @Override
  public void clear() {
    this.message = null;
  }

  /** The server's message, or null when it sent none. */
  @Override
  public String getMessage() {
    return this.message;
  }

  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field.
    switch (field) {
    case MESSAGE:
      this.message = (String)value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case MESSAGE:
      return this.message;
    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case MESSAGE:
      return this.message != null;
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(LoginFailed other) {
    if (!LoginFailed.class.equals(other.getClass())) {
      return LoginFailed.class.getName().compareTo(other.getClass().getName());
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
      case 1: // MESSAGE
        return _Fields.MESSAGE;
      default:
        return null;
    }
  }

  /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
  public void read(TProtocol iprot) throws TException {
    new LoginFailedStandardScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    new LoginFailedStandardScheme().write(oprot, this);
  }

  public void validate() throws TException {
  }

  private static class LoginFailedStandardScheme extends StandardScheme<LoginFailed> {

    public void read(TProtocol iprot, LoginFailed struct) throws TException {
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
          case 1: // MESSAGE
            if (schemeField.type == TType.STRING) {
              struct.message = iprot.readString();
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

    public void write(TProtocol oprot, LoginFailed struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.message != null) {
        oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
        oprot.writeString(struct.message);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
