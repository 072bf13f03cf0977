/*
 * Pairs a name and a value as string fields 1 and 2 on the wire.
 */
package com.eltara.server.thrift.backend;

/**
 * One extra field of a monitoring object: the field's name and its value.
 */
public class StoreFieldValue implements ThriftFields<StoreFieldValue> {
  @Id(1) public String name;
  @Id(2) public String value;
}
