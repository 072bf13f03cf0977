/*
 * Carries the calls of one backend service over Thrift. For each method, Client has a send_ half
 * that fills an _args struct and writes it, and a recv_ half that reads the matching _result
 * struct and either returns its success value or throws one exception. login_args is a full TBase
 * struct with both standard and tuple encodings and its own equality, hashing and ordering, while
 * the other structs are plain field holders tagged with @Id for ThriftFields. sendBase and
 * receiveBase pair each reply with its call by method name and sequence number.
 */
package com.eltara.server.thrift.backend;

import java.io.Serializable;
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
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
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

    /**
     * Blocks until the reply is read; the Session returned is never null, because a null success
     * falls through to an exception.
     */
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
      // A new args struct per call, so nothing carries over from an earlier login.
      DispatchBackend.login_args args = new DispatchBackend.login_args();
      args.setUserLoginName(userLoginName);
      args.setPassword(password);
      // Goes through the setter, which also marks longSession as set, so both encodings send it.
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
        // A null session counts as no result and falls through to the exception checks below.
        return result.success;
      }
      // The checks run bre, bse, ise, ade, ule, tne, lfe, which is the order of their reply field
      // ids 1 to 7.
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

    /**
     * Returns nothing on success; only the three declared exceptions or a TException end it early.
     */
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
      // Reached only when none of the three exception fields is set.
      return;
    }

    /**
     * Returns a non-null list, and an empty list is a valid answer, since only a null one counts
     * as missing.
     */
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
      // Unauthorized and AccessDenied are checked after the three shared exceptions, matching
      // reply ids 4 and 5.
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getRootGroups failed: unknown result");
    }

    /**
     * The list returned is never null, for the same reason as in getRootGroups.
     */
    public List<MonitoringObject> getChildrenMonitoringObjects(Session session, String parentGroupId, boolean recursive) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      send_getChildrenMonitoringObjects(session, parentGroupId, recursive);
      return recv_getChildrenMonitoringObjects();
    }

    public void send_getChildrenMonitoringObjects(Session session, String parentGroupId, boolean recursive) throws org.apache.thrift.TException
    {
      DispatchBackend.getChildrenMonitoringObjects_args args = new DispatchBackend.getChildrenMonitoringObjects_args();
      args.setSession(session);
      // Passed on unchecked; any objection from the server reaches the caller only through the
      // recv half.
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
      // ObjectNotFound is checked last, so if a reply also carries an earlier exception, that one
      // is thrown instead.
      if (result.one != null) {
        throw result.one;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getChildrenMonitoringObjects failed: unknown result");
    }

    /**
     * The returned object is never null, since a null success ends in an exception.
     */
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
      // Tracker and AdditionalFields are stored by reference, not copied, and the struct is
      // dropped once sendBase has written it.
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
      // Same missing-result failure as the other calls when the reply sets no field.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "createMonitoringObjectWithAdditionalFields failed: unknown result");
    }

  }

  /**
   * Request struct for login: fields 1 userLoginName and 2 password are strings, and 3 longSession
   * is a bool.
   */
  public static class login_args implements TBase<login_args, login_args._Fields>, Serializable, Cloneable, Comparable<login_args> {
    /**
     * Struct name written at the start of the standard encoding.
     */
    private static final TStruct STRUCT_DESC = new TStruct("login_args");

    /**
     * Each descriptor pairs a field's name with its wire type code and id for the standard writer.
     */
    private static final TField USER_LOGIN_NAME_FIELD_DESC = new TField("userLoginName", (byte)11, (short)1);
    private static final TField PASSWORD_FIELD_DESC = new TField("password", (byte)11, (short)2);
    private static final TField LONG_SESSION_FIELD_DESC = new TField("longSession", (byte)2, (short)3);

    /**
     * Both factories are built once per class; every getScheme call on them returns a new scheme
     * object.
     */
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new DispatchBackend.login_args.login_argsStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new DispatchBackend.login_args.login_argsTupleSchemeFactory();
    /**
     * The string fields may be set directly, which matches the setters, since their presence is
     * simply non-null.
     */
    public String userLoginName;
    public String password;
    public boolean longSession;
    /**
     * Bit 0 tracks whether longSession was set, because a primitive boolean cannot be null.
     * Assigning the public field directly leaves this bit unchanged; only setLongSession or
     * setLongSessionIsSet change it.
     */
    private byte __isset_bitfield = 0;
    /**
     * Filled once in the static block below and unmodifiable afterwards.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Every field starts unset: null strings and a clear isset bit.
     */
    public login_args() {
    }

    // The members from here to isSet are the rest of TBase; the isset bit is copied and cleared
    // with the values.
    public DispatchBackend.login_args deepCopy() {
      DispatchBackend.login_args copy = new DispatchBackend.login_args();
      // The strings are shared rather than duplicated, which is enough because they cannot change.
      copy.__isset_bitfield = this.__isset_bitfield;
      copy.userLoginName = this.userLoginName;
      copy.password = this.password;
      copy.longSession = this.longSession;
      return copy;
    }

    public void clear() {
      this.userLoginName = null;
      this.password = null;
      // After clear, isSetLongSession is false, so the struct equals a newly made one.
      this.setLongSessionIsSet(false);
      this.longSession = false;
    }

    /**
     * Unknown ids return null rather than throwing.
     */
    public _Fields fieldForId(int fieldId) {
      // For example, id 2 gives values()[1], which is PASSWORD, while 0 or 4 give null; this works
      // only while the enum order matches the id order.
      return fieldId >= 1 && fieldId <= 3 ? _Fields.values()[fieldId - 1] : null;
    }

    /**
     * A null value unsets the field.
     */
    public void setFieldValue(_Fields field, Object value) {
      switch(field) {
        case USER_LOGIN_NAME: this.userLoginName = (String)value; break;
        case PASSWORD: this.password = (String)value; break;
        // Anything not matched above is longSession; a non-null value must be a Boolean or the
        // cast throws ClassCastException.
        default: if(value == null) this.setLongSessionIsSet(false); else this.setLongSession((Boolean)value);
      }
    }

    public Object getFieldValue(_Fields field) {
      switch(field) {
        case USER_LOGIN_NAME: return this.userLoginName;
        case PASSWORD: return this.password;
        // Boxes longSession whether or not it is set, so isSet is needed to tell false from unset.
        default: return Boolean.valueOf(this.longSession);
      }
    }

    public boolean isSet(_Fields field) {
      switch(field) {
        case USER_LOGIN_NAME: return this.isSetUserLoginName();
        case PASSWORD: return this.isSetPassword();
        // The default branch stands for LONG_SESSION.
        default: return this.isSetLongSession();
      }
    }

    /**
     * Returns this so the setters can be chained.
     */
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
      // Sets bit 0 as well, so a false stored here still counts as present.
      this.setLongSessionIsSet(true);
      return this;
    }

    public boolean isSetLongSession() {
      // True once setLongSession has run or a reader has decoded the field.
      return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setLongSessionIsSet(boolean value) {
      // Changes only bit 0 and leaves the value as it is.
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public boolean equals(Object that) {
      // Null and instances of other classes are unequal; otherwise the typed overload decides.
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
        // A field present on only one side makes the structs unequal, while absent on both counts
        // as equal.
        if(this_present_userLoginName || that_present_userLoginName) {
          if(!this_present_userLoginName || !that_present_userLoginName) {
            return false;
          }

          // Reached only when both names are non-null, so neither side needs a null check.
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

      // longSession adds its value through the same two constants, and its isset bit is not used,
      // in line with equals.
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
        // Stages run in field-id order and return at the first difference; for example, names "a"
        // and "b" give a negative result whatever the passwords hold.
        lastComparison = Boolean.valueOf(this.isSetUserLoginName()).compareTo(Boolean.valueOf(other.isSetUserLoginName()));
        int lastComparison1;
        if(lastComparison != 0) {
          lastComparison1 = lastComparison;
          return lastComparison1;
        } else {
          if(this.isSetUserLoginName()) {
            // Both names are set here, so TBaseHelper compares them as strings.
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
                // Booleans compare with false before true.
                lastComparison1 = TBaseHelper.compareTo(this.longSession, other.longSession);
                if(lastComparison1 != 0) {
                  return lastComparison1;
                }
              }

              // Equal on every field that is set, and in agreement on which fields are set.
              return 0;
            }
          }
        }
      }
    }

    public void read(TProtocol iprot) throws TException {
      // The protocol's scheme decides which encoding is read; write chooses the same way.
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

    /**
     * No field is required, so there is nothing to check; the standard reader and writer still
     * call it.
     */
    public void validate() throws TException {
    }

    static {
      // Requirement type 3 marks each field as default (neither required nor optional). Registering
      // the map makes the field metadata discoverable by class at runtime.
      EnumMap tmpMap = new EnumMap(_Fields.class);
      // Value type 11 is string and 2 is bool, matching the field descriptors above.
      tmpMap.put(_Fields.USER_LOGIN_NAME, new FieldMetaData("userLoginName", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(_Fields.PASSWORD, new FieldMetaData("password", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(_Fields.LONG_SESSION, new FieldMetaData("longSession", (byte)3, new FieldValueMetaData((byte)2)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(DispatchBackend.login_args.class, metaDataMap);
    }

    /**
     * Ids must equal the ordinal plus one, because fieldForId indexes values() by the id minus
     * one.
     */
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

    /**
     * Compact encoding used for any protocol whose scheme is not the standard one; the cast
     * assumes a TTupleProtocol.
     */
    private static class login_argsTupleScheme extends TupleScheme<DispatchBackend.login_args> {
      private login_argsTupleScheme() {
      }

      public void write(TProtocol prot, DispatchBackend.login_args struct) throws TException {
        TTupleProtocol oprot = (TTupleProtocol)prot;
        // Bit positions 0, 1 and 2 stand for field ids 1, 2 and 3.
        BitSet optionals = new BitSet();
        // Presence is asked through isSet, so an unset field is left out; for example, name and
        // password set with longSession unset give mask bits 0 and 1, then two strings and no
        // bool.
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
        // Same cast as in write, so the reader must be a tuple protocol too.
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
          // Fields missing from the mask keep whatever the struct held before reading.
          struct.longSession = iprot.readBool();
          struct.setLongSessionIsSet(true);
        }

      }
    }

    private static class login_argsTupleSchemeFactory implements SchemeFactory {
      private login_argsTupleSchemeFactory() {
      }

      /**
       * A new scheme on every call; the scheme holds no state.
       */
      public DispatchBackend.login_args.login_argsTupleScheme getScheme() {
        return new DispatchBackend.login_args.login_argsTupleScheme();
      }
    }

    private static class login_argsStandardScheme extends StandardScheme<DispatchBackend.login_args> {
      private login_argsStandardScheme() {
      }

      public void read(TProtocol iprot, DispatchBackend.login_args struct) throws TException {
        // Fields may arrive in any order and each is handled by its id.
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
                // A repeated id simply overwrites the earlier value; for example, a string
                // arriving as field 3 is skipped and leaves longSession unset.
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

          // Closes each field, whether it was read or skipped.
          iprot.readFieldEnd();
        }
      }

      public void write(TProtocol oprot, DispatchBackend.login_args struct) throws TException {
        // Validated before anything is written, so a failure leaves nothing half-written on the
        // protocol.
        struct.validate();
        oprot.writeStructBegin(DispatchBackend.login_args.STRUCT_DESC);
        // A null string is left out, so the peer reads it as unset.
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
        // The stop marker is what ends the reader's field loop.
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
   * Reply of login: id 0 holds the session on success and ids 1 to 7 hold the declared exceptions,
   * in the order recv_login checks them.
   */
  public static class login_result implements ThriftFields<login_result> {
    @Id(0) public Session success;
    @Id(1) public BadRequest bre;
    @Id(2) public Busy bse;
    @Id(3) public InternalServerError ise;
    @Id(4) public AccessDenied ade;
    @Id(5) public UserLicenseExpired ule;
    @Id(6) public TrialIsNotActivated tne;
    @Id(7) public LoginFailed lfe;

    public boolean isSetSuccess() { return this.success != null; }
  }

  /**
   * Request of logout, with the session as field 1.
   */
  public static class logout_args implements ThriftFields<logout_args> {
    @Id(1) public Session session;

    public void setSession(Session session) { this.session = session; }
  }

  /**
   * No success field, because logout returns nothing; the ids start at 1.
   */
  public static class logout_result implements ThriftFields<logout_result> {
    @Id(1) public BadRequest bre;
    @Id(2) public Busy bse;
    @Id(3) public InternalServerError ise;
  }

  /**
   * Request of getRootGroups, with the session as field 1.
   */
  public static class getRootGroups_args implements ThriftFields<getRootGroups_args> {
    @Id(1) public Session session;

    public void setSession(Session session) { this.session = session; }
  }

  /**
   * ue and ad carry ids 4 and 5, after the three exceptions every call shares.
   */
  public static class getRootGroups_result implements ThriftFields<getRootGroups_result> {
    @Id(0) public List<Group> success;
    @Id(1) public BadRequest bre;
    @Id(2) public Busy bse;
    @Id(3) public InternalServerError ise;
    @Id(4) public Unauthorized ue;
    @Id(5) public AccessDenied ad;

    public boolean isSetSuccess() { return this.success != null; }
  }

  /**
   * recursive is a plain boolean with no isset bit here, so false and unset cannot be told apart.
   */
  public static class getChildrenMonitoringObjects_args implements ThriftFields<getChildrenMonitoringObjects_args> {
    @Id(1) public Session session;
    @Id(2) public String parentGroupId;
    @Id(3) public boolean recursive;

    public void setSession(Session session) { this.session = session; }
    public void setParentGroupId(String parentGroupId) { this.parentGroupId = parentGroupId; }
    public void setRecursive(boolean recursive) { this.recursive = recursive; }
  }

  /**
   * Same ids as getRootGroups_result, plus ObjectNotFound at 6.
   */
  public static class getChildrenMonitoringObjects_result implements ThriftFields<getChildrenMonitoringObjects_result> {
    @Id(0) public List<MonitoringObject> success;
    @Id(1) public BadRequest bre;
    @Id(2) public Busy bse;
    @Id(3) public InternalServerError ise;
    @Id(4) public Unauthorized ue;
    @Id(5) public AccessDenied ad;
    @Id(6) public ObjectNotFound one;

    public boolean isSetSuccess() { return this.success != null; }
  }

  /**
   * Every field except the session string pair is an object reference, and the setters store what
   * they are given without copying.
   */
  public static class createMonitoringObjectWithAdditionalFields_args implements ThriftFields<createMonitoringObjectWithAdditionalFields_args> {
    @Id(1) public Session session;
    @Id(2) public String parentGroupId;
    @Id(3) public Tracker tracker;
    @Id(4) public String name;
    @Id(5) public String displayColor;
    @Id(6) public String displayIcon;
    @Id(7) public AdditionalFields additionalFields;

    public void setSession(Session session) { this.session = session; }
    public void setParentGroupId(String parentGroupId) { this.parentGroupId = parentGroupId; }
    public void setTracker(Tracker tracker) { this.tracker = tracker; }
    public void setName(String name) { this.name = name; }
    public void setDisplayColor(String displayColor) { this.displayColor = displayColor; }
    public void setDisplayIcon(String displayIcon) { this.displayIcon = displayIcon; }
    public void setAdditionalFields(AdditionalFields additionalFields) { this.additionalFields = additionalFields; }
  }

  /**
   * Uses the same exception layout as getChildrenMonitoringObjects_result, so both recv_ methods
   * check the same fields in the same order.
   */
  public static class createMonitoringObjectWithAdditionalFields_result implements ThriftFields<createMonitoringObjectWithAdditionalFields_result> {
    @Id(0) public MonitoringObject success;
    @Id(1) public BadRequest bre;
    @Id(2) public Busy bse;
    @Id(3) public InternalServerError ise;
    @Id(4) public Unauthorized ue;
    @Id(5) public AccessDenied ad;
    @Id(6) public ObjectNotFound one;

    public boolean isSetSuccess() { return this.success != null; }
  }
}
