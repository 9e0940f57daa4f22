/*
 * Draws a saved pattern password as a square preview bitmap. The constructor reads each digit of
 * the password as a node index in a 3×3 grid. It sizes the drawing from the screen width.
 * createBitmap draws the connecting track, then the nine dots, colouring the dots used in the
 * pattern.
 */
package com.prisario.applocked.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 图形密码工具类
 */
public class PicturePwdUtil {
    private int width;// 位图的宽度
    private int height; // 位图的高度
    private Paint mPaintCircle;
    private Paint mPaintTrack;
    private float mCircleRadius; // 圆点的半径
    private int mColorDefault = 0xff888888;
    private int mColorSelected = 0xff00ff00;
    private final List<Integer> mIndexs = new ArrayList<Integer>();

    public PicturePwdUtil(Context context, String password) {
        super();
        if (mIndexs != null) {
            mIndexs.addAll(stringToInteger(password));
        }
        width = AppLockedUtil.getScreenWidth(context);
        // The bitmap is square, so rows and columns use the same quarter spacing.
        height = width;
        // The radius is width / 16; on a 1080 px screen that is 67.5, with a track stroke of 22.5.
        mCircleRadius = width / 4f / 4f;
        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTrack.setStyle(Paint.Style.STROKE);
        mPaintTrack.setColor(mColorSelected);
        mPaintTrack.setStrokeWidth(mCircleRadius / 3);
    }

    public Bitmap createBitmap() {
        // RGB_565 has no alpha, so the canvas is filled white first.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        // 先绘制出线条
        Path path = new Path();
        for (int i = 0; i < mIndexs.size(); i++) {
            // Node i sits at column i % 3 and row i / 3 on the quarter lines. Index 5 gives column
            // 2 and row 1, so it is placed at (3·(w/4), 2·(w/4)), with w/4 rounded down first.
            if (path.isEmpty())
                path.moveTo(width / 4 * (mIndexs.get(i) % 3 + 1), height / 4 * (mIndexs.get(i) / 3 + 1));
            else
                path.lineTo(width / 4 * (mIndexs.get(i) % 3 + 1), height / 4 * (mIndexs.get(i) / 3 + 1));
        }
        canvas.drawPath(path, mPaintTrack);
        // 再绘制9个圆心
        for (int i = 0; i < 9; i++) {
            // A node is green if the pattern uses it anywhere; the other nodes are grey.
            mPaintCircle.setColor(mIndexs.contains(i) ? mColorSelected : mColorDefault);
            canvas.drawCircle(width / 4 * (i % 3 + 1), height / 4 * (i / 3 + 1), mCircleRadius, mPaintCircle);
        }
        return bitmap;
    }

    /**
     * 提取字符串中的数字字符，转成整形列表
     */
    private List<Integer> stringToInteger(String str) {
        List<Integer> list = new ArrayList<Integer>();
        // Reads one character at a time and drops anything that is not a digit, so "1-5-9" becomes
        // [1, 5, 9]. A null password fails here.
        for (int i = 0; i < str.length(); i++) {
            String string = str.substring(i, i + 1);
            if (string != null && isNumeric(string)) {
                list.add(Integer.parseInt(string));
            }
        }
        return list;
    }

    /**
     * 判断是否为数字字符串
     */
    public static boolean isNumeric(String str) {
        // With "*", matches also accepts an empty string, but each substring passed in has exactly
        // one character.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
