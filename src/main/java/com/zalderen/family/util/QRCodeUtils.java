package com.zalderen.family.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtils {

    //创建带 Logo 的二维码
    public static Bitmap createQRCodeWithLogo(String content, int width, int height, Bitmap logoBitmap) {
        try {
            // 生成二维码（带最大纠错级别，方便放 Logo）
            Bitmap qrCode = generateQRCode(content, width, height);
            if (qrCode == null) return null;

            // 添加 Logo
            return addLogoToQRCode(qrCode, logoBitmap);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap generateQRCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 最高纠错，方便放 Logo
        hints.put(EncodeHintType.MARGIN, 1); // 边距

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static Bitmap addLogoToQRCode(Bitmap qrCode, Bitmap logo) {
        if (logo == null) return qrCode;

        int qrWidth = qrCode.getWidth();
        int qrHeight = qrCode.getHeight();

        // Logo 宽高为二维码的 1/5
        int logoWidth = qrWidth / 5;
        int logoHeight = qrHeight / 5;
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);

        Bitmap result = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        int logoX = (qrWidth - logoWidth) / 2;
        int logoY = (qrHeight - logoHeight) / 2;

        // 绘制白色背景
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(new RectF(logoX - 10, logoY - 10, logoX + logoWidth + 10, logoY + logoHeight + 10), 20, 20, bgPaint);

        // 绘制 Logo
        canvas.drawBitmap(scaledLogo, logoX, logoY, null);

        return result;
    }

    //创建带 Logo 的二维码（从资源）
    public static Bitmap createQRCodeWithLogo(Context context, String content, int size, int logoResId) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoResId);
        return createQRCodeWithLogo(content, size, size, logo);
    }
}
