package com.eltara.server.thrift.backend;

/** Thrown by the service when the request was malformed or an argument was invalid. */
public class BadRequest extends ThriftException {
}
