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
 * Tracker hardware bound to a monitoring object: vendor and model name the protocol, and
 * identifier lists the values the device identifies itself with.
 */
public class Tracker implements TBase<Tracker, Tracker._Fields>, Serializable, Cloneable, Comparable<Tracker> {
  private static final TStruct STRUCT_DESC = new TStruct("Tracker");

  private static final TField VENDOR_FIELD_DESC = new TField("vendor", TType.STRING, (short)1);
  private static final TField MODEL_FIELD_DESC = new TField("model", TType.STRING, (short)2);
  private static final TField IDENTIFIER_FIELD_DESC = new TField("identifier", TType.LIST, (short)3);

  public String vendor;
  public String model;
  public List<String> identifier;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    VENDOR((short)1, "vendor"),
    MODEL((short)2, "model"),
    IDENTIFIER((short)3, "identifier");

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

  public Tracker deepCopy() {
    Tracker copy = new Tracker();
    copy.vendor = this.vendor;
    copy.model = this.model;
    if (this.identifier != null) {
      copy.identifier = new ArrayList<String>(this.identifier);
    }
    return copy;
  }

  @Override
  public void clear() {
    this.vendor = null;
    this.model = null;
    this.identifier = null;
  }

  public Tracker setVendor(String vendor) {
    this.vendor = vendor;
    return this;
  }

  public Tracker setModel(String model) {
    this.model = model;
    return this;
  }

  public void addToIdentifier(String elem) {
    if (this.identifier == null) {
      this.identifier = new ArrayList<String>();
    }
    this.identifier.add(elem);
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field.
    switch (field) {
    case VENDOR:
      this.vendor = (String)value;
      break;
    case MODEL:
      this.model = (String)value;
      break;
    case IDENTIFIER:
      this.identifier = (List<String>)value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case VENDOR:
      return this.vendor;
    case MODEL:
      return this.model;
    case IDENTIFIER:
      return this.identifier;
    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case VENDOR:
      return this.vendor != null;
    case MODEL:
      return this.model != null;
    case IDENTIFIER:
      return this.identifier != null;
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(Tracker other) {
    if (!Tracker.class.equals(other.getClass())) {
      return Tracker.class.getName().compareTo(other.getClass().getName());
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
      case 1: // VENDOR
        return _Fields.VENDOR;
      case 2: // MODEL
        return _Fields.MODEL;
      case 3: // IDENTIFIER
        return _Fields.IDENTIFIER;
      default:
        return null;
    }
  }

  /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
  public void read(TProtocol iprot) throws TException {
    new TrackerStandardScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    new TrackerStandardScheme().write(oprot, this);
  }

  public void validate() throws TException {
  }

  private static class TrackerStandardScheme extends StandardScheme<Tracker> {

    public void read(TProtocol iprot, Tracker struct) throws TException {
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
          case 1: // VENDOR
            if (schemeField.type == TType.STRING) {
              struct.vendor = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // MODEL
            if (schemeField.type == TType.STRING) {
              struct.model = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // IDENTIFIER
            if (schemeField.type == TType.LIST) {
              TList _list = iprot.readListBegin();
              struct.identifier = new ArrayList<String>(_list.size);
              for (int _i = 0; _i < _list.size; ++_i) {
                struct.identifier.add(iprot.readString());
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

    public void write(TProtocol oprot, Tracker struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.vendor != null) {
        oprot.writeFieldBegin(VENDOR_FIELD_DESC);
        oprot.writeString(struct.vendor);
        oprot.writeFieldEnd();
      }
      if (struct.model != null) {
        oprot.writeFieldBegin(MODEL_FIELD_DESC);
        oprot.writeString(struct.model);
        oprot.writeFieldEnd();
      }
      if (struct.identifier != null) {
        oprot.writeFieldBegin(IDENTIFIER_FIELD_DESC);
        oprot.writeListBegin(new TList(TType.STRING, struct.identifier.size()));
        for (String _iter : struct.identifier) {
          oprot.writeString(_iter);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
