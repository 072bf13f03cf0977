package com.eltara.server.thrift.backend;

/** Thrown by the service when the user may not perform this operation. */
public class AccessDenied extends ThriftException {
}
