/*
 * Holds the session id as wire field 1; all TBase behaviour comes from ThriftFields defaults.
 */
package com.eltara.server.thrift.backend;

/**
 * Login session returned by login and passed back unchanged on every later call.
 *
 * Only the id is modelled: any other field the server sends is skipped on read, so it is not
 * sent back either.
 */
public class Session implements ThriftFields<Session> {
  @Id(1) public String id;
}
