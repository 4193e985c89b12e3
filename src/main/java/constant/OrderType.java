/*
 * Pairs each server type code, 1 to 4, with its display name; getProjectTypeName scans the
 * constants and returns the first match, so 3 gives 跟拍 and 5 gives "".
 */
package constant;

/**
 * 订单/项目类型, as the server codes them.
 */
public enum OrderType {
    SELF(1, "自主摄影"),
    FLIGHT(2, "飞控拍摄"),
    FOLLOW(3, "跟拍"),
    CATCH(4, "抓娃娃");

    private final int type;
    private final String name;

    OrderType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The name of a type code; "" for a code that is none of these. */
    public static String getProjectTypeName(int type) {
        for (OrderType value : values()) {
            if (value.type == type) {
                return value.name;
            }
        }
        return "";
    }
}
