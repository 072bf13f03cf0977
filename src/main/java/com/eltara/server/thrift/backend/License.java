/*
 * Holds five optional license values (an i64 expiry, three i32 limits and a boolean flag) as an
 * Apache Thrift struct, and records in a one-byte bit field which of them were assigned, so an
 * unset field stays distinct from one set to zero or false. Serialization goes through read and
 * write, which pick a standard or tuple scheme from the protocol's scheme class. The standard
 * scheme writes tagged fields and skips unknown or mistyped ones on read; the tuple scheme writes
 * a five-bit presence mask followed by the set values in id order. equals, hashCode, compareTo and
 * toString all consult the presence bits before the values. Assigning a public field directly does
 * not set its bit, so the matching set...IsSet(true) call must follow or both schemes drop the
 * value.
 */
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
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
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
 * Values live in public primitive fields, and presence lives only in __isset_bitfield, so callers
 * must keep the two in step.
 */
public class License implements TBase<License, License._Fields>, Serializable, Cloneable, Comparable<License> {
  private static final TStruct STRUCT_DESC = new TStruct("License");

  /**
   * Field ids 1 to 5 here must match the _Fields constants, fieldForId and the case labels in the
   * standard scheme's read, or values land in the wrong field on the wire.
   */
  private static final TField EXPIRE_FIELD_DESC = new TField("expire", TType.I64, (short)1);
  private static final TField MONITORING_OBJECTS_LIMIT_FIELD_DESC = new TField("monitoringObjectsLimit", TType.I32, (short)2);
  private static final TField USERS_LIMIT_FIELD_DESC = new TField("usersLimit", TType.I32, (short)3);
  private static final TField SMS_LIMIT_FIELD_DESC = new TField("smsLimit", TType.I32, (short)4);
  private static final TField ENABLED_FIELD_DESC = new TField("enabled", TType.BOOL, (short)5);

  /**
   * Each factory hands out a new scheme object per call; scheme() chooses between them for every
   * read and write.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LicenseStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LicenseTupleSchemeFactory();

  /**
   * Writing these fields directly leaves their presence bits untouched, so a plain assignment is
   * ignored by write, equals and toString until the bit is set.
   */
  public long expire;
  public int monitoringObjectsLimit;
  public int usersLimit;
  public int smsLimit;
  public boolean enabled;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    EXPIRE((short)1, "expire"),
    MONITORING_OBJECTS_LIMIT((short)2, "monitoringObjectsLimit"),
    USERS_LIMIT((short)3, "usersLimit"),
    SMS_LIMIT((short)4, "smsLimit"),
    ENABLED((short)5, "enabled");

