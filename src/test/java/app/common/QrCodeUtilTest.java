/*
 * Round-trips QrCodeUtil output through ZXing's decoder. The content holds non-ASCII characters,
 * so their encoding is checked as well.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR code that the app shows can be read back. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {

    @Test
    public void createdCodeReadsBackItsContent() throws Exception {
        String content = "https://example.invalid/share?id=42&name=无人机";

        Bitmap code = QrCodeUtil.createQrCode(content);

        int width = code.getWidth();
        int height = code.getHeight();
        int[] pixels = new int[width * height];
        // The pixels come out row by row with a stride of width, which is the layout
        // RGBLuminanceSource reads.
        code.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // HybridBinarizer turns luminance into black and white. decode throws if no code is found,
        // which fails the test.
        assertEquals(content, new QRCodeReader().decode(image).getText());
    }
}
