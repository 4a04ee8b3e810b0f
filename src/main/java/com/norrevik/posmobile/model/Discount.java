/*
 * In-memory discount that is either a fraction (type 0) or a fixed amount (type 1). The
 * three-argument constructor chooses the type from two competing inputs, and getShowValue formats
 * the value for display according to that type.
 */
package com.norrevik.posmobile.model;

import com.norrevik.posmobile.util.FormatNumberUtil;

public class Discount {
    int type;
    double value;
    String name;

    public Discount() {
        super();
        type = 0;//0 by percent, 1 is by amount
        value = 0;
        name = "";
    }

    /**
     * A positive percent wins over the amount. For example, (0.1, 5000) gives type 0 with value
     * 0.1, (0, 5000) gives type 1 with value 5000, and (0, 0) gives type 0 with value 0.
     */
    public Discount(String name, double discountPercent, double discountAmount) {
        super();
        this.name = name;
        if (discountPercent == 0 && discountAmount == 0) {
            type = 0;
            value = discountPercent;
        } else {
            if (discountPercent > 0) {
                type = 0;
                value = discountPercent;
            } else {
                type = 1;
                value = discountAmount;
            }
        }
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public String getShowValue() {
        if (type == 0) {
            // The percent is stored as a fraction, so a value of 0.1 shows as "10.0%".
            return value * 100 + "%";
        } else {
            return FormatNumberUtil.formatCurrency(value);
        }
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
