package com.eltara.server.thrift.backend;

import java.util.List;

/**
 * Blocking client. Each call writes a request and then reads the next reply off the same protocol,
 * so calls on one instance must not overlap; give each thread its own client.
 */
public class DispatchBackend$Client extends org.apache.thrift.TServiceClient {
    public static class Factory {
      /**
       * Makes one client per protocol. Clients must not share a protocol, since replies would
       * reach the wrong reader.
       */
      public DispatchBackend$Client getClient(org.apache.thrift.protocol.TProtocol prot) {
        return new DispatchBackend$Client(prot);
      }
    }

    public DispatchBackend$Client(org.apache.thrift.protocol.TProtocol prot)
    {
      // Requests and replies travel over this one protocol, used as both input and output.
      super(prot, prot);
    }

    public Session login(String userLoginName, String password, boolean longSession) throws BadRequest, Busy, InternalServerError, AccessDenied, UserLicenseExpired, TrialIsNotActivated, LoginFailed, org.apache.thrift.TException
    {
      send_login(userLoginName, password, longSession);
      return recv_login();
    }

    /**
     * The send_ and recv_ halves can be called separately, but every send must be followed by its
     * matching recv before the next send on this client.
     */
    public void send_login(String userLoginName, String password, boolean longSession) throws org.apache.thrift.TException
    {
      DispatchBackend$login_args args = new DispatchBackend$login_args();
      args.setUserLoginName(userLoginName);
      args.setPassword(password);
      args.setLongSession(longSession);
      // No argument is checked here; null or empty values are passed to the server as they are.
      sendBase("login", args);
    }

    public Session recv_login() throws BadRequest, Busy, InternalServerError, AccessDenied, UserLicenseExpired, TrialIsNotActivated, LoginFailed, org.apache.thrift.TException
    {
      DispatchBackend$login_result result = new DispatchBackend$login_result();
      // Reads this call's reply. An application exception sent by the server is thrown from here,
      // before any result field is looked at.
      receiveBase(result, "login");
      // A successful result wins. The exception fields are then checked in a fixed order, and only
      // the first non-null one is thrown.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ade != null) {
        throw result.ade;
      }
      if (result.ule != null) {
        throw result.ule;
      }
      if (result.tne != null) {
        throw result.tne;
      }
      if (result.lfe != null) {
        throw result.lfe;
      }
      // The reply carried neither a result nor a declared exception, so it is treated as a
      // protocol-level failure rather than returning null.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "login failed: unknown result");
    }

    public void logout(Session session) throws BadRequest, Busy, InternalServerError, org.apache.thrift.TException
    {
      send_logout(session);
      recv_logout();
    }

    public void send_logout(Session session) throws org.apache.thrift.TException
    {
      DispatchBackend$logout_args args = new DispatchBackend$logout_args();
      args.setSession(session);
      sendBase("logout", args);
    }

    public void recv_logout() throws BadRequest, Busy, InternalServerError, org.apache.thrift.TException
    {
      DispatchBackend$logout_result result = new DispatchBackend$logout_result();
      receiveBase(result, "logout");
      // Logout returns void, so a reply with no exception field set counts as success. No
      // missing-result error is possible here.
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      return;
    }

    public List<Group> getRootGroups(Session session) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, org.apache.thrift.TException
    {
      send_getRootGroups(session);
      return recv_getRootGroups();
    }

    public void send_getRootGroups(Session session) throws org.apache.thrift.TException
    {
      DispatchBackend$getRootGroups_args args = new DispatchBackend$getRootGroups_args();
      args.setSession(session);
      sendBase("getRootGroups", args);
    }

    public List<Group> recv_getRootGroups() throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, org.apache.thrift.TException
    {
      DispatchBackend$getRootGroups_result result = new DispatchBackend$getRootGroups_result();
      receiveBase(result, "getRootGroups");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getRootGroups failed: unknown result");
    }

    public List<MonitoringObject> getChildrenMonitoringObjects(Session session, String parentGroupId, boolean recursive) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      send_getChildrenMonitoringObjects(session, parentGroupId, recursive);
      return recv_getChildrenMonitoringObjects();
    }

    public void send_getChildrenMonitoringObjects(Session session, String parentGroupId, boolean recursive) throws org.apache.thrift.TException
    {
      DispatchBackend$getChildrenMonitoringObjects_args args = new DispatchBackend$getChildrenMonitoringObjects_args();
      args.setSession(session);
      args.setParentGroupId(parentGroupId);
      // Passed on to the server as it is. Whether children of subgroups are included is decided by
      // the server.
      args.setRecursive(recursive);
      sendBase("getChildrenMonitoringObjects", args);
    }

    public List<MonitoringObject> recv_getChildrenMonitoringObjects() throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      DispatchBackend$getChildrenMonitoringObjects_result result = new DispatchBackend$getChildrenMonitoringObjects_result();
      receiveBase(result, "getChildrenMonitoringObjects");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      if (result.one != null) {
        throw result.one;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getChildrenMonitoringObjects failed: unknown result");
    }

    public MonitoringObject createMonitoringObjectWithAdditionalFields(Session session, String parentGroupId, Tracker tracker, String name, String displayColor, String displayIcon, AdditionalFields additionalFields) throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      send_createMonitoringObjectWithAdditionalFields(session, parentGroupId, tracker, name, displayColor, displayIcon, additionalFields);
      return recv_createMonitoringObjectWithAdditionalFields();
    }

    public void send_createMonitoringObjectWithAdditionalFields(Session session, String parentGroupId, Tracker tracker, String name, String displayColor, String displayIcon, AdditionalFields additionalFields) throws org.apache.thrift.TException
    {
      DispatchBackend$createMonitoringObjectWithAdditionalFields_args args = new DispatchBackend$createMonitoringObjectWithAdditionalFields_args();
      args.setSession(session);
      args.setParentGroupId(parentGroupId);
      args.setTracker(tracker);
      args.setName(name);
      args.setDisplayColor(displayColor);
      args.setDisplayIcon(displayIcon);
      args.setAdditionalFields(additionalFields);
      // All seven values go in one request. A failure on either side leaves no partial state in
      // this client.
      sendBase("createMonitoringObjectWithAdditionalFields", args);
    }

    public MonitoringObject recv_createMonitoringObjectWithAdditionalFields() throws BadRequest, Busy, InternalServerError, Unauthorized, AccessDenied, ObjectNotFound, org.apache.thrift.TException
    {
      DispatchBackend$createMonitoringObjectWithAdditionalFields_result result = new DispatchBackend$createMonitoringObjectWithAdditionalFields_result();
      receiveBase(result, "createMonitoringObjectWithAdditionalFields");
      // The new object comes back only in the result. The exception fields are checked afterwards
      // in the order listed, so reordering them changes which one a caller sees if several are
      // set.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.bre != null) {
        throw result.bre;
      }
      if (result.bse != null) {
        throw result.bse;
      }
      if (result.ise != null) {
        throw result.ise;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ad != null) {
        throw result.ad;
      }
      if (result.one != null) {
        throw result.one;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "createMonitoringObjectWithAdditionalFields failed: unknown result");
    }

  }
