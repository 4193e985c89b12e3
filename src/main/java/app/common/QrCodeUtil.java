package app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Builds QR bitmaps and overlays a logo in the centre. Null is the failure result throughout.
 */
public class QrCodeUtil {

    /**
     * 在二维码中间添加Logo图案
     *
     * @param src  源图
     * @param logo logo图
     * @param ratio logo图相对于二维码的缩放比例
     * @return 最终图
     */
    public static Bitmap overlayLogo(Bitmap src, Bitmap logo, float ratio) {
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // Out-of-range ratios fall back to 0.20, so the logo covers a fifth of each side.
        if (ratio < 0 || ratio > 1) {
            ratio = 0.20f;
        }

        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // 创建一个一样大小的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);

        // 合成图片
        int centerWidth = srcWidth / 2;
        int centerHeight = srcHeight / 2;
        // Scaling is about the centre, so the logo, drawn centred at its own size, ends up ratio times
        // the QR size. For example, with a 400x400 source, a 100x100 logo and ratio 0.2, the factor is
        // 0.8. The logo is drawn over 150..250 and shown over 160..240, which is 80 px wide.
        canvas.scale(srcWidth * ratio / logoWidth, srcHeight * ratio / logoHeight, centerWidth, centerHeight);
        canvas.drawBitmap(logo, centerWidth - (logoWidth / 2), centerHeight - (logoHeight / 2), null);

        return bitmap;
    }

    /**
     * 根据字符串生成二维码
     * 字符串的长度/二维码的大小/二维码的疏密都会影响二维码的生成
     *
     * @param content 待生成的字符串
     * @return 二维码图像
     */
    public static Bitmap createQrCode(String content) {
        return encodeQrBitmap(content, 400, 400, "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE);
    }

    /**
     * 根据字符串生成二维码图像
     *
     * @param content 字符串
     * @param color   二维码颜色
     * @return 二维码图像
     */
    public static Bitmap createQrCodeWithColor(String content, int color) {
        return encodeQrBitmap(content, 400, 400, "UTF-8", "H", "1",
                color, Color.WHITE);
    }

    /**
     * 使用已配置的和指定的属性生成二维码图像
     *
     * @param content          字符串
     * @param width            二维码宽度
     * @param height           二维码高度
     * @param character_set    字符集
     * @param error_correction 容错级别
     * @param margin           空白边距
     * @param color_black      黑色色块
     * @param color_white      白色色块
     * @return 二维码图像
     */
    public static Bitmap encodeQrBitmap(String content, int width, int height,
                                        String character_set, String error_correction, String margin,
                                        int color_black, int color_white) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Only negative sizes are rejected here; zero is passed on to the encoder.
        if (width < 0 || height < 0) {
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();

            // Null or empty hint values are left out of the map, so the encoder gets no entry for
            // them.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }

            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            /** 2.将配置参数传入二维码编码器生成位矩阵对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hints);

            /** 3.创建像素数组,并根据位矩阵对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // Pixels are filled row by row: pixel (x, y) sits at y * width + x, matching the
            // stride width passed to setPixels.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //bitMatrix.e(x,y)方法返回true的时候是黑色色块，false的时候是白色色块
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color_black;//设置作为黑色色块的像素
                    } else {
                        pixels[y * width + x] = color_white;// 设置作为白色色块的像素
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

}
