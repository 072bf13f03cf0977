package com.eltara.server.thrift.backend;

/** Thrown by the service when the session is unknown or has expired. */
public class Unauthorized extends ThriftException {
}
