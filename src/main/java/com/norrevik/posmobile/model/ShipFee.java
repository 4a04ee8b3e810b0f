package com.norrevik.posmobile.model;

/**
 * Ship fee being edited for a sale: a name and a money amount. The dialog edits it in place and
 * CartBussiness copies both onto the sale.
 */
public class ShipFee {
    String name;
    double value;

    public ShipFee(String name, double value) {
        super();
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
