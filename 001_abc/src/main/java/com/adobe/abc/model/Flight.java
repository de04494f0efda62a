/*
 * Holds one flight's endpoints, ticket price and times as plain strings with getters and setters.
 * Being Serializable lets it travel whole inside an Intent extra.
 */
package com.adobe.abc.model;

import java.io.Serializable;

/**
 * One flight of the list, passed to FlightDetails as the "Flight" extra.
 */
public class Flight implements Serializable {

    /**
     * A fixed serialization version; changing it makes Flight data serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String flightFrom;
    private String flightTo;
    /**
     * The price is kept as text, for example "320", and the list row prefixes it with a dollar
     * sign.
     */
    private String flightTicketPrice;
    private String departureTime;
    private String arrivalTime;

    public String getFlightFrom() {
        return flightFrom;
    }

    public void setFlightFrom(String flightFrom) {
        this.flightFrom = flightFrom;
    }

    public String getFlightTo() {
        return flightTo;
    }

    public void setFlightTo(String flightTo) {
        this.flightTo = flightTo;
    }

    public String getFlightTicketPrice() {
        return flightTicketPrice;
    }

    public void setFlightTicketPrice(String flightTicketPrice) {
        this.flightTicketPrice = flightTicketPrice;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }
}
