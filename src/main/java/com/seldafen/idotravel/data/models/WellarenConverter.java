package com.seldafen.idotravel.data.models;

import com.seldafen.idotravel.gui.models.TourRegistrationResuilt;

import vn.wellaren.paymentsdk.data.converter.OrderConverter;
import vn.wellaren.paymentsdk.data.model.Order;

/**
 * The payment SDK's OrderConverter of this app. WellarenPaymentSDK.pay gets the registration
 * result, and the order takes its checksum, order info and amount as the backend issued them.
 */
public class WellarenConverter implements OrderConverter {

    public static WellarenConverter create() {
        return new WellarenConverter();
    }

    @Override
    public <T> Order convert(T data) {
        TourRegistrationResuilt result = (TourRegistrationResuilt) data;
        return Order.newBuilder()
                .checksum(result.getChecksum())
                .orderInfo(result.getOrderInfo())
                .cashAmount(result.getCashAmount())
                .build();
    }
}
