/*
 * A plain data holder: the three public fields carry tag numbers 1 to 3 through @Id. The setters
 * fill vendor and model. addToIdentifier creates the identifier list on first use, then appends in
 * call order and keeps duplicates.
 */
package com.eltara.server.thrift.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracker hardware bound to a monitoring object: vendor and model name the protocol, and
 * identifier lists the values the device identifies itself with.
 */
public class Tracker implements ThriftFields<Tracker> {
  @Id(1) public String vendor;
  @Id(2) public String model;
  @Id(3) public List<String> identifier;

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void addToIdentifier(String elem) {
    if (this.identifier == null) {
      this.identifier = new ArrayList<String>();
    }
    this.identifier.add(elem);
  }
}
