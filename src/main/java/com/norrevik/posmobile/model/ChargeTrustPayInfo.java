package com.norrevik.posmobile.model;

import java.io.Serializable;

/**
 * TrustPay part of a charge result, read from "charge_truspay_info". The app reads none of its
 * values; it only keeps ChargeRespone complete.
 */
public class ChargeTrustPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
