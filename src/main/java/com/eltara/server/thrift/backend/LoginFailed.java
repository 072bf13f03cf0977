package com.eltara.server.thrift.backend;

/** Thrown by the service when the login name or password was not accepted. */
public class LoginFailed extends ThriftException {
}
