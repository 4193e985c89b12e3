/*
 * Pairs each server status code with its display name; getStatusName scans the constants in
 * declaration order and returns the first match.
 */
package constant;

/**
 * 订单状态, as the server codes them; ALL is no filter.
 */
public enum OrderStatus {
    /**
     * -1 is the code for no filter, not a server status, so getStatusName(-1) returns 全部.
     */
    ALL(-1, "全部"),
    WAIT_PAY(0, "待支付"),
    PAID(1, "已支付"),
    FINISHED(2, "已完成"),
    CANCEL(3, "已取消"),
    REFUND(4, "已退款");

    private final int status;
    private final String name;

    OrderStatus(int status, String name) {
        this.status = status;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /** The name of a status code; "" for a code that is none of these. */
    public static String getStatusName(int status) {
        for (OrderStatus value : values()) {
            if (value.status == status) {
                return value.name;
            }
        }
        return "";
    }
}
