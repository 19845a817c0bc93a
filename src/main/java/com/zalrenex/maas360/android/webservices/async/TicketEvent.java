/*
 * Lifecycle stages posted for a ticket, each tied to a fixed number from 1 to 4.
 */
package com.zalrenex.maas360.android.webservices.async;

public enum TicketEvent {
  PENDING(1), IN_PROGRESS(2), FINISHED(3), EXISTING_RESULT(4);

  private int event;

  private TicketEvent(int event) {
    this.event = event;
  }

  public int getEvent() {
    return event;
  }
}
