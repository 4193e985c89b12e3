/*
 * Keeps two drone states, one for the multipoint mode and one for the flight-shoot mode, in a
 * single shared instance. Incoming numeric status codes are matched against the codes of
 * UAVStatusEnum and stored as the matching constant. The getters substitute FAIL_CODE_10008 while
 * a state has never been set. An unrecognized code is dropped, so the last stored state remains.
 */
package com.renrifen.uav.entity;

public class UAVStatusEntity {
    private UAVStatusEnum multipointUAVState;
    private UAVStatusEnum flightShootUAVState;
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile UAVStatusEntity sInstance = null;

    /**
     * The unsynchronized null check avoids locking on every call. The second check, made inside
     * the lock, stops two threads that both saw null from creating two instances.
     */
    public static UAVStatusEntity getInstance(){
        if (sInstance == null) {
            synchronized (UAVStatusEntity.class) {
                if (sInstance == null) {
                    sInstance = new UAVStatusEntity();
                }
            }
        }
        return sInstance;
    }

    public UAVStatusEnum getFlightShootUAVState() {
        // When no state is stored yet, this returns FAIL_CODE_10008 instead of null.
        return flightShootUAVState == null ? UAVStatusEnum.FAIL_CODE_10008 : flightShootUAVState;
    }

    public UAVStatusEnum getMultipointUAVState() {
        return multipointUAVState == null ? UAVStatusEnum.FAIL_CODE_10008 : multipointUAVState;
    }

    /**
     * The int is turned into its decimal string and compared with each constant's code string. For
     * example, 10015 becomes "10015" and matches FAIL_CODE_10015.
     */
    public void setFlightShootStateCode(int code) {
        //判断是否匹配到
        String codeStr = String.valueOf(code);
        UAVStatusEnum matchCode;
        if (UAVStatusEnum.FAIL_CODE_O.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_O;
        else if (UAVStatusEnum.FAIL_CODE_10009.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10009;
        else if (UAVStatusEnum.FAIL_CODE_10014.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10014;
        else if (UAVStatusEnum.FAIL_CODE_10015.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10015;
        else if (UAVStatusEnum.FAIL_CODE_10016.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10016;
        else if (UAVStatusEnum.FAIL_CODE_10017.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10017;
        else if (UAVStatusEnum.FAIL_CODE_10018.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10018;
        else if (UAVStatusEnum.FAIL_CODE_1.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_1;
        else {
            // Codes not in the chain end the method without any change. This includes 10008, which
            // therefore never enters through this method. For example, 42 or 10008 keeps the
            // previous state.
            return;
        }

        //更新状态
        setFlightShootUAVState(matchCode);
    }

    public void setFlightShootUAVState(UAVStatusEnum flightShootUAVState) {
        this.flightShootUAVState = flightShootUAVState;
    }

    /**
     * This matches the same set of codes as setFlightShootStateCode and differs only in which
     * state it updates.
     */
    public void setMultipointStateCode(int code) {
        //判断是否匹配到
        String codeStr = String.valueOf(code);
        UAVStatusEnum matchCode;
        if (UAVStatusEnum.FAIL_CODE_O.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_O;
        else if (UAVStatusEnum.FAIL_CODE_10009.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10009;
        else if (UAVStatusEnum.FAIL_CODE_10014.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10014;
        else if (UAVStatusEnum.FAIL_CODE_10015.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10015;
        else if (UAVStatusEnum.FAIL_CODE_10016.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10016;
        else if (UAVStatusEnum.FAIL_CODE_10017.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10017;
        else if (UAVStatusEnum.FAIL_CODE_10018.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_10018;
        else if (UAVStatusEnum.FAIL_CODE_1.getCode().equals(codeStr))
            matchCode = UAVStatusEnum.FAIL_CODE_1;
        else {
            // An unmatched code leaves the multipoint state as it was.
            return ;
        }

        //更新状态
        setMultipointUAVState(matchCode);
    }

    public void setMultipointUAVState(UAVStatusEnum multipointUAVState) {
        this.multipointUAVState = multipointUAVState;
    }

    /**
     * 无人机状态
     * */
    public enum UAVStatusEnum{
        //0、正常   ； 1、无法起飞; 10008、无人机无信号; 10009、无人机未连接; 10014、未在接单首页 ; 10015、无人机电量低; 10016、遥控电量低;  10017、遥控器档位未在N档 ;  10018、上视障碍物感知系统失效
        FAIL_CODE_O("正常",  "0"),
        FAIL_CODE_1("无法起飞",  "1"),
        FAIL_CODE_10008("• 无人机无信号",  "10008"),
        FAIL_CODE_10009("• 无人机未连接",  "10009"),
        FAIL_CODE_10014("• 未在接单首页", "10014"),
        FAIL_CODE_10015("• 无人机电量低", "10015"),
        FAIL_CODE_10016("• 遥控电量低",  "10016"),
        FAIL_CODE_10017("• 遥控器档位未在N档",  "10017"),
        FAIL_CODE_10018("• 上视障碍物感知系统失效",  "10018");
        //提示语
        private final String cause;
        /**
         * Codes are kept as strings, so callers holding an int must convert it before comparing,
         * as the state-code setters do.
         */
        private final String code;

        UAVStatusEnum(String cause, String code){
            this.cause = cause;
            this.code = code;
        }

        public String getCause() {
            return cause;
        }

        public String getCode() {
            return code;
        }
    }

}
