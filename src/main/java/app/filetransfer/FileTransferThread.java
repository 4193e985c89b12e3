/*
 * Runs on a background thread: it connects a TCP socket to host and port, then reads a stream of
 * JSON packets and saves the files they carry. run opens the socket and sends what 0 to the
 * Handler on success or what 1 on any exception, then enters receiveLoop. Type 7 packets go to the
 * Handler as what 6, and type 5 packets are Base64 chunks appended to a file under saveDir, with
 * progress passed to the activity through dispatchProgress. closeSocket, called from another
 * thread, sets the shared volatile flag and closes the socket to stop the loop.
 */
package app.filetransfer;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import app.common.LogUtils;
import com.renrifen.uav.entity.SocketFileTransmitEntity;
import com.renrifen.uav.entity.Transmission;
import com.renrifen.uav.ui.follow_shoot.activity.WifiFileTransmitActivity;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class FileTransferThread extends Thread{//创建线程类,尽量不进行UI操作，采取handlerUI线程通信

    /**
     * Held weakly so this thread does not keep a closed activity from being garbage collected; it
     * is read only in dispatchProgress.
     */
    public final WeakReference<WifiFileTransmitActivity> activityRef;
    public static final String TAG = "ClientSocketThread";
    public Socket socket = null;
    //收到的json转换
    public final Gson parser;
    public final Handler handler;
    public final String host;
    public final int port;
    public File saveDir;
    /** Set by closeSocket: the read loop then ends without reporting a lost hotspot. */
    private volatile boolean closing;

    /**
     * The flag is set before the socket is closed, so the loop condition already sees it when the
     * blocked read throws; nulling the field makes a second call do nothing.
     */
    public void closeSocket(){
        closing = true;
        try {
            if(socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //初始化
    public FileTransferThread(WifiFileTransmitActivity activity, String host, int port, Handler handler) {
        this.activityRef = new WeakReference<>(activity);
        this.host = host;
        this.port = port;
        this.handler = handler;
        this.parser = new Gson();
        // DCIM/RenriFen is preferred. If it cannot be created, the app's own external files
        // directory is used instead.
        saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/RenriFen/");
        if(!saveDir.exists()){
            if(!saveDir.mkdirs()){
                saveDir = new File(activity.getExternalFilesDir("RenriFen").getAbsolutePath());
                if(!saveDir.exists()){
                    saveDir.mkdirs();
                }
            }
        }
    }

    @Override
    public void run() {//复写run方法，该方法在线程开启时被jvm调用
        super.run();
        LogUtils.logDebug(TAG,Thread.currentThread().getName());//获取当前线程名称
        LogUtils.logDebug(TAG,"IP: " + host + " Port: " + port);
        try {
            socket = new Socket(host,port);
            handler.sendEmptyMessage(0);//发送Handler的消息，不携带信息
            receiveLoop();
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);//发送handler消息，不携带信息
        }

    }

    /**
     * 连接期间循环读取JSON报文：类型7的内容交给主线程，类型5按块写入文件。
     */
    public final void receiveLoop() {
        while(!closing && socket.isConnected()){//循环收信息
            try {
                // A new reader is built on each outer pass, and lenient mode lets it read many
                // top-level JSON objects one after another from the same stream.
                JsonReader reader = new JsonReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));//套接字输入流按UTF-8包装为JSON读取器
                reader.setLenient(true);//传输格式是否支持松的解释
                FileOutputStream fileOut = null;
                fileLoop:
                while (true) {
                    // Reset on every pass of fileLoop, so after a file completes and continue
                    // fileLoop runs, the next type 5 packet opens a new output file.
                    boolean writeStartFlag = true;//文件写入起始标志。被置为true时，新建文件。
                    try {
                        while (reader.hasNext()) {//存在下一项
                            Transmission transmission = parser.fromJson(reader, Transmission.class);//解析报文，转换为java对象
                            if(transmission.transmissionType == 7){//类型7：把内容交给主线程处理
                                Message message = Message.obtain();
                                message.what = 6;
                                message.obj = transmission.content;
                                handler.sendMessage(message);//发送到主线程解析
                            }else if(transmission.transmissionType == 5) {//这是个文件，写入


                                long totalLength = transmission.fileLength;//总长
                                long transLength = transmission.transLength;//已传输长
                                // Computed in long before the cast so large sizes do not overflow:
                                // 512 of 2048 bytes gives 51200 / 2048 = 25, and a zero total
                                // reports 100 instead of dividing by zero.
                                int progress = totalLength == 0 ? 100 : (int) (transLength * 100 / totalLength);//百分比进度
                                SocketFileTransmitEntity entity = new SocketFileTransmitEntity();//封装文件传送实体类，把文件信息带给Activity显示
                                entity.setFileFlag(transmission.fileFlag);//文件标志
                                entity.setFileSize(totalLength);//修改实体类的文件信息属性
                                entity.setFileName(transmission.fileName);
                                entity.setProgress(progress);
                                entity.setFilePath(saveDir.getAbsolutePath() + File.separator + transmission.fileName);//设定文件保存路径
                                entity.setSpeed(transmission.speed);
                                dispatchProgress(entity);//回调通知UI层
                                if(writeStartFlag){//写入起始标志，新建文件。
                                    // Only the first chunk of a file opens the stream, and later
                                    // chunks append through the same fileOut.
                                    File file = resolveInSaveDir(transmission.fileName);
                                    fileOut = new FileOutputStream(file);
                                    writeStartFlag = false;
                                }
                                byte[] bytes = Base64.decode(transmission.content.getBytes(),Base64.DEFAULT);//用base64解码
                                fileOut.write(bytes,0,bytes.length);//写入这个文件，长度为字节流长
                                // A file ends only when transLength exactly equals fileLength, so
                                // chunks must arrive in order carrying a running total.
                                if(transLength == totalLength){//当已传输数量为总数量时，是最后一次，结束
                                    fileOut.flush();//刷新到文件
                                    fileOut.close();
                                    continue fileLoop;
                                }

                            }
                        }
                        // Reached when hasNext is false, which ends fileLoop; the outer loop then
                        // builds a new reader if still connected.
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {//关闭资源
                            // An I/O error, including a rejected file name, closes the open file
                            // and the reader and then leaves fileLoop.
                            if(fileOut != null) fileOut.close();
                            reader.close();

                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        break;
                    } finally {
                        // A file cut off by the end of the stream or any error is closed as well
                        if(fileOut != null) fileOut.close();
                    }
                }
            } catch (IOException e) {
                // Exceptions thrown while closing in finally also land here and end the thread as
                // an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    // 解析保存目录下的目标文件，文件必须位于保存目录之内
    private File resolveInSaveDir(String fileName) throws IOException {
        // Both paths are made canonical so ../ segments and links are resolved before comparing:
        // with base /x/RenriFen, the name ../a.jpg becomes /x/a.jpg and is rejected, and the
        // trailing separator keeps a sibling such as /x/RenriFen2 from matching.
        File base = saveDir.getCanonicalFile();
        File file = new File(base, fileName).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    // 把进度交给仍存活的 Activity
    public final void dispatchProgress(SocketFileTransmitEntity entity) {
        WifiFileTransmitActivity activity = activityRef.get();
        // The update is dropped once the activity has been collected, is finishing or is
        // destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.postProgressUpdate(entity);
        }
    }

}
