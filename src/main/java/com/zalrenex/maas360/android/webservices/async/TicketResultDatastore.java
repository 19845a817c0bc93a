/*
 * Stores and looks up the outcome of an asynchronous request by its ticket, for the service and
 * the bus.
 */
package com.zalrenex.maas360.android.webservices.async;

import com.zalrenex.maas360.android.webservices.WebserviceResource;

public interface TicketResultDatastore {

  <T extends WebserviceResource> TicketResult<T> getResult(Ticket ticket);

  <T extends WebserviceResource> void addResult(Ticket ticket, TicketResult<T> result);

}
