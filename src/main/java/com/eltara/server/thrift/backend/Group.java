/*
 * Holds a group's id, read and written as field 1 by ThriftFields.
 */
package com.eltara.server.thrift.backend;

/**
 * Group of monitoring objects. Only the id is modelled; other fields are skipped on read.
 */
public class Group implements ThriftFields<Group> {
  @Id(1) public String id;
}
