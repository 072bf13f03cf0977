package com.eltara.server.thrift.backend;

/** Thrown by the service when a group or object named in the request does not exist. */
public class ObjectNotFound extends ThriftException {
}
