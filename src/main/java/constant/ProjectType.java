/*
 * Project type codes sent to the server; FOLLOW reuses the follow order type's code, while BEFORE
 * carries its own.
 */
package constant;

/**
 * 项目类型 sent as project_type: a follow-shoot project, or a multipoint project paid before shooting.
 */
public enum ProjectType {
    FOLLOW(OrderType.FOLLOW.getType()),
    BEFORE(5);

    private final int type;

    ProjectType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
