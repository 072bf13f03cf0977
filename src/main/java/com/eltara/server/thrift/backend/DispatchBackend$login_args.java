package com.eltara.server.thrift.backend;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class DispatchBackend$login_args implements TBase<DispatchBackend$login_args, DispatchBackend$login_args._Fields>, Serializable, Cloneable, Comparable<DispatchBackend$login_args> {
  private static final TStruct STRUCT_DESC = new TStruct("login_args");

  private static final TField USER_LOGIN_NAME_FIELD_DESC = new TField("userLoginName", (byte)11, (short)1);
  private static final TField PASSWORD_FIELD_DESC = new TField("password", (byte)11, (short)2);
  private static final TField LONG_SESSION_FIELD_DESC = new TField("longSession", (byte)2, (short)3);

  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new DispatchBackend$login_args.login_argsStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new DispatchBackend$login_args.login_argsTupleSchemeFactory();
  public String userLoginName;
  public String password;
  public boolean longSession;
  /**
   * Bit 0 tracks whether longSession was set, because a primitive boolean cannot be null.
   * Assigning the public field directly leaves this bit unchanged; only setLongSession or
   * setLongSessionIsSet change it.
   */
  private byte __isset_bitfield = 0;
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  public DispatchBackend$login_args() {
  }

  public DispatchBackend$login_args setUserLoginName(String userLoginName) {
    this.userLoginName = userLoginName;
    return this;
  }

  public boolean isSetUserLoginName() {
    return this.userLoginName != null;
  }

  /**
   * Passing true does nothing: for object fields "set" simply means non-null.
   */
  public void setUserLoginNameIsSet(boolean value) {
    if(!value) {
      this.userLoginName = null;
    }
  }

  public DispatchBackend$login_args setPassword(String password) {
    this.password = password;
    return this;
  }

  public boolean isSetPassword() {
    return this.password != null;
  }

  public void setPasswordIsSet(boolean value) {
    if(!value) {
      this.password = null;
    }
  }

  public DispatchBackend$login_args setLongSession(boolean longSession) {
    this.longSession = longSession;
    this.setLongSessionIsSet(true);
    return this;
  }

  public boolean isSetLongSession() {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }

  public void setLongSessionIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }

  public boolean equals(Object that) {
    return that == null?false:(that instanceof DispatchBackend$login_args?this.equals((DispatchBackend$login_args)that):false);
  }

  public boolean equals(DispatchBackend$login_args that) {
    if(that == null) {
      return false;
    } else if(this == that) {
      return true;
    } else {
      boolean this_present_userLoginName = this.isSetUserLoginName();
      boolean that_present_userLoginName = that.isSetUserLoginName();
      if(this_present_userLoginName || that_present_userLoginName) {
        if(!this_present_userLoginName || !that_present_userLoginName) {
          return false;
        }

        if(!this.userLoginName.equals(that.userLoginName)) {
          return false;
        }
      }

      boolean this_present_password = this.isSetPassword();
      boolean that_present_password = that.isSetPassword();
      if(this_present_password || that_present_password) {
        if(!this_present_password || !that_present_password) {
          return false;
        }

        if(!this.password.equals(that.password)) {
          return false;
        }
      }

      // longSession is compared by value alone; its isset bit plays no part in equality, although
      // compareTo does consult it.
      return this.longSession == that.longSession;
    }
  }

  /**
   * Each field contributes a presence marker (131071 if set, 524287 if not) before its value, so
   * an absent field and a present one hash differently. For example, a set name starts the hash at
   * 1 * 8191 + 131071 = 139262. Arithmetic wraps on int overflow, which is expected.
   */
  public int hashCode() {
    int hashCode = 1;
    hashCode = hashCode * 8191 + (this.isSetUserLoginName()?131071:524287);
    if(this.isSetUserLoginName()) {
      hashCode = hashCode * 8191 + this.userLoginName.hashCode();
    }

    hashCode = hashCode * 8191 + (this.isSetPassword()?131071:524287);
    if(this.isSetPassword()) {
      hashCode = hashCode * 8191 + this.password.hashCode();
    }

    hashCode = hashCode * 8191 + (this.longSession?131071:524287);
    return hashCode;
  }

  /**
   * Fields are ordered by id. For each one, an unset value sorts before a set one (Boolean false <
   * true), and values are compared only when both are set.
   */
  public int compareTo(DispatchBackend$login_args other) {
    // An instance of another class is ordered by class name, so mixed types still get a consistent
    // order.
    if(!DispatchBackend$login_args.class.equals(other.getClass())) {
      return DispatchBackend$login_args.class.getName().compareTo(other.getClass().getName());
    } else {
      int lastComparison = 0;
      lastComparison = Boolean.valueOf(this.isSetUserLoginName()).compareTo(Boolean.valueOf(other.isSetUserLoginName()));
      int lastComparison1;
      if(lastComparison != 0) {
        lastComparison1 = lastComparison;
        return lastComparison1;
      } else {
        if(this.isSetUserLoginName()) {
          lastComparison1 = TBaseHelper.compareTo(this.userLoginName, other.userLoginName);
          if(lastComparison1 != 0) {
            return lastComparison1;
          }
        }

        lastComparison = Boolean.valueOf(this.isSetPassword()).compareTo(Boolean.valueOf(other.isSetPassword()));
        if(lastComparison != 0) {
          lastComparison1 = lastComparison;
          return lastComparison1;
        } else {
          if(this.isSetPassword()) {
            lastComparison1 = TBaseHelper.compareTo(this.password, other.password);
            if(lastComparison1 != 0) {
              return lastComparison1;
            }
          }

          lastComparison = Boolean.valueOf(this.isSetLongSession()).compareTo(Boolean.valueOf(other.isSetLongSession()));
          if(lastComparison != 0) {
            lastComparison1 = lastComparison;
            return lastComparison1;
          } else {
            if(this.isSetLongSession()) {
              lastComparison1 = TBaseHelper.compareTo(this.longSession, other.longSession);
              if(lastComparison1 != 0) {
                return lastComparison1;
              }
            }

            return 0;
          }
        }
      }
    }
  }

  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("login_args(");
    sb.append("userLoginName:");
    if(this.userLoginName == null) {
      sb.append("null");
    } else {
      sb.append(this.userLoginName);
    }

    sb.append(", ");
    sb.append("password:");
    if(this.password == null) {
      sb.append("null");
    } else {
      sb.append(this.password);
    }

    sb.append(", ");
    sb.append("longSession:");
    sb.append(this.longSession);
    sb.append(")");
    return sb.toString();
  }

  // Standard protocols use the standard scheme, everything else the tuple scheme.
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  public void validate() throws TException {
  }

  static {
    // Requirement type 3 marks each field as default (neither required nor optional). Registering
    // the map makes the field metadata discoverable by class at runtime.
    EnumMap tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.USER_LOGIN_NAME, new FieldMetaData("userLoginName", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.PASSWORD, new FieldMetaData("password", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.LONG_SESSION, new FieldMetaData("longSession", (byte)3, new FieldValueMetaData((byte)2)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(DispatchBackend$login_args.class, metaDataMap);
  }

  public static enum _Fields {
    USER_LOGIN_NAME((short)1, "userLoginName"),
    PASSWORD((short)2, "password"),
    LONG_SESSION((short)3, "longSession");

    /**
     * Filled once in the static block from every constant, keyed by its wire field name.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final String _fieldName;

    /**
     * thriftId is accepted but not stored; only the field name is kept.
     */
    private _Fields(short thriftId, String fieldName) {
      this._fieldName = fieldName;
    }

    public String getFieldName() {
      return this._fieldName;
    }

    static {
      for(_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }
  }

  private static class login_argsTupleScheme extends TupleScheme<DispatchBackend$login_args> {
    private login_argsTupleScheme() {
    }

    public void write(TProtocol prot, DispatchBackend$login_args struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      BitSet optionals = new BitSet();
      if(struct.isSetUserLoginName()) {
        optionals.set(0);
      }

      if(struct.isSetPassword()) {
        optionals.set(1);
      }

      if(struct.isSetLongSession()) {
        optionals.set(2);
      }

      // The tuple encoding has no field ids or types: a 3-bit presence mask comes first, then only
      // the present values in id order. The reader below must consume them in exactly this order,
      // so adding or reordering fields breaks both sides together.
      oprot.writeBitSet(optionals, 3);
      if(struct.isSetUserLoginName()) {
        oprot.writeString(struct.userLoginName);
      }

      if(struct.isSetPassword()) {
        oprot.writeString(struct.password);
      }

      if(struct.isSetLongSession()) {
        oprot.writeBool(struct.longSession);
      }

    }

    public void read(TProtocol prot, DispatchBackend$login_args struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // The width 3 must match the width used in write; any other value misaligns every value that
      // follows.
      BitSet incoming = iprot.readBitSet(3);
      if(incoming.get(0)) {
        // Reading sets each field's isset state as well as its value, so presence round-trips
        // through the mask.
        struct.userLoginName = iprot.readString();
        struct.setUserLoginNameIsSet(true);
      }

      if(incoming.get(1)) {
        struct.password = iprot.readString();
        struct.setPasswordIsSet(true);
      }

      if(incoming.get(2)) {
        struct.longSession = iprot.readBool();
        struct.setLongSessionIsSet(true);
      }

    }
  }

  private static class login_argsTupleSchemeFactory implements SchemeFactory {
    private login_argsTupleSchemeFactory() {
    }

    public DispatchBackend$login_args.login_argsTupleScheme getScheme() {
      return new DispatchBackend$login_args.login_argsTupleScheme();
    }
  }

  private static class login_argsStandardScheme extends StandardScheme<DispatchBackend$login_args> {
    private login_argsStandardScheme() {
    }

    public void read(TProtocol iprot, DispatchBackend$login_args struct) throws TException {
      iprot.readStructBegin();

      while(true) {
        TField schemeField = iprot.readFieldBegin();
        // Type 0 is the stop marker that ends the field list; validate runs only once every field
        // has been read.
        if(schemeField.type == 0) {
          iprot.readStructEnd();
          struct.validate();
          return;
        }

        // Unknown ids, or known ids arriving with an unexpected wire type (11 string, 2 bool), are
        // skipped rather than rejected. Older and newer peers can then exchange this struct
        // without failing.
        switch(schemeField.id) {
          case 1:
            if(schemeField.type == 11) {
              struct.userLoginName = iprot.readString();
              struct.setUserLoginNameIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2:
            if(schemeField.type == 11) {
              struct.password = iprot.readString();
              struct.setPasswordIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3:
            if(schemeField.type == 2) {
              struct.longSession = iprot.readBool();
              struct.setLongSessionIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
    }

    public void write(TProtocol oprot, DispatchBackend$login_args struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(DispatchBackend$login_args.STRUCT_DESC);
      if(struct.userLoginName != null) {
        oprot.writeFieldBegin(DispatchBackend$login_args.USER_LOGIN_NAME_FIELD_DESC);
        oprot.writeString(struct.userLoginName);
        oprot.writeFieldEnd();
      }

      if(struct.password != null) {
        oprot.writeFieldBegin(DispatchBackend$login_args.PASSWORD_FIELD_DESC);
        oprot.writeString(struct.password);
        oprot.writeFieldEnd();
      }

      // longSession is written unconditionally here, even when its isset bit is clear. So on this
      // encoding it always arrives as set, unlike the tuple encoding, which drops it when unset.
      oprot.writeFieldBegin(DispatchBackend$login_args.LONG_SESSION_FIELD_DESC);
      oprot.writeBool(struct.longSession);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class login_argsStandardSchemeFactory implements SchemeFactory {
    private login_argsStandardSchemeFactory() {
    }

    public DispatchBackend$login_args.login_argsStandardScheme getScheme() {
      return new DispatchBackend$login_args.login_argsStandardScheme();
    }
  }
}
