/*
 * Shares files, images and web links to WeChat. Videos go out as an Android ACTION_SEND intent
 * aimed at WeChat's share screens through a FileProvider URI. Images and links become WeChat SDK
 * messages, each with a JPEG thumbnail from compressToJpeg and a transaction name from
 * createUniqueName. Every path first shows a ShareDialogs dialog, and its chat or timeline choice
 * picks the target, so nothing is sent until the user taps one.
 */
package app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrifen.uav.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import base.BaseActivity;
import dialog.ShareDialogs;
import constant.OrderType;
import com.hjq.toast.Toaster;

/**
 * 微信分享管理器
 */
public class WeChatShareHelper {
    public static final int BUFFER_SIZE = 32 * 1024;

    // 构造一个唯一标志
    public static String createUniqueName(String prefix) {
        // A null prefix yields only the millisecond timestamp; otherwise the timestamp is appended
        // to the prefix. Two calls in the same millisecond with the same prefix give the same
        // name.
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return new StringBuilder(prefix).append(System.currentTimeMillis()).toString();
    }

    // 分享文件
    public static void shareFile(BaseActivity ctx, String filePath, String mimeType) {
        // Routing rests on MediaTypes: videos take the system intent, images the WeChat SDK. A
        // type that is neither returns with no dialog or toast.
        if (MediaTypes.isVideo(mimeType)) {
            shareFileThroughSystem(ctx, filePath, mimeType);
        } else if (MediaTypes.isImage(mimeType)) {
            shareImageToSession(ctx, filePath);
        }
    }

    // 通过系统分享把文件发到微信
    public static void shareFileThroughSystem(Context context, final String filePath, final String mimeType) {
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mimeType)) {
            Toaster.show("参数错误，分享失败");
            return;
        }
        File mediaFile = new File(filePath);
        Intent intent = new Intent();
        // FileProvider maps the file to a content URI under this authority, and the read-grant
        // flag lets the receiving app open it. The file must lie in a path that this provider
        // exposes.
        Uri contentUri = FileProvider.getUriForFile(context, "com.renrifen.uav.provider", mediaFile);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType(MediaTypes.mimeType(mimeType));

        ShareDialogs.Dialog dialog = new ShareDialogs.Dialog(context, new ShareDialogs.Listener() {
            @Override
            public void onSession() {
                // Both listeners pin the one captured intent to a specific WeChat screen, chat or
                // timeline, before wrapping it in a chooser.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                context.startActivity(Intent.createChooser(intent, "分享文件"));
            }

            @Override
            public void onTimeline() {
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                context.startActivity(Intent.createChooser(intent, "分享文件"));
            }
        });
        // dialog.view is hidden for video types and shown otherwise. Because shareFile sends
        // images to shareImageToSession, calls coming from shareFile always hide it.
        int visible = MediaTypes.isVideo(mimeType) ? View.GONE : View.VISIBLE;
        dialog.view.setVisibility(visible);
        dialog.show();
    }

    /**
     * Encodes at JPEG quality 100 into memory. With needRecycle true the bitmap is recycled after
     * compressing, so callers must not use it again. A failed close is only logged.
     */
    public static byte[] compressToJpeg(Bitmap image, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            image.recycle();
        }
        byte[] buffer = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static void shareWorkLink(Context context, String orderNumber, String title) {
        // The order number goes into the query as given, without URL encoding, and the description
        // is a fixed text.
        String url = String.format(Locale.getDefault(), "%s/works?order_number=%s", "http://share.example", orderNumber);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        String desc = "快来看看吧！";
        sendWebpageMessage(context, webpage, title, desc);
    }

    public static void shareImageToSession(Context context, String imagePath) {
        if (context == null || TextUtils.isEmpty(imagePath)) {
            Toaster.show("参数错误，分享失败");
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The full image is decoded only to build the thumbnail; the image object itself carries
        // just the path.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            Toaster.show("图片无法读取，分享失败");
            return;
        }
        // Scaled to a fixed 150 by 120 whatever the aspect ratio. The source is recycled at once
        // and compressToJpeg recycles the thumbnail, so only the JPEG bytes remain.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 120, true);
        bmp.recycle();
        msg.thumbData = compressToJpeg(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createUniqueName("image");
        req.message = msg;

        ShareDialogs.Dialog dialog = new ShareDialogs.Dialog(context, new ShareDialogs.Listener() {
            @Override
            public void onSession() {
                // Each tap creates and registers a new API object. Both listeners share req, so
                // the scene is set just before sending while the transaction name stays the same.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
            }

            @Override
            public void onTimeline() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        });
        dialog.show();
    }

    public static void shareProjectLink(Context context, int type, String projectId, String title) {
        int linkType;
        // FLIGHT orders map to link type 2 and all others to 1. For example, a FLIGHT project with
        // id p7 gives projectDetail?type=2&project_id=p7.
        if (type == OrderType.FLIGHT.getType()) {
            linkType = 2;
        } else {
            linkType = 1;
        }
        String url = String.format(Locale.getDefault(), "%s/projectDetail?type=%d&project_id=%s", "http://share.example", linkType, projectId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        String desc = "快来看看吧！";
        sendWebpageMessage(context, webpage, title, desc);
    }

    public static void sendWebpageMessage(Context context, WXMediaMessage.IMediaObject mediaObject, String title,
                                          String desc) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = desc;
        // Every web link uses the bundled share icon as its thumbnail, and compressToJpeg recycles
        // the decoded bitmap after encoding.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_wechat_share);
        msg.thumbData = compressToJpeg(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createUniqueName("webpage");
        req.message = msg;

        ShareDialogs.Dialog dialog = new ShareDialogs.Dialog(context, new ShareDialogs.Listener() {
            @Override
            public void onSession() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
            }

            @Override
            public void onTimeline() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        });
        dialog.show();
    }
}
