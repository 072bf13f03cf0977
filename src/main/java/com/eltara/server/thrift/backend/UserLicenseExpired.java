package com.eltara.server.thrift.backend;

/** Thrown by the service when the user's license has expired. */
public class UserLicenseExpired extends ThriftException {
}
