/*
 * Gives every service exception a message field that ThriftFields reads from the wire.
 */
package com.eltara.server.thrift.backend;

import org.apache.thrift.TException;

/**
 * Base of the service's exceptions: each is a struct with one optional message (id 1), the server's
 * explanation, which is what getMessage returns.
 */
public abstract class ThriftException extends TException implements ThriftFields<ThriftException> {
  @Id(1) public String message;

  @Override
  public String getMessage() {
    // This is null when the server sent no field 1.
    return this.message;
  }
}
