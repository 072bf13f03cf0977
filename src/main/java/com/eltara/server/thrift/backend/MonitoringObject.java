/*
 * Carries an object's id and name as wire fields 1 and 2; ThriftFields does all reading and
 * writing through reflection.
 */
package com.eltara.server.thrift.backend;

/**
 * Monitoring object (a tracked unit) in a group. The id is matched against this device's id.
 * Only id and name are modelled; other fields are skipped on read.
 */
public class MonitoringObject implements ThriftFields<MonitoringObject> {
  @Id(1) public String id;
  @Id(2) public String name;
}
