/*
 * Wraps a list of stored field values as Thrift field 1, with an empty constructor for readers and
 * one that keeps the given list as it is.
 */
package com.eltara.server.thrift.backend;

import java.util.List;

/**
 * Values of the server-defined extra fields of a monitoring object.
 */
public class AdditionalFields implements ThriftFields<AdditionalFields> {
  @Id(1) public List<StoreFieldValue> values;

  public AdditionalFields() {
  }

  public AdditionalFields(List<StoreFieldValue> values) {
    this.values = values;
  }
}
