package com.eltara.server.thrift.backend;

/** Thrown by the service when the server is overloaded and did not process the request. */
public class Busy extends ThriftException {
}
