/*
 * Maps two queue states to the integer codes the server uses, which getStatus reads back.
 */
package app.album.constant;

/**
 * 排队状态 of an album order's shots, as the server codes them: FINISHED once the shots are made,
 * UPLOADED once they are uploaded.
 */
public enum QueueStatus {
    FINISHED(2),
    UPLOADED(3);

    private final int status;

    QueueStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
