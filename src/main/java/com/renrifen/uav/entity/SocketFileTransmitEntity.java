/*
 * Mutable record of one file, updated in place through its setters as the transfer goes on, so a
 * list row can show the current progress, speed and final path.
 */
package com.renrifen.uav.entity;

/**
 * 热点传输的文件: one file of the camera's list, with its progress while it is received.
 */
public class SocketFileTransmitEntity {

    private long fileFlag;
    /**
     * A long, so files over 2 GB fit without overflow.
     */
    private long fileSize;
    private String fileName;
    private int progress;
    /**
     * Stays null until a setter gives it a path.
     */
    private String filePath;
    private long speed;

    public long getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(long fileFlag) {
        this.fileFlag = fileFlag;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
