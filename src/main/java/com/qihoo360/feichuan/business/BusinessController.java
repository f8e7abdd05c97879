/*
 * Lazily created singleton holding one BusinessImpl, so every caller shares the same accessor and
 * its cached lists.
 */
package com.qihoo360.feichuan.business;

/**
 * app业务控制器
 * 
 */
public class BusinessController {

    static private BusinessController mInstance = null;

    /**
     * Created with the controller and returned by every getBusinessAccesor call.
     */
    private BusinessImpl mBusinessAccessor = new BusinessImpl();

    /**
     * 获取业务控制器实例
     */
    public static BusinessController getInstance() {
        if (mInstance == null) {
            mInstance = new BusinessController();
        }

        return mInstance;
    }

    private BusinessController() {
    }

    public BusinessImpl getBusinessAccesor() {

        return mBusinessAccessor;
    }

}
