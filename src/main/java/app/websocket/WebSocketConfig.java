/*
 * Compile-time build constants, with debugging switched off and a release build type.
 */
package app.websocket;

// 构建配置常量
public final class WebSocketConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zhangke.websocket";
    public static final String BUILD_TYPE = "release";
}
