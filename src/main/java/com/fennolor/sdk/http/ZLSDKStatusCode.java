/*
 * Integer result codes for SDK operations. Values 0 to 11 are success and failure pairs for login,
 * bind, SWITHCH, logout and pay, plus pay cancel and register success. The error codes sit at 156
 * and in the range 244 to 255, and connection and setup results use 10000 and 55534 to 55537. No
 * two constants share a value, so a code identifies its outcome without knowing the operation.
 */
package com.fennolor.sdk.http;

public class ZLSDKStatusCode {

    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 1;
    public static final int BIND_SUCCESS = 2;
    public static final int BIND_FAIL = 3;
    public static final int SWITHCH_SUCCESS = 4;
    public static final int SWITHCH_FAIL = 5;
    public static final int LOGOUT_SUCCESS = 6;
    public static final int LOGOUT_FAIL = 7;
    public static final int PAY_SUCCESS = 8;
    public static final int PAY_FAIL = 9;
    public static final int PAY_CANCEL = 10;
    public static final int REGISTER_SUCCESS = 11;


    /**
     * This block counts down from 252 to 244, and HTTP_ERROR, NETWORK_UNUSE and PARAM_ERROR fill
     * 253 to 255 above it.
     */
    public static final int PRODUCTINFO_ERROR = 252;
    public static final int USER_ID = 251;
    public static final int PAYRESULT_FAIL = 250;
    public static final int USER_CANCEL = 249;
    public static final int JSON_ERROR = 248;
    public static final int ENCODE_ERROR = 247;
    public static final int SDK_CREATEORDER_ERROR = 246;
    public static final int NOT_LOGIN_ERROR = 245;
    public static final int CASH_ERROR = 244;
    public static final int CONTEXT_ERROR = 156;

    public static final int HTTP_ERROR = 254;
    public static final int NETWORK_UNUSE = 253;
    public static final int PARAM_ERROR = 255;


    /**
     * 10000 is kept apart from PAY_CANCEL, which is 10.
     */
    public static final int CONNECT_SUCCESS = 10000;

    /**
     * These four values are consecutive, from 55534 to 55537.
     */
    public static final int INIT_PARAMS_ERROR = 55534;

    public static final int HTTP_DNS_ERROR = 55535;

    public static final int SERVER_CALLBACK_ERROR = 55536;

    public static final int CONNECT_ERROR = 55537;

}
