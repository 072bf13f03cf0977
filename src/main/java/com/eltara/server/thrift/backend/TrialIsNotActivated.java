package com.eltara.server.thrift.backend;

/** Thrown by the service when the user's trial period has not been activated. */
public class TrialIsNotActivated extends ThriftException {
}
