package com.eltara.server.thrift.backend;

/** Thrown by the service when the server failed while processing the request. */
public class InternalServerError extends ThriftException {
}
