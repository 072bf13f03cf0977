package com.eltara.server.thrift.backend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Client side of the dispatch backend service: the blocking client and, for each method it calls,
 * the request (_args) and reply (_result) structs. Request fields take ids 1.. in argument order;
 * in a reply, success is id 0 and the declared exceptions follow as 1.. in declaration order.
 */
public class DispatchBackend {

  /**
   * Blocking client. Each call writes a request and then reads the next reply off the same protocol,
   * so calls on one instance must not overlap; give each thread its own client.
   */
  public static class Client extends org.apache.thrift.TServiceClient {
    public static class Factory {
      /**
       * Makes one client per protocol. Clients must not share a protocol, since replies would
       * reach the wrong reader.
       */
      public DispatchBackend.Client getClient(org.apache.thrift.protocol.TProtocol prot) {
        return new DispatchBackend.Client(prot);
      }
    }

    public Client(org.apache.thrift.protocol.TProtocol prot)
    {
      // Requests and replies travel over this one protocol, used as both input and output.
      super(prot, prot);
    }

    public Session login(String userLoginName, String password, boolean longSession) throws BadRequest, Busy, InternalServerError, AccessDenied, UserLicenseExpired, TrialIsNotActivated, LoginFailed, org.apache.thrift.TException
    {
      send_login(userLoginName, password, longSession);
      return recv_login();
    }

    /**
     * The send_ and recv_ halves can be called separately, but every send must be followed by its
     * matching recv before the next send on this client.
     */
    public void send_login(String userLoginName, String password, boolean longSession) throws org.apache.thrift.TException
    {
      DispatchBackend.login_args args = new DispatchBackend.login_args();
      args.setUserLoginName(userLoginName);
      args.setPassword(password);
      args.setLongSession(longSession);
      // No argument is checked here; null or empty values are passed to the server as they are.
      sendBase("login", args);
    }

    public Session recv_login() throws BadRequest, Busy, InternalServerError, AccessDenied, UserLicenseExpired, TrialIsNotActivated, LoginFailed, org.apache.thrift.TException
    {
      DispatchBackend.login_result result = new DispatchBackend.login_result();
      // Reads this call's reply. An application exception sent by the server is thrown from here,
      // before any result field is looked at.
      receiveBase(result, "login");
      // A successful result wins. The exception fields are then checked in a fixed order, and only
      // the first non-null one is thrown.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ade != null) {
        throw result.ade;
      }
      if (result.ule != null) {
        throw result.ule;
      }
      if (result.tne != null) {
        throw result.tne;
      }
      if (result.lfe != null) {
        throw result.lfe;
      }
      // The reply carried neither a result nor a declared exception, so it is treated as a
      // protocol-level failure rather than returning null.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "login failed: unknown result");
    }

    public void logout(Session session) throws BadRequest, Busy, InternalServerError, org.apache.thrift.TException
    {
      send_logout(session);
      recv_logout();
    }

    public void send_logout(Session session) throws org.apache.thrift.TException
    {
      DispatchBackend.logout_args args = new DispatchBackend.logout_args();
      args.setSession(session);
      sendBase("logout", args);
    }

    public void recv_logout() throws BadRequest, Busy, InternalServerError, org.apache.thrift.TException
    {
      DispatchBackend.logout_result result = new DispatchBackend.logout_result();
      receiveBase(result, "logout");
      // Logout returns void, so a reply with no exception field set counts as success. No
      // missing-result error is possible here.
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      return;
    }

    public List<Group> getRootGroups(Session session) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, org.apache.thrift.TException
    {
      send_getRootGroups(session);
      return recv_getRootGroups();
    }

    public void send_getRootGroups(Session session) throws org.apache.thrift.TException
    {
      DispatchBackend.getRootGroups_args args = new DispatchBackend.getRootGroups_args();
      args.setSession(session);
      sendBase("getRootGroups", args);
    }

    public List<Group> recv_getRootGroups() throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, org.apache.thrift.TException
    {
      DispatchBackend.getRootGroups_result result = new DispatchBackend.getRootGroups_result();
      receiveBase(result, "getRootGroups");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getRootGroups failed: unknown result");
    }

