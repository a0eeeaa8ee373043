package com.lanveria.entity.service;

import com.lanveria.enginedfqpgj.vivo.GameActivity;
import com.lanveria.servicesdk.ServiceSDK;

/**
 * Starts the customer-service SDK.
 */
public class ServiceHelper {
    private static final ServiceHelper instance = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return instance;
    }

    public void init() {
        ServiceSDK.init(GameActivity.mActivity);
    }
}