    /**
     * Maps each wire name from getFieldName to its constant and is filled once by the static block
     * below.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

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
  private static final int __EXPIRE_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield: for example, with only expire and enabled set, bits 0
   * and 4 are on and the byte holds 17. A byte leaves room for three more fields.
   */
  private static final int __MONITORINGOBJECTSLIMIT_ISSET_ID = 1;
  private static final int __USERSLIMIT_ISSET_ID = 2;
  private static final int __SMSLIMIT_ISSET_ID = 3;
  private static final int __ENABLED_ISSET_ID = 4;
  private byte __isset_bitfield = 0;
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    // Every field is recorded as OPTIONAL, which matches validate doing no checks, and the map is
    // registered under License.class in Thrift's global metadata registry.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.EXPIRE, new FieldMetaData("expire", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.MONITORING_OBJECTS_LIMIT, new FieldMetaData("monitoringObjectsLimit", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.USERS_LIMIT, new FieldMetaData("usersLimit", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.SMS_LIMIT, new FieldMetaData("smsLimit", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.ENABLED, new FieldMetaData("enabled", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(License.class, metaDataMap);
  }

  /**
   * The bit field is copied along with the values so presence survives; since every field is
   * primitive, plain assignment gives a fully independent copy.
   */
  public License deepCopy() {
    License copy = new License();
    copy.__isset_bitfield = this.__isset_bitfield;
    copy.expire = this.expire;
    copy.monitoringObjectsLimit = this.monitoringObjectsLimit;
    copy.usersLimit = this.usersLimit;
    copy.smsLimit = this.smsLimit;
    copy.enabled = this.enabled;
    return copy;
  }

  @Override
  public void clear() {
    // Each bit is cleared and each value zeroed, so after clear both schemes write no field values
    // at all.
    setExpireIsSet(false);
    this.expire = 0;
    setMonitoringObjectsLimitIsSet(false);
    this.monitoringObjectsLimit = 0;
    setUsersLimitIsSet(false);
    this.usersLimit = 0;
    setSmsLimitIsSet(false);
    this.smsLimit = 0;
    setEnabledIsSet(false);
    this.enabled = false;
  }

  /** Returns true if field expire is set (has been assigned a value) and false otherwise */
  public boolean isSetExpire() {
    return EncodingUtils.testBit(__isset_bitfield, __EXPIRE_ISSET_ID);
  }

  public void setExpireIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXPIRE_ISSET_ID, value);
  }

  /** Returns true if field monitoringObjectsLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetMonitoringObjectsLimit() {
    return EncodingUtils.testBit(__isset_bitfield, __MONITORINGOBJECTSLIMIT_ISSET_ID);
  }

  public void setMonitoringObjectsLimitIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MONITORINGOBJECTSLIMIT_ISSET_ID, value);
  }

  /** Returns true if field usersLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetUsersLimit() {
    return EncodingUtils.testBit(__isset_bitfield, __USERSLIMIT_ISSET_ID);
  }

  public void setUsersLimitIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __USERSLIMIT_ISSET_ID, value);
  }

  /** Returns true if field smsLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetSmsLimit() {
    return EncodingUtils.testBit(__isset_bitfield, __SMSLIMIT_ISSET_ID);
  }

  public void setSmsLimitIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SMSLIMIT_ISSET_ID, value);
  }

  /** Returns true if field enabled is set (has been assigned a value) and false otherwise */
  public boolean isSetEnabled() {
    return EncodingUtils.testBit(__isset_bitfield, __ENABLED_ISSET_ID);
  }

  public void setEnabledIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ENABLED_ISSET_ID, value);
  }

  /**
   * A null value only clears the presence bit and leaves the old number in the field; a non-null
   * value must be the exact boxed type, so passing an Integer for EXPIRE fails the Long cast with
   * ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case EXPIRE:
      if (value == null) {
        setExpireIsSet(false);
      } else {
        this.expire = (Long)value;
        setExpireIsSet(true);
      }
      break;

    case MONITORING_OBJECTS_LIMIT:
      if (value == null) {
        setMonitoringObjectsLimitIsSet(false);
      } else {
        this.monitoringObjectsLimit = (Integer)value;
        setMonitoringObjectsLimitIsSet(true);
      }
      break;

    case USERS_LIMIT:
      if (value == null) {
        setUsersLimitIsSet(false);
      } else {
        this.usersLimit = (Integer)value;
        setUsersLimitIsSet(true);
      }
      break;

    case SMS_LIMIT:
      if (value == null) {
        setSmsLimitIsSet(false);
      } else {
        this.smsLimit = (Integer)value;
        setSmsLimitIsSet(true);
      }
      break;

    case ENABLED:
      if (value == null) {
        setEnabledIsSet(false);
      } else {
        this.enabled = (Boolean)value;
        setEnabledIsSet(true);
      }
      break;

    }
  }

  /**
   * Returns the boxed field value whether or not it is set, so an unset limit reads back as 0;
   * check isSet first to tell the two apart.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case EXPIRE:
      return Long.valueOf(this.expire);

    case MONITORING_OBJECTS_LIMIT:
      return Integer.valueOf(this.monitoringObjectsLimit);

    case USERS_LIMIT:
      return Integer.valueOf(this.usersLimit);

    case SMS_LIMIT:
      return Integer.valueOf(this.smsLimit);

    case ENABLED:
      return Boolean.valueOf(this.enabled);

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected here with IllegalArgumentException instead of reaching the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case EXPIRE:
      return isSetExpire();
    case MONITORING_OBJECTS_LIMIT:
      return isSetMonitoringObjectsLimit();
    case USERS_LIMIT:
      return isSetUsersLimit();
    case SMS_LIMIT:
      return isSetSmsLimit();
    case ENABLED:
      return isSetEnabled();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof License)
      return this.equals((License)that);
    return false;
  }

  /**
   * Two fields match when both are unset, or both are set with equal values. For example, one
   * struct with expire set to 0 and another with expire unset are not equal, even though both
   * fields hold 0.
   */
  public boolean equals(License that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    boolean this_present_expire = true && this.isSetExpire();
    boolean that_present_expire = true && that.isSetExpire();
    if (this_present_expire || that_present_expire) {
      if (!(this_present_expire && that_present_expire))
        return false;
      if (this.expire != that.expire)
        return false;
    }

    boolean this_present_monitoringObjectsLimit = true && this.isSetMonitoringObjectsLimit();
    boolean that_present_monitoringObjectsLimit = true && that.isSetMonitoringObjectsLimit();
    if (this_present_monitoringObjectsLimit || that_present_monitoringObjectsLimit) {
      if (!(this_present_monitoringObjectsLimit && that_present_monitoringObjectsLimit))
        return false;
      if (this.monitoringObjectsLimit != that.monitoringObjectsLimit)
        return false;
    }

    boolean this_present_usersLimit = true && this.isSetUsersLimit();
    boolean that_present_usersLimit = true && that.isSetUsersLimit();
    if (this_present_usersLimit || that_present_usersLimit) {
      if (!(this_present_usersLimit && that_present_usersLimit))
        return false;
      if (this.usersLimit != that.usersLimit)
        return false;
    }

    boolean this_present_smsLimit = true && this.isSetSmsLimit();
    boolean that_present_smsLimit = true && that.isSetSmsLimit();
    if (this_present_smsLimit || that_present_smsLimit) {
      if (!(this_present_smsLimit && that_present_smsLimit))
        return false;
      if (this.smsLimit != that.smsLimit)
        return false;
    }

    boolean this_present_enabled = true && this.isSetEnabled();
    boolean that_present_enabled = true && that.isSetEnabled();
    if (this_present_enabled || that_present_enabled) {
      if (!(this_present_enabled && that_present_enabled))
        return false;
      if (this.enabled != that.enabled)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds a presence marker (131071 if set, 524287 if not) and then its value only
    // when set, multiplying by 8191 at every step with int overflow wrapping. Leaving unset values
    // out keeps the hash consistent with equals.
    int hashCode = 1;

    hashCode = hashCode * 8191 + (isSetExpire() ? 131071 : 524287);
    if (isSetExpire())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(expire);

    hashCode = hashCode * 8191 + (isSetMonitoringObjectsLimit() ? 131071 : 524287);
    if (isSetMonitoringObjectsLimit())
      hashCode = hashCode * 8191 + monitoringObjectsLimit;

    hashCode = hashCode * 8191 + (isSetUsersLimit() ? 131071 : 524287);
    if (isSetUsersLimit())
      hashCode = hashCode * 8191 + usersLimit;

    hashCode = hashCode * 8191 + (isSetSmsLimit() ? 131071 : 524287);
    if (isSetSmsLimit())
      hashCode = hashCode * 8191 + smsLimit;

    hashCode = hashCode * 8191 + (isSetEnabled() ? 131071 : 524287);
    if (isSetEnabled())
      hashCode = hashCode * 8191 + (enabled ? 131071 : 524287);

    return hashCode;
  }

  @Override
  public int compareTo(License other) {
    // An object of another runtime class is ordered by class name; a null other throws
    // NullPointerException from getClass.
    if (!License.class.equals(other.getClass())) {
      return License.class.getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    License typedOther = (License)other;

    // Fields are compared in id order and the first difference wins. An unset field sorts before a
    // set one because false orders below true: this with expire unset against other with expire
    // set returns -1 without looking at the values.
    lastComparison = Boolean.valueOf(isSetExpire()).compareTo(typedOther.isSetExpire());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExpire()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.expire, typedOther.expire);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMonitoringObjectsLimit()).compareTo(typedOther.isSetMonitoringObjectsLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMonitoringObjectsLimit()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.monitoringObjectsLimit, typedOther.monitoringObjectsLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUsersLimit()).compareTo(typedOther.isSetUsersLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUsersLimit()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.usersLimit, typedOther.usersLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSmsLimit()).compareTo(typedOther.isSetSmsLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSmsLimit()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.smsLimit, typedOther.smsLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEnabled()).compareTo(typedOther.isSetEnabled());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnabled()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.enabled, typedOther.enabled);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Translates a wire id to its constant and returns null for any id outside 1 to 5.
   */
  public _Fields fieldForId(int fieldId) {
    switch(fieldId) {
      case 1: // EXPIRE
        return _Fields.EXPIRE;
      case 2: // MONITORING_OBJECTS_LIMIT
        return _Fields.MONITORING_OBJECTS_LIMIT;
      case 3: // USERS_LIMIT
        return _Fields.USERS_LIMIT;
      case 4: // SMS_LIMIT
        return _Fields.SMS_LIMIT;
      case 5: // ENABLED
        return _Fields.ENABLED;
      default:
        return null;
    }
  }

  /**
   * Neither scheme clears the struct first, so fields absent from the input keep their earlier
   * values and presence bits; call clear before reusing an instance.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // Only set fields are printed, and first controls the separator; with only usersLimit 5 and
    // enabled true set, the result is License(usersLimit:5, enabled:true).
    StringBuilder sb = new StringBuilder("License(");
    boolean first = true;

    if (isSetExpire()) {
      sb.append("expire:");
      sb.append(this.expire);
      first = false;
    }
    if (isSetMonitoringObjectsLimit()) {
      if (!first) sb.append(", ");
      sb.append("monitoringObjectsLimit:");
      sb.append(this.monitoringObjectsLimit);
      first = false;
    }
    if (isSetUsersLimit()) {
      if (!first) sb.append(", ");
      sb.append("usersLimit:");
      sb.append(this.usersLimit);
      first = false;
    }
    if (isSetSmsLimit()) {
      if (!first) sb.append(", ");
      sb.append("smsLimit:");
      sb.append(this.smsLimit);
      first = false;
    }
    if (isSetEnabled()) {
      if (!first) sb.append(", ");
      sb.append("enabled:");
      sb.append(this.enabled);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Runs after every read and before every standard-scheme write, but with all fields optional
   * there is nothing to check.
   */
  public void validate() throws TException {
  }

  private static class LicenseStandardSchemeFactory implements SchemeFactory {
    public LicenseStandardScheme getScheme() {
      return new LicenseStandardScheme();
    }
  }

  private static class LicenseStandardScheme extends StandardScheme<License> {

    /**
     * Reads field headers until the STOP marker, assigning each recognised id whose wire type
     * matches and setting its bit.
     */
    public void read(TProtocol iprot, License struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // EXPIRE
            // A field with the right id but the wrong wire type is skipped, leaving both value and
            // bit as they were before the read.
            if (schemeField.type == TType.I64) {
              struct.expire = iprot.readI64();
              struct.setExpireIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // MONITORING_OBJECTS_LIMIT
            if (schemeField.type == TType.I32) {
              struct.monitoringObjectsLimit = iprot.readI32();
              struct.setMonitoringObjectsLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // USERS_LIMIT
            if (schemeField.type == TType.I32) {
              struct.usersLimit = iprot.readI32();
              struct.setUsersLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // SMS_LIMIT
            if (schemeField.type == TType.I32) {
              struct.smsLimit = iprot.readI32();
              struct.setSmsLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // ENABLED
            if (schemeField.type == TType.BOOL) {
              struct.enabled = iprot.readBool();
              struct.setEnabledIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped so that data written with extra fields can still be read.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd runs for skipped fields too, keeping the protocol's field bracketing
        // balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    /**
     * Writes only set fields, each with its id and type header, in id order; unset fields take no
     * space on the wire.
     */
    public void write(TProtocol oprot, License struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.isSetExpire()) {
        oprot.writeFieldBegin(EXPIRE_FIELD_DESC);
        oprot.writeI64(struct.expire);
        oprot.writeFieldEnd();
      }
      if (struct.isSetMonitoringObjectsLimit()) {
        oprot.writeFieldBegin(MONITORING_OBJECTS_LIMIT_FIELD_DESC);
        oprot.writeI32(struct.monitoringObjectsLimit);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUsersLimit()) {
        oprot.writeFieldBegin(USERS_LIMIT_FIELD_DESC);
        oprot.writeI32(struct.usersLimit);
        oprot.writeFieldEnd();
      }
      if (struct.isSetSmsLimit()) {
        oprot.writeFieldBegin(SMS_LIMIT_FIELD_DESC);
        oprot.writeI32(struct.smsLimit);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEnabled()) {
        oprot.writeFieldBegin(ENABLED_FIELD_DESC);
        oprot.writeBool(struct.enabled);
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop above.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LicenseTupleSchemeFactory implements SchemeFactory {
    public LicenseTupleScheme getScheme() {
      return new LicenseTupleScheme();
    }
  }

  /**
   * The tuple form carries no field headers, so the writer and reader must agree on the bit
   * indices, the order of values and their types; changing one side alone corrupts every following
   * value.
   */
  private static class LicenseTupleScheme extends TupleScheme<License> {

    @Override
    public void write(TProtocol prot, License struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetExpire()) {
        optionals.set(0);
      }
      if (struct.isSetMonitoringObjectsLimit()) {
        optionals.set(1);
      }
      if (struct.isSetUsersLimit()) {
        optionals.set(2);
      }
      if (struct.isSetSmsLimit()) {
        optionals.set(3);
      }
      if (struct.isSetEnabled()) {
        optionals.set(4);
      }
      // The five presence bits go first, in the index order set above, and tell the reader which
      // values follow.
      oprot.writeBitSet(optionals, 5);
      // Values follow in the same order as the bits, and only for set fields.
      if (struct.isSetExpire()) {
        oprot.writeI64(struct.expire);
      }
      if (struct.isSetMonitoringObjectsLimit()) {
        oprot.writeI32(struct.monitoringObjectsLimit);
      }
      if (struct.isSetUsersLimit()) {
        oprot.writeI32(struct.usersLimit);
      }
      if (struct.isSetSmsLimit()) {
        oprot.writeI32(struct.smsLimit);
      }
      if (struct.isSetEnabled()) {
        oprot.writeBool(struct.enabled);
      }
    }

    @Override
    public void read(TProtocol prot, License struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // The reader takes exactly five bits, then reads a value for each bit that is on, in the
      // same order the writer used.
      BitSet incoming = iprot.readBitSet(5);
      if (incoming.get(0)) {
        struct.expire = iprot.readI64();
        struct.setExpireIsSet(true);
      }
      if (incoming.get(1)) {
        struct.monitoringObjectsLimit = iprot.readI32();
        struct.setMonitoringObjectsLimitIsSet(true);
      }
      if (incoming.get(2)) {
        struct.usersLimit = iprot.readI32();
        struct.setUsersLimitIsSet(true);
      }
      if (incoming.get(3)) {
        struct.smsLimit = iprot.readI32();
        struct.setSmsLimitIsSet(true);
      }
      if (incoming.get(4)) {
        struct.enabled = iprot.readBool();
        struct.setEnabledIsSet(true);
      }
    }
  }

  /**
   * A protocol whose scheme class is StandardScheme gets the tagged format; any other scheme class
   * gets the tuple format. The generic result is an unchecked cast chosen by the caller's target
   * type.
   */
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