    public List<MonitoringObject> getChildrenMonitoringObjects(Session session, String parentGroupId, boolean recursive) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      send_getChildrenMonitoringObjects(session, parentGroupId, recursive);
      return recv_getChildrenMonitoringObjects();
    }

    public void send_getChildrenMonitoringObjects(Session session, String parentGroupId, boolean recursive) throws org.apache.thrift.TException
    {
      DispatchBackend.getChildrenMonitoringObjects_args args = new DispatchBackend.getChildrenMonitoringObjects_args();
      args.setSession(session);
      args.setParentGroupId(parentGroupId);
      // Passed on to the server as it is. Whether children of subgroups are included is decided by
      // the server.
      args.setRecursive(recursive);
      sendBase("getChildrenMonitoringObjects", args);
    }

    public List<MonitoringObject> recv_getChildrenMonitoringObjects() throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      DispatchBackend.getChildrenMonitoringObjects_result result = new DispatchBackend.getChildrenMonitoringObjects_result();
      receiveBase(result, "getChildrenMonitoringObjects");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      if (result.one != null) {
        throw result.one;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getChildrenMonitoringObjects failed: unknown result");
    }

    public MonitoringObject createMonitoringObjectWithAdditionalFields(Session session, String parentGroupId, Tracker tracker, String name, String displayColor, String displayIcon, AdditionalFields additionalFields) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      send_createMonitoringObjectWithAdditionalFields(session, parentGroupId, tracker, name, displayColor, displayIcon, additionalFields);
      return recv_createMonitoringObjectWithAdditionalFields();
    }

    public void send_createMonitoringObjectWithAdditionalFields(Session session, String parentGroupId, Tracker tracker, String name, String displayColor, String displayIcon, AdditionalFields additionalFields) throws org.apache.thrift.TException
    {
      DispatchBackend.createMonitoringObjectWithAdditionalFields_args args = new DispatchBackend.createMonitoringObjectWithAdditionalFields_args();
      args.setSession(session);
      args.setParentGroupId(parentGroupId);
      args.setTracker(tracker);
      args.setName(name);
      args.setDisplayColor(displayColor);
      args.setDisplayIcon(displayIcon);
      args.setAdditionalFields(additionalFields);
      // All seven values go in one request. A failure on either side leaves no partial state in
      // this client.
      sendBase("createMonitoringObjectWithAdditionalFields", args);
    }

    public MonitoringObject recv_createMonitoringObjectWithAdditionalFields() throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      DispatchBackend.createMonitoringObjectWithAdditionalFields_result result = new DispatchBackend.createMonitoringObjectWithAdditionalFields_result();
      receiveBase(result, "createMonitoringObjectWithAdditionalFields");
      // The new object comes back only in the result. The exception fields are checked afterwards
      // in the order listed, so reordering them changes which one a caller sees if several are
      // set.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      if (result.one != null) {
        throw result.one;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "createMonitoringObjectWithAdditionalFields failed: unknown result");
    }

  }

  public static class login_args implements TBase<login_args, login_args._Fields>, Serializable, Cloneable, Comparable<login_args> {
    private static final TStruct STRUCT_DESC = new TStruct("login_args");

    private static final TField USER_LOGIN_NAME_FIELD_DESC = new TField("userLoginName", (byte)11, (short)1);
    private static final TField PASSWORD_FIELD_DESC = new TField("password", (byte)11, (short)2);
    private static final TField LONG_SESSION_FIELD_DESC = new TField("longSession", (byte)2, (short)3);

    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new DispatchBackend.login_args.login_argsStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new DispatchBackend.login_args.login_argsTupleSchemeFactory();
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

    public login_args() {
    }

    // The members from here to isSet are the rest of TBase; the isset bit is copied and cleared
    // with the values.
    public DispatchBackend.login_args deepCopy() {
      DispatchBackend.login_args copy = new DispatchBackend.login_args();
      copy.__isset_bitfield = this.__isset_bitfield;
      copy.userLoginName = this.userLoginName;
      copy.password = this.password;
      copy.longSession = this.longSession;
      return copy;
    }

    public void clear() {
      this.userLoginName = null;
      this.password = null;
      this.setLongSessionIsSet(false);
      this.longSession = false;
    }

    /**
     * Unknown ids return null rather than throwing.
     */
    public _Fields fieldForId(int fieldId) {
      switch(fieldId) {
        case 1:
          return _Fields.USER_LOGIN_NAME;
        case 2:
          return _Fields.PASSWORD;
        case 3:
          return _Fields.LONG_SESSION;
        default:
          return null;
      }
    }

    /**
     * A null value unsets the field.
     */
    public void setFieldValue(_Fields field, Object value) {
      switch(field) {
        case USER_LOGIN_NAME:
          this.userLoginName = (String)value;
          break;
        case PASSWORD:
          this.password = (String)value;
          break;
        case LONG_SESSION:
          if(value == null) {
            this.setLongSessionIsSet(false);
          } else {
            this.setLongSession((Boolean)value);
          }
          break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch(field) {
        case USER_LOGIN_NAME:
          return this.userLoginName;
        case PASSWORD:
          return this.password;
        case LONG_SESSION:
          return Boolean.valueOf(this.longSession);
        default:
          throw new IllegalStateException();
      }
    }

    public boolean isSet(_Fields field) {
      if(field == null) {
        throw new IllegalArgumentException();
      }

      switch(field) {
        case USER_LOGIN_NAME:
          return this.isSetUserLoginName();
        case PASSWORD:
          return this.isSetPassword();
        case LONG_SESSION:
          return this.isSetLongSession();
        default:
          throw new IllegalStateException();
      }
    }

    public DispatchBackend.login_args setUserLoginName(String userLoginName) {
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

    public DispatchBackend.login_args setPassword(String password) {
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

    public DispatchBackend.login_args setLongSession(boolean longSession) {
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
      return that == null?false:(that instanceof DispatchBackend.login_args?this.equals((DispatchBackend.login_args)that):false);
    }

    public boolean equals(DispatchBackend.login_args that) {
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
    public int compareTo(DispatchBackend.login_args other) {
      // An instance of another class is ordered by class name, so mixed types still get a consistent
      // order.
      if(!DispatchBackend.login_args.class.equals(other.getClass())) {
        return DispatchBackend.login_args.class.getName().compareTo(other.getClass().getName());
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
      FieldMetaData.addStructMetaDataMap(DispatchBackend.login_args.class, metaDataMap);
    }

    public static enum _Fields implements TFieldIdEnum {
      USER_LOGIN_NAME((short)1, "userLoginName"),
      PASSWORD((short)2, "password"),
      LONG_SESSION((short)3, "longSession");

      /**
       * Filled once in the static block from every constant, keyed by its wire field name.
       */
      private static final Map<String, _Fields> byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      /**
       * TFieldIdEnum needs the id back, so both the id and the field name are kept.
       */
      private _Fields(short thriftId, String fieldName) {
        this._thriftId = thriftId;
        this._fieldName = fieldName;
      }

      public short getThriftFieldId() {
        return this._thriftId;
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

    private static class login_argsTupleScheme extends TupleScheme<DispatchBackend.login_args> {
      private login_argsTupleScheme() {
      }

      public void write(TProtocol prot, DispatchBackend.login_args struct) throws TException {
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

      public void read(TProtocol prot, DispatchBackend.login_args struct) throws TException {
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

      public DispatchBackend.login_args.login_argsTupleScheme getScheme() {
        return new DispatchBackend.login_args.login_argsTupleScheme();
      }
    }

    private static class login_argsStandardScheme extends StandardScheme<DispatchBackend.login_args> {
      private login_argsStandardScheme() {
      }

      public void read(TProtocol iprot, DispatchBackend.login_args struct) throws TException {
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

      public void write(TProtocol oprot, DispatchBackend.login_args struct) throws TException {
        struct.validate();
        oprot.writeStructBegin(DispatchBackend.login_args.STRUCT_DESC);
        if(struct.userLoginName != null) {
          oprot.writeFieldBegin(DispatchBackend.login_args.USER_LOGIN_NAME_FIELD_DESC);
          oprot.writeString(struct.userLoginName);
          oprot.writeFieldEnd();
        }

        if(struct.password != null) {
          oprot.writeFieldBegin(DispatchBackend.login_args.PASSWORD_FIELD_DESC);
          oprot.writeString(struct.password);
          oprot.writeFieldEnd();
        }

        // longSession is written unconditionally here, even when its isset bit is clear. So on this
        // encoding it always arrives as set, unlike the tuple encoding, which drops it when unset.
        oprot.writeFieldBegin(DispatchBackend.login_args.LONG_SESSION_FIELD_DESC);
        oprot.writeBool(struct.longSession);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }
    }

    private static class login_argsStandardSchemeFactory implements SchemeFactory {
      private login_argsStandardSchemeFactory() {
      }

      public DispatchBackend.login_args.login_argsStandardScheme getScheme() {
        return new DispatchBackend.login_args.login_argsStandardScheme();
      }
    }
  }

  /**
   * Reply of login: the result, or one of the declared exceptions.
   */
  public static class login_result implements TBase<login_result, login_result._Fields>, Serializable, Cloneable, Comparable<login_result> {
    private static final TStruct STRUCT_DESC = new TStruct("login_result");

    private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short)0);
    private static final TField BRE_FIELD_DESC = new TField("bre", TType.STRUCT, (short)1);
    private static final TField BSE_FIELD_DESC = new TField("bse", TType.STRUCT, (short)2);
    private static final TField ISE_FIELD_DESC = new TField("ise", TType.STRUCT, (short)3);
    private static final TField ADE_FIELD_DESC = new TField("ade", TType.STRUCT, (short)4);
    private static final TField ULE_FIELD_DESC = new TField("ule", TType.STRUCT, (short)5);
    private static final TField TNE_FIELD_DESC = new TField("tne", TType.STRUCT, (short)6);
    private static final TField LFE_FIELD_DESC = new TField("lfe", TType.STRUCT, (short)7);

    public Session success;
    public BadRequest bre;
    public Busy bse;
    public InternalServerError ise;
    public AccessDenied ade;
    public UserLicenseExpired ule;
    public TrialIsNotActivated tne;
    public LoginFailed lfe;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SUCCESS((short)0, "success"),
      BRE((short)1, "bre"),
      BSE((short)2, "bse"),
      ISE((short)3, "ise"),
      ADE((short)4, "ade"),
      ULE((short)5, "ule"),
      TNE((short)6, "tne"),
      LFE((short)7, "lfe");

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

    public login_result deepCopy() {
      login_result copy = new login_result();
      copy.success = this.success == null ? null : this.success.deepCopy();
      copy.bre = this.bre == null ? null : this.bre.deepCopy();
      copy.bse = this.bse == null ? null : this.bse.deepCopy();
      copy.ise = this.ise == null ? null : this.ise.deepCopy();
      copy.ade = this.ade == null ? null : this.ade.deepCopy();
      copy.ule = this.ule == null ? null : this.ule.deepCopy();
      copy.tne = this.tne == null ? null : this.tne.deepCopy();
      copy.lfe = this.lfe == null ? null : this.lfe.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.success = null;
      this.bre = null;
      this.bse = null;
      this.ise = null;
      this.ade = null;
      this.ule = null;
      this.tne = null;
      this.lfe = null;
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SUCCESS:
        this.success = (Session)value;
        break;
      case BRE:
        this.bre = (BadRequest)value;
        break;
      case BSE:
        this.bse = (Busy)value;
        break;
      case ISE:
        this.ise = (InternalServerError)value;
        break;
      case ADE:
        this.ade = (AccessDenied)value;
        break;
      case ULE:
        this.ule = (UserLicenseExpired)value;
        break;
      case TNE:
        this.tne = (TrialIsNotActivated)value;
        break;
      case LFE:
        this.lfe = (LoginFailed)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success;
      case BRE:
        return this.bre;
      case BSE:
        return this.bse;
      case ISE:
        return this.ise;
      case ADE:
        return this.ade;
      case ULE:
        return this.ule;
      case TNE:
        return this.tne;
      case LFE:
        return this.lfe;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SUCCESS:
        return this.success != null;
      case BRE:
        return this.bre != null;
      case BSE:
        return this.bse != null;
      case ISE:
        return this.ise != null;
      case ADE:
        return this.ade != null;
      case ULE:
        return this.ule != null;
      case TNE:
        return this.tne != null;
      case LFE:
        return this.lfe != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(login_result other) {
      if (!login_result.class.equals(other.getClass())) {
        return login_result.class.getName().compareTo(other.getClass().getName());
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
        case 0: // SUCCESS
          return _Fields.SUCCESS;
        case 1: // BRE
          return _Fields.BRE;
        case 2: // BSE
          return _Fields.BSE;
        case 3: // ISE
          return _Fields.ISE;
        case 4: // ADE
          return _Fields.ADE;
        case 5: // ULE
          return _Fields.ULE;
        case 6: // TNE
          return _Fields.TNE;
        case 7: // LFE
          return _Fields.LFE;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new login_resultStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new login_resultStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class login_resultStandardScheme extends StandardScheme<login_result> {

      public void read(TProtocol iprot, login_result struct) throws TException {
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
            case 0: // SUCCESS
              if (schemeField.type == TType.STRUCT) {
                struct.success = new Session();
                struct.success.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 1: // BRE
              if (schemeField.type == TType.STRUCT) {
                struct.bre = new BadRequest();
                struct.bre.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // BSE
              if (schemeField.type == TType.STRUCT) {
                struct.bse = new Busy();
                struct.bse.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // ISE
              if (schemeField.type == TType.STRUCT) {
                struct.ise = new InternalServerError();
                struct.ise.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 4: // ADE
              if (schemeField.type == TType.STRUCT) {
                struct.ade = new AccessDenied();
                struct.ade.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 5: // ULE
              if (schemeField.type == TType.STRUCT) {
                struct.ule = new UserLicenseExpired();
                struct.ule.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 6: // TNE
              if (schemeField.type == TType.STRUCT) {
                struct.tne = new TrialIsNotActivated();
                struct.tne.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 7: // LFE
              if (schemeField.type == TType.STRUCT) {
                struct.lfe = new LoginFailed();
                struct.lfe.read(iprot);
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

      public void write(TProtocol oprot, login_result struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.success != null) {
          oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
          struct.success.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bre != null) {
          oprot.writeFieldBegin(BRE_FIELD_DESC);
          struct.bre.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bse != null) {
          oprot.writeFieldBegin(BSE_FIELD_DESC);
          struct.bse.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ise != null) {
          oprot.writeFieldBegin(ISE_FIELD_DESC);
          struct.ise.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ade != null) {
          oprot.writeFieldBegin(ADE_FIELD_DESC);
          struct.ade.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ule != null) {
          oprot.writeFieldBegin(ULE_FIELD_DESC);
          struct.ule.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.tne != null) {
          oprot.writeFieldBegin(TNE_FIELD_DESC);
          struct.tne.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.lfe != null) {
          oprot.writeFieldBegin(LFE_FIELD_DESC);
          struct.lfe.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Request of logout: one field per argument, with ids in argument order.
   */
  public static class logout_args implements TBase<logout_args, logout_args._Fields>, Serializable, Cloneable, Comparable<logout_args> {
    private static final TStruct STRUCT_DESC = new TStruct("logout_args");

    private static final TField SESSION_FIELD_DESC = new TField("session", TType.STRUCT, (short)1);

    public Session session;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SESSION((short)1, "session");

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

    public logout_args deepCopy() {
      logout_args copy = new logout_args();
      copy.session = this.session == null ? null : this.session.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.session = null;
    }

    public DispatchBackend.logout_args setSession(Session session) {
      this.session = session;
      return this;
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SESSION:
        this.session = (Session)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SESSION:
        return this.session;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SESSION:
        return this.session != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(logout_args other) {
      if (!logout_args.class.equals(other.getClass())) {
        return logout_args.class.getName().compareTo(other.getClass().getName());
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
        case 1: // SESSION
          return _Fields.SESSION;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new logout_argsStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new logout_argsStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class logout_argsStandardScheme extends StandardScheme<logout_args> {

      public void read(TProtocol iprot, logout_args struct) throws TException {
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
            case 1: // SESSION
              if (schemeField.type == TType.STRUCT) {
                struct.session = new Session();
                struct.session.read(iprot);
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

      public void write(TProtocol oprot, logout_args struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.session != null) {
          oprot.writeFieldBegin(SESSION_FIELD_DESC);
          struct.session.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Reply of logout: empty on success, or one of the declared exceptions.
   */
  public static class logout_result implements TBase<logout_result, logout_result._Fields>, Serializable, Cloneable, Comparable<logout_result> {
    private static final TStruct STRUCT_DESC = new TStruct("logout_result");

    private static final TField BRE_FIELD_DESC = new TField("bre", TType.STRUCT, (short)1);
    private static final TField BSE_FIELD_DESC = new TField("bse", TType.STRUCT, (short)2);
    private static final TField ISE_FIELD_DESC = new TField("ise", TType.STRUCT, (short)3);

    public BadRequest bre;
    public Busy bse;
    public InternalServerError ise;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      BRE((short)1, "bre"),
      BSE((short)2, "bse"),
      ISE((short)3, "ise");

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

    public logout_result deepCopy() {
      logout_result copy = new logout_result();
      copy.bre = this.bre == null ? null : this.bre.deepCopy();
      copy.bse = this.bse == null ? null : this.bse.deepCopy();
      copy.ise = this.ise == null ? null : this.ise.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.bre = null;
      this.bse = null;
      this.ise = null;
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case BRE:
        this.bre = (BadRequest)value;
        break;
      case BSE:
        this.bse = (Busy)value;
        break;
      case ISE:
        this.ise = (InternalServerError)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case BRE:
        return this.bre;
      case BSE:
        return this.bse;
      case ISE:
        return this.ise;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case BRE:
        return this.bre != null;
      case BSE:
        return this.bse != null;
      case ISE:
        return this.ise != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(logout_result other) {
      if (!logout_result.class.equals(other.getClass())) {
        return logout_result.class.getName().compareTo(other.getClass().getName());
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
        case 1: // BRE
          return _Fields.BRE;
        case 2: // BSE
          return _Fields.BSE;
        case 3: // ISE
          return _Fields.ISE;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new logout_resultStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new logout_resultStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class logout_resultStandardScheme extends StandardScheme<logout_result> {

      public void read(TProtocol iprot, logout_result struct) throws TException {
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
            case 1: // BRE
              if (schemeField.type == TType.STRUCT) {
                struct.bre = new BadRequest();
                struct.bre.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // BSE
              if (schemeField.type == TType.STRUCT) {
                struct.bse = new Busy();
                struct.bse.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // ISE
              if (schemeField.type == TType.STRUCT) {
                struct.ise = new InternalServerError();
                struct.ise.read(iprot);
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

      public void write(TProtocol oprot, logout_result struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.bre != null) {
          oprot.writeFieldBegin(BRE_FIELD_DESC);
          struct.bre.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bse != null) {
          oprot.writeFieldBegin(BSE_FIELD_DESC);
          struct.bse.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ise != null) {
          oprot.writeFieldBegin(ISE_FIELD_DESC);
          struct.ise.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Request of getRootGroups: one field per argument, with ids in argument order.
   */
  public static class getRootGroups_args implements TBase<getRootGroups_args, getRootGroups_args._Fields>, Serializable, Cloneable, Comparable<getRootGroups_args> {
    private static final TStruct STRUCT_DESC = new TStruct("getRootGroups_args");

    private static final TField SESSION_FIELD_DESC = new TField("session", TType.STRUCT, (short)1);

    public Session session;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SESSION((short)1, "session");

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

    public getRootGroups_args deepCopy() {
      getRootGroups_args copy = new getRootGroups_args();
      copy.session = this.session == null ? null : this.session.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.session = null;
    }

    public DispatchBackend.getRootGroups_args setSession(Session session) {
      this.session = session;
      return this;
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SESSION:
        this.session = (Session)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SESSION:
        return this.session;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SESSION:
        return this.session != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getRootGroups_args other) {
      if (!getRootGroups_args.class.equals(other.getClass())) {
        return getRootGroups_args.class.getName().compareTo(other.getClass().getName());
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
        case 1: // SESSION
          return _Fields.SESSION;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new getRootGroups_argsStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new getRootGroups_argsStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class getRootGroups_argsStandardScheme extends StandardScheme<getRootGroups_args> {

      public void read(TProtocol iprot, getRootGroups_args struct) throws TException {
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
            case 1: // SESSION
              if (schemeField.type == TType.STRUCT) {
                struct.session = new Session();
                struct.session.read(iprot);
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

      public void write(TProtocol oprot, getRootGroups_args struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.session != null) {
          oprot.writeFieldBegin(SESSION_FIELD_DESC);
          struct.session.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Reply of getRootGroups: the result, or one of the declared exceptions.
   */
  public static class getRootGroups_result implements TBase<getRootGroups_result, getRootGroups_result._Fields>, Serializable, Cloneable, Comparable<getRootGroups_result> {
    private static final TStruct STRUCT_DESC = new TStruct("getRootGroups_result");

    private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short)0);
    private static final TField BRE_FIELD_DESC = new TField("bre", TType.STRUCT, (short)1);
    private static final TField BSE_FIELD_DESC = new TField("bse", TType.STRUCT, (short)2);
    private static final TField ISE_FIELD_DESC = new TField("ise", TType.STRUCT, (short)3);
    private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)4);
    private static final TField AD_FIELD_DESC = new TField("ad", TType.STRUCT, (short)5);

    public List<Group> success;
    public BadRequest bre;
    public Busy bse;
    public InternalServerError ise;
    public Unauthorized ue;
    public AccessDenied ad;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SUCCESS((short)0, "success"),
      BRE((short)1, "bre"),
      BSE((short)2, "bse"),
      ISE((short)3, "ise"),
      UE((short)4, "ue"),
      AD((short)5, "ad");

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

    public getRootGroups_result deepCopy() {
      getRootGroups_result copy = new getRootGroups_result();
      if (this.success != null) {
        copy.success = new ArrayList<Group>(this.success.size());
        for (Group _elem : this.success) {
          copy.success.add(_elem.deepCopy());
        }
      }
      copy.bre = this.bre == null ? null : this.bre.deepCopy();
      copy.bse = this.bse == null ? null : this.bse.deepCopy();
      copy.ise = this.ise == null ? null : this.ise.deepCopy();
      copy.ue = this.ue == null ? null : this.ue.deepCopy();
      copy.ad = this.ad == null ? null : this.ad.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.success = null;
      this.bre = null;
      this.bse = null;
      this.ise = null;
      this.ue = null;
      this.ad = null;
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SUCCESS:
        this.success = (List<Group>)value;
        break;
      case BRE:
        this.bre = (BadRequest)value;
        break;
      case BSE:
        this.bse = (Busy)value;
        break;
      case ISE:
        this.ise = (InternalServerError)value;
        break;
      case UE:
        this.ue = (Unauthorized)value;
        break;
      case AD:
        this.ad = (AccessDenied)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success;
      case BRE:
        return this.bre;
      case BSE:
        return this.bse;
      case ISE:
        return this.ise;
      case UE:
        return this.ue;
      case AD:
        return this.ad;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SUCCESS:
        return this.success != null;
      case BRE:
        return this.bre != null;
      case BSE:
        return this.bse != null;
      case ISE:
        return this.ise != null;
      case UE:
        return this.ue != null;
      case AD:
        return this.ad != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getRootGroups_result other) {
      if (!getRootGroups_result.class.equals(other.getClass())) {
        return getRootGroups_result.class.getName().compareTo(other.getClass().getName());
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
        case 0: // SUCCESS
          return _Fields.SUCCESS;
        case 1: // BRE
          return _Fields.BRE;
        case 2: // BSE
          return _Fields.BSE;
        case 3: // ISE
          return _Fields.ISE;
        case 4: // UE
          return _Fields.UE;
        case 5: // AD
          return _Fields.AD;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new getRootGroups_resultStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new getRootGroups_resultStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class getRootGroups_resultStandardScheme extends StandardScheme<getRootGroups_result> {

      public void read(TProtocol iprot, getRootGroups_result struct) throws TException {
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
            case 0: // SUCCESS
              if (schemeField.type == TType.LIST) {
                TList _list = iprot.readListBegin();
                struct.success = new ArrayList<Group>(_list.size);
                for (int _i = 0; _i < _list.size; ++_i) {
                  Group _elem = new Group();
                  _elem.read(iprot);
                  struct.success.add(_elem);
                }
                iprot.readListEnd();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 1: // BRE
              if (schemeField.type == TType.STRUCT) {
                struct.bre = new BadRequest();
                struct.bre.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // BSE
              if (schemeField.type == TType.STRUCT) {
                struct.bse = new Busy();
                struct.bse.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // ISE
              if (schemeField.type == TType.STRUCT) {
                struct.ise = new InternalServerError();
                struct.ise.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 4: // UE
              if (schemeField.type == TType.STRUCT) {
                struct.ue = new Unauthorized();
                struct.ue.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 5: // AD
              if (schemeField.type == TType.STRUCT) {
                struct.ad = new AccessDenied();
                struct.ad.read(iprot);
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

      public void write(TProtocol oprot, getRootGroups_result struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.success != null) {
          oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
          oprot.writeListBegin(new TList(TType.STRUCT, struct.success.size()));
          for (Group _iter : struct.success) {
            _iter.write(oprot);
          }
          oprot.writeListEnd();
          oprot.writeFieldEnd();
        }
        if (struct.bre != null) {
          oprot.writeFieldBegin(BRE_FIELD_DESC);
          struct.bre.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bse != null) {
          oprot.writeFieldBegin(BSE_FIELD_DESC);
          struct.bse.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ise != null) {
          oprot.writeFieldBegin(ISE_FIELD_DESC);
          struct.ise.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ue != null) {
          oprot.writeFieldBegin(UE_FIELD_DESC);
          struct.ue.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ad != null) {
          oprot.writeFieldBegin(AD_FIELD_DESC);
          struct.ad.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Request of getChildrenMonitoringObjects: one field per argument, with ids in argument order.
   */
  public static class getChildrenMonitoringObjects_args implements TBase<getChildrenMonitoringObjects_args, getChildrenMonitoringObjects_args._Fields>, Serializable, Cloneable, Comparable<getChildrenMonitoringObjects_args> {
    private static final TStruct STRUCT_DESC = new TStruct("getChildrenMonitoringObjects_args");

    private static final TField SESSION_FIELD_DESC = new TField("session", TType.STRUCT, (short)1);
    private static final TField PARENT_GROUP_ID_FIELD_DESC = new TField("parentGroupId", TType.STRING, (short)2);
    private static final TField RECURSIVE_FIELD_DESC = new TField("recursive", TType.BOOL, (short)3);

    public Session session;
    public String parentGroupId;
    public boolean recursive;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SESSION((short)1, "session"),
      PARENT_GROUP_ID((short)2, "parentGroupId"),
      RECURSIVE((short)3, "recursive");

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

    // isset id assignments
    private static final int __RECURSIVE_ISSET_ID = 0;
    private byte __isset_bitfield = 0;

    public getChildrenMonitoringObjects_args deepCopy() {
      getChildrenMonitoringObjects_args copy = new getChildrenMonitoringObjects_args();
      copy.__isset_bitfield = this.__isset_bitfield;
      copy.session = this.session == null ? null : this.session.deepCopy();
      copy.parentGroupId = this.parentGroupId;
      copy.recursive = this.recursive;
      return copy;
    }

    @Override
    public void clear() {
      this.session = null;
      this.parentGroupId = null;
      setRecursiveIsSet(false);
      this.recursive = false;
    }

    public DispatchBackend.getChildrenMonitoringObjects_args setSession(Session session) {
      this.session = session;
      return this;
    }

    public DispatchBackend.getChildrenMonitoringObjects_args setParentGroupId(String parentGroupId) {
      this.parentGroupId = parentGroupId;
      return this;
    }

    public DispatchBackend.getChildrenMonitoringObjects_args setRecursive(boolean recursive) {
      this.recursive = recursive;
      setRecursiveIsSet(true);
      return this;
    }

    public void setRecursiveIsSet(boolean value) {
      __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RECURSIVE_ISSET_ID, value);
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SESSION:
        this.session = (Session)value;
        break;
      case PARENT_GROUP_ID:
        this.parentGroupId = (String)value;
        break;
      case RECURSIVE:
        if (value == null) {
          setRecursiveIsSet(false);
        } else {
          this.recursive = (Boolean)value;
          setRecursiveIsSet(true);
        }
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SESSION:
        return this.session;
      case PARENT_GROUP_ID:
        return this.parentGroupId;
      case RECURSIVE:
        return Boolean.valueOf(this.recursive);
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SESSION:
        return this.session != null;
      case PARENT_GROUP_ID:
        return this.parentGroupId != null;
      case RECURSIVE:
        return EncodingUtils.testBit(this.__isset_bitfield, __RECURSIVE_ISSET_ID);
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getChildrenMonitoringObjects_args other) {
      if (!getChildrenMonitoringObjects_args.class.equals(other.getClass())) {
        return getChildrenMonitoringObjects_args.class.getName().compareTo(other.getClass().getName());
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
        case 1: // SESSION
          return _Fields.SESSION;
        case 2: // PARENT_GROUP_ID
          return _Fields.PARENT_GROUP_ID;
        case 3: // RECURSIVE
          return _Fields.RECURSIVE;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new getChildrenMonitoringObjects_argsStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new getChildrenMonitoringObjects_argsStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class getChildrenMonitoringObjects_argsStandardScheme extends StandardScheme<getChildrenMonitoringObjects_args> {

      public void read(TProtocol iprot, getChildrenMonitoringObjects_args struct) throws TException {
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
            case 1: // SESSION
              if (schemeField.type == TType.STRUCT) {
                struct.session = new Session();
                struct.session.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // PARENT_GROUP_ID
              if (schemeField.type == TType.STRING) {
                struct.parentGroupId = iprot.readString();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // RECURSIVE
              if (schemeField.type == TType.BOOL) {
                struct.recursive = iprot.readBool();
                struct.setRecursiveIsSet(true);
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

      public void write(TProtocol oprot, getChildrenMonitoringObjects_args struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.session != null) {
          oprot.writeFieldBegin(SESSION_FIELD_DESC);
          struct.session.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.parentGroupId != null) {
          oprot.writeFieldBegin(PARENT_GROUP_ID_FIELD_DESC);
          oprot.writeString(struct.parentGroupId);
          oprot.writeFieldEnd();
        }
        // recursive is a primitive with default requiredness, so it is always written.
        oprot.writeFieldBegin(RECURSIVE_FIELD_DESC);
        oprot.writeBool(struct.recursive);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Reply of getChildrenMonitoringObjects: the result, or one of the declared exceptions.
   */
  public static class getChildrenMonitoringObjects_result implements TBase<getChildrenMonitoringObjects_result, getChildrenMonitoringObjects_result._Fields>, Serializable, Cloneable, Comparable<getChildrenMonitoringObjects_result> {
    private static final TStruct STRUCT_DESC = new TStruct("getChildrenMonitoringObjects_result");

    private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short)0);
    private static final TField BRE_FIELD_DESC = new TField("bre", TType.STRUCT, (short)1);
    private static final TField BSE_FIELD_DESC = new TField("bse", TType.STRUCT, (short)2);
    private static final TField ISE_FIELD_DESC = new TField("ise", TType.STRUCT, (short)3);
    private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)4);
    private static final TField AD_FIELD_DESC = new TField("ad", TType.STRUCT, (short)5);
    private static final TField ONE_FIELD_DESC = new TField("one", TType.STRUCT, (short)6);

    public List<MonitoringObject> success;
    public BadRequest bre;
    public Busy bse;
    public InternalServerError ise;
    public Unauthorized ue;
    public AccessDenied ad;
    public ObjectNotFound one;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SUCCESS((short)0, "success"),
      BRE((short)1, "bre"),
      BSE((short)2, "bse"),
      ISE((short)3, "ise"),
      UE((short)4, "ue"),
      AD((short)5, "ad"),
      ONE((short)6, "one");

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

    public getChildrenMonitoringObjects_result deepCopy() {
      getChildrenMonitoringObjects_result copy = new getChildrenMonitoringObjects_result();
      if (this.success != null) {
        copy.success = new ArrayList<MonitoringObject>(this.success.size());
        for (MonitoringObject _elem : this.success) {
          copy.success.add(_elem.deepCopy());
        }
      }
      copy.bre = this.bre == null ? null : this.bre.deepCopy();
      copy.bse = this.bse == null ? null : this.bse.deepCopy();
      copy.ise = this.ise == null ? null : this.ise.deepCopy();
      copy.ue = this.ue == null ? null : this.ue.deepCopy();
      copy.ad = this.ad == null ? null : this.ad.deepCopy();
      copy.one = this.one == null ? null : this.one.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.success = null;
      this.bre = null;
      this.bse = null;
      this.ise = null;
      this.ue = null;
      this.ad = null;
      this.one = null;
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SUCCESS:
        this.success = (List<MonitoringObject>)value;
        break;
      case BRE:
        this.bre = (BadRequest)value;
        break;
      case BSE:
        this.bse = (Busy)value;
        break;
      case ISE:
        this.ise = (InternalServerError)value;
        break;
      case UE:
        this.ue = (Unauthorized)value;
        break;
      case AD:
        this.ad = (AccessDenied)value;
        break;
      case ONE:
        this.one = (ObjectNotFound)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success;
      case BRE:
        return this.bre;
      case BSE:
        return this.bse;
      case ISE:
        return this.ise;
      case UE:
        return this.ue;
      case AD:
        return this.ad;
      case ONE:
        return this.one;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SUCCESS:
        return this.success != null;
      case BRE:
        return this.bre != null;
      case BSE:
        return this.bse != null;
      case ISE:
        return this.ise != null;
      case UE:
        return this.ue != null;
      case AD:
        return this.ad != null;
      case ONE:
        return this.one != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getChildrenMonitoringObjects_result other) {
      if (!getChildrenMonitoringObjects_result.class.equals(other.getClass())) {
        return getChildrenMonitoringObjects_result.class.getName().compareTo(other.getClass().getName());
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
        case 0: // SUCCESS
          return _Fields.SUCCESS;
        case 1: // BRE
          return _Fields.BRE;
        case 2: // BSE
          return _Fields.BSE;
        case 3: // ISE
          return _Fields.ISE;
        case 4: // UE
          return _Fields.UE;
        case 5: // AD
          return _Fields.AD;
        case 6: // ONE
          return _Fields.ONE;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new getChildrenMonitoringObjects_resultStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new getChildrenMonitoringObjects_resultStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class getChildrenMonitoringObjects_resultStandardScheme extends StandardScheme<getChildrenMonitoringObjects_result> {

      public void read(TProtocol iprot, getChildrenMonitoringObjects_result struct) throws TException {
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
            case 0: // SUCCESS
              if (schemeField.type == TType.LIST) {
                TList _list = iprot.readListBegin();
                struct.success = new ArrayList<MonitoringObject>(_list.size);
                for (int _i = 0; _i < _list.size; ++_i) {
                  MonitoringObject _elem = new MonitoringObject();
                  _elem.read(iprot);
                  struct.success.add(_elem);
                }
                iprot.readListEnd();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 1: // BRE
              if (schemeField.type == TType.STRUCT) {
                struct.bre = new BadRequest();
                struct.bre.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // BSE
              if (schemeField.type == TType.STRUCT) {
                struct.bse = new Busy();
                struct.bse.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // ISE
              if (schemeField.type == TType.STRUCT) {
                struct.ise = new InternalServerError();
                struct.ise.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 4: // UE
              if (schemeField.type == TType.STRUCT) {
                struct.ue = new Unauthorized();
                struct.ue.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 5: // AD
              if (schemeField.type == TType.STRUCT) {
                struct.ad = new AccessDenied();
                struct.ad.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 6: // ONE
              if (schemeField.type == TType.STRUCT) {
                struct.one = new ObjectNotFound();
                struct.one.read(iprot);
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

      public void write(TProtocol oprot, getChildrenMonitoringObjects_result struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.success != null) {
          oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
          oprot.writeListBegin(new TList(TType.STRUCT, struct.success.size()));
          for (MonitoringObject _iter : struct.success) {
            _iter.write(oprot);
          }
          oprot.writeListEnd();
          oprot.writeFieldEnd();
        }
        if (struct.bre != null) {
          oprot.writeFieldBegin(BRE_FIELD_DESC);
          struct.bre.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bse != null) {
          oprot.writeFieldBegin(BSE_FIELD_DESC);
          struct.bse.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ise != null) {
          oprot.writeFieldBegin(ISE_FIELD_DESC);
          struct.ise.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ue != null) {
          oprot.writeFieldBegin(UE_FIELD_DESC);
          struct.ue.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ad != null) {
          oprot.writeFieldBegin(AD_FIELD_DESC);
          struct.ad.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.one != null) {
          oprot.writeFieldBegin(ONE_FIELD_DESC);
          struct.one.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Request of createMonitoringObjectWithAdditionalFields: one field per argument, with ids in argument order.
   */
  public static class createMonitoringObjectWithAdditionalFields_args implements TBase<createMonitoringObjectWithAdditionalFields_args, createMonitoringObjectWithAdditionalFields_args._Fields>, Serializable, Cloneable, Comparable<createMonitoringObjectWithAdditionalFields_args> {
    private static final TStruct STRUCT_DESC = new TStruct("createMonitoringObjectWithAdditionalFields_args");

    private static final TField SESSION_FIELD_DESC = new TField("session", TType.STRUCT, (short)1);
    private static final TField PARENT_GROUP_ID_FIELD_DESC = new TField("parentGroupId", TType.STRING, (short)2);
    private static final TField TRACKER_FIELD_DESC = new TField("tracker", TType.STRUCT, (short)3);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)4);
    private static final TField DISPLAY_COLOR_FIELD_DESC = new TField("displayColor", TType.STRING, (short)5);
    private static final TField DISPLAY_ICON_FIELD_DESC = new TField("displayIcon", TType.STRING, (short)6);
    private static final TField ADDITIONAL_FIELDS_FIELD_DESC = new TField("additionalFields", TType.STRUCT, (short)7);

    public Session session;
    public String parentGroupId;
    public Tracker tracker;
    public String name;
    public String displayColor;
    public String displayIcon;
    public AdditionalFields additionalFields;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SESSION((short)1, "session"),
      PARENT_GROUP_ID((short)2, "parentGroupId"),
      TRACKER((short)3, "tracker"),
      NAME((short)4, "name"),
      DISPLAY_COLOR((short)5, "displayColor"),
      DISPLAY_ICON((short)6, "displayIcon"),
      ADDITIONAL_FIELDS((short)7, "additionalFields");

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

    public createMonitoringObjectWithAdditionalFields_args deepCopy() {
      createMonitoringObjectWithAdditionalFields_args copy = new createMonitoringObjectWithAdditionalFields_args();
      copy.session = this.session == null ? null : this.session.deepCopy();
      copy.parentGroupId = this.parentGroupId;
      copy.tracker = this.tracker == null ? null : this.tracker.deepCopy();
      copy.name = this.name;
      copy.displayColor = this.displayColor;
      copy.displayIcon = this.displayIcon;
      copy.additionalFields = this.additionalFields == null ? null : this.additionalFields.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.session = null;
      this.parentGroupId = null;
      this.tracker = null;
      this.name = null;
      this.displayColor = null;
      this.displayIcon = null;
      this.additionalFields = null;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setSession(Session session) {
      this.session = session;
      return this;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setParentGroupId(String parentGroupId) {
      this.parentGroupId = parentGroupId;
      return this;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setTracker(Tracker tracker) {
      this.tracker = tracker;
      return this;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setName(String name) {
      this.name = name;
      return this;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setDisplayColor(String displayColor) {
      this.displayColor = displayColor;
      return this;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setDisplayIcon(String displayIcon) {
      this.displayIcon = displayIcon;
      return this;
    }

    public DispatchBackend.createMonitoringObjectWithAdditionalFields_args setAdditionalFields(AdditionalFields additionalFields) {
      this.additionalFields = additionalFields;
      return this;
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SESSION:
        this.session = (Session)value;
        break;
      case PARENT_GROUP_ID:
        this.parentGroupId = (String)value;
        break;
      case TRACKER:
        this.tracker = (Tracker)value;
        break;
      case NAME:
        this.name = (String)value;
        break;
      case DISPLAY_COLOR:
        this.displayColor = (String)value;
        break;
      case DISPLAY_ICON:
        this.displayIcon = (String)value;
        break;
      case ADDITIONAL_FIELDS:
        this.additionalFields = (AdditionalFields)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SESSION:
        return this.session;
      case PARENT_GROUP_ID:
        return this.parentGroupId;
      case TRACKER:
        return this.tracker;
      case NAME:
        return this.name;
      case DISPLAY_COLOR:
        return this.displayColor;
      case DISPLAY_ICON:
        return this.displayIcon;
      case ADDITIONAL_FIELDS:
        return this.additionalFields;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SESSION:
        return this.session != null;
      case PARENT_GROUP_ID:
        return this.parentGroupId != null;
      case TRACKER:
        return this.tracker != null;
      case NAME:
        return this.name != null;
      case DISPLAY_COLOR:
        return this.displayColor != null;
      case DISPLAY_ICON:
        return this.displayIcon != null;
      case ADDITIONAL_FIELDS:
        return this.additionalFields != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(createMonitoringObjectWithAdditionalFields_args other) {
      if (!createMonitoringObjectWithAdditionalFields_args.class.equals(other.getClass())) {
        return createMonitoringObjectWithAdditionalFields_args.class.getName().compareTo(other.getClass().getName());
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
        case 1: // SESSION
          return _Fields.SESSION;
        case 2: // PARENT_GROUP_ID
          return _Fields.PARENT_GROUP_ID;
        case 3: // TRACKER
          return _Fields.TRACKER;
        case 4: // NAME
          return _Fields.NAME;
        case 5: // DISPLAY_COLOR
          return _Fields.DISPLAY_COLOR;
        case 6: // DISPLAY_ICON
          return _Fields.DISPLAY_ICON;
        case 7: // ADDITIONAL_FIELDS
          return _Fields.ADDITIONAL_FIELDS;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new createMonitoringObjectWithAdditionalFields_argsStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new createMonitoringObjectWithAdditionalFields_argsStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class createMonitoringObjectWithAdditionalFields_argsStandardScheme extends StandardScheme<createMonitoringObjectWithAdditionalFields_args> {

      public void read(TProtocol iprot, createMonitoringObjectWithAdditionalFields_args struct) throws TException {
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
            case 1: // SESSION
              if (schemeField.type == TType.STRUCT) {
                struct.session = new Session();
                struct.session.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // PARENT_GROUP_ID
              if (schemeField.type == TType.STRING) {
                struct.parentGroupId = iprot.readString();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // TRACKER
              if (schemeField.type == TType.STRUCT) {
                struct.tracker = new Tracker();
                struct.tracker.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 4: // NAME
              if (schemeField.type == TType.STRING) {
                struct.name = iprot.readString();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 5: // DISPLAY_COLOR
              if (schemeField.type == TType.STRING) {
                struct.displayColor = iprot.readString();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 6: // DISPLAY_ICON
              if (schemeField.type == TType.STRING) {
                struct.displayIcon = iprot.readString();
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 7: // ADDITIONAL_FIELDS
              if (schemeField.type == TType.STRUCT) {
                struct.additionalFields = new AdditionalFields();
                struct.additionalFields.read(iprot);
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

      public void write(TProtocol oprot, createMonitoringObjectWithAdditionalFields_args struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.session != null) {
          oprot.writeFieldBegin(SESSION_FIELD_DESC);
          struct.session.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.parentGroupId != null) {
          oprot.writeFieldBegin(PARENT_GROUP_ID_FIELD_DESC);
          oprot.writeString(struct.parentGroupId);
          oprot.writeFieldEnd();
        }
        if (struct.tracker != null) {
          oprot.writeFieldBegin(TRACKER_FIELD_DESC);
          struct.tracker.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.name != null) {
          oprot.writeFieldBegin(NAME_FIELD_DESC);
          oprot.writeString(struct.name);
          oprot.writeFieldEnd();
        }
        if (struct.displayColor != null) {
          oprot.writeFieldBegin(DISPLAY_COLOR_FIELD_DESC);
          oprot.writeString(struct.displayColor);
          oprot.writeFieldEnd();
        }
        if (struct.displayIcon != null) {
          oprot.writeFieldBegin(DISPLAY_ICON_FIELD_DESC);
          oprot.writeString(struct.displayIcon);
          oprot.writeFieldEnd();
        }
        if (struct.additionalFields != null) {
          oprot.writeFieldBegin(ADDITIONAL_FIELDS_FIELD_DESC);
          struct.additionalFields.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }

  /**
   * Reply of createMonitoringObjectWithAdditionalFields: the result, or one of the declared exceptions.
   */
  public static class createMonitoringObjectWithAdditionalFields_result implements TBase<createMonitoringObjectWithAdditionalFields_result, createMonitoringObjectWithAdditionalFields_result._Fields>, Serializable, Cloneable, Comparable<createMonitoringObjectWithAdditionalFields_result> {
    private static final TStruct STRUCT_DESC = new TStruct("createMonitoringObjectWithAdditionalFields_result");

    private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short)0);
    private static final TField BRE_FIELD_DESC = new TField("bre", TType.STRUCT, (short)1);
    private static final TField BSE_FIELD_DESC = new TField("bse", TType.STRUCT, (short)2);
    private static final TField ISE_FIELD_DESC = new TField("ise", TType.STRUCT, (short)3);
    private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)4);
    private static final TField AD_FIELD_DESC = new TField("ad", TType.STRUCT, (short)5);
    private static final TField ONE_FIELD_DESC = new TField("one", TType.STRUCT, (short)6);

    public MonitoringObject success;
    public BadRequest bre;
    public Busy bse;
    public InternalServerError ise;
    public Unauthorized ue;
    public AccessDenied ad;
    public ObjectNotFound one;

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
      SUCCESS((short)0, "success"),
      BRE((short)1, "bre"),
      BSE((short)2, "bse"),
      ISE((short)3, "ise"),
      UE((short)4, "ue"),
      AD((short)5, "ad"),
      ONE((short)6, "one");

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

    public createMonitoringObjectWithAdditionalFields_result deepCopy() {
      createMonitoringObjectWithAdditionalFields_result copy = new createMonitoringObjectWithAdditionalFields_result();
      copy.success = this.success == null ? null : this.success.deepCopy();
      copy.bre = this.bre == null ? null : this.bre.deepCopy();
      copy.bse = this.bse == null ? null : this.bse.deepCopy();
      copy.ise = this.ise == null ? null : this.ise.deepCopy();
      copy.ue = this.ue == null ? null : this.ue.deepCopy();
      copy.ad = this.ad == null ? null : this.ad.deepCopy();
      copy.one = this.one == null ? null : this.one.deepCopy();
      return copy;
    }

    @Override
    public void clear() {
      this.success = null;
      this.bre = null;
      this.bse = null;
      this.ise = null;
      this.ue = null;
      this.ad = null;
      this.one = null;
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    public void setFieldValue(_Fields field, Object value) {
      // A null value unsets the field.
      switch (field) {
      case SUCCESS:
        this.success = (MonitoringObject)value;
        break;
      case BRE:
        this.bre = (BadRequest)value;
        break;
      case BSE:
        this.bse = (Busy)value;
        break;
      case ISE:
        this.ise = (InternalServerError)value;
        break;
      case UE:
        this.ue = (Unauthorized)value;
        break;
      case AD:
        this.ad = (AccessDenied)value;
        break;
      case ONE:
        this.one = (ObjectNotFound)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success;
      case BRE:
        return this.bre;
      case BSE:
        return this.bse;
      case ISE:
        return this.ise;
      case UE:
        return this.ue;
      case AD:
        return this.ad;
      case ONE:
        return this.one;
      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SUCCESS:
        return this.success != null;
      case BRE:
        return this.bre != null;
      case BSE:
        return this.bse != null;
      case ISE:
        return this.ise != null;
      case UE:
        return this.ue != null;
      case AD:
        return this.ad != null;
      case ONE:
        return this.one != null;
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(createMonitoringObjectWithAdditionalFields_result other) {
      if (!createMonitoringObjectWithAdditionalFields_result.class.equals(other.getClass())) {
        return createMonitoringObjectWithAdditionalFields_result.class.getName().compareTo(other.getClass().getName());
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
        case 0: // SUCCESS
          return _Fields.SUCCESS;
        case 1: // BRE
          return _Fields.BRE;
        case 2: // BSE
          return _Fields.BSE;
        case 3: // ISE
          return _Fields.ISE;
        case 4: // UE
          return _Fields.UE;
        case 5: // AD
          return _Fields.AD;
        case 6: // ONE
          return _Fields.ONE;
        default:
          return null;
      }
    }

    /** Only the field-tagged standard encoding is implemented; it is valid on every protocol. */
    public void read(TProtocol iprot) throws TException {
      new createMonitoringObjectWithAdditionalFields_resultStandardScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
      new createMonitoringObjectWithAdditionalFields_resultStandardScheme().write(oprot, this);
    }

    public void validate() throws TException {
    }

    private static class createMonitoringObjectWithAdditionalFields_resultStandardScheme extends StandardScheme<createMonitoringObjectWithAdditionalFields_result> {

      public void read(TProtocol iprot, createMonitoringObjectWithAdditionalFields_result struct) throws TException {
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
            case 0: // SUCCESS
              if (schemeField.type == TType.STRUCT) {
                struct.success = new MonitoringObject();
                struct.success.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 1: // BRE
              if (schemeField.type == TType.STRUCT) {
                struct.bre = new BadRequest();
                struct.bre.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // BSE
              if (schemeField.type == TType.STRUCT) {
                struct.bse = new Busy();
                struct.bse.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // ISE
              if (schemeField.type == TType.STRUCT) {
                struct.ise = new InternalServerError();
                struct.ise.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 4: // UE
              if (schemeField.type == TType.STRUCT) {
                struct.ue = new Unauthorized();
                struct.ue.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 5: // AD
              if (schemeField.type == TType.STRUCT) {
                struct.ad = new AccessDenied();
                struct.ad.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 6: // ONE
              if (schemeField.type == TType.STRUCT) {
                struct.one = new ObjectNotFound();
                struct.one.read(iprot);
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

      public void write(TProtocol oprot, createMonitoringObjectWithAdditionalFields_result struct) throws TException {
        struct.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (struct.success != null) {
          oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
          struct.success.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bre != null) {
          oprot.writeFieldBegin(BRE_FIELD_DESC);
          struct.bre.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.bse != null) {
          oprot.writeFieldBegin(BSE_FIELD_DESC);
          struct.bse.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ise != null) {
          oprot.writeFieldBegin(ISE_FIELD_DESC);
          struct.ise.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ue != null) {
          oprot.writeFieldBegin(UE_FIELD_DESC);
          struct.ue.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.ad != null) {
          oprot.writeFieldBegin(AD_FIELD_DESC);
          struct.ad.write(oprot);
          oprot.writeFieldEnd();
        }
        if (struct.one != null) {
          oprot.writeFieldBegin(ONE_FIELD_DESC);
          struct.one.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }
  }
}
