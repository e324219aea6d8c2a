/*
 * Makes a Gaussian-blurred copy of a bitmap with RenderScript, held in a lazily created singleton.
 */
package com.dormenex.userside.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {
    /**
     * The holder class is only loaded on the first instance() call, so creation is lazy and the
     * JVM's class initialisation guards it across threads.
     */
    private static class SingletonHolder {
        static BlurBitmapUtil sInstance = new BlurBitmapUtil();
    }
    private BlurBitmapUtil() {
    }
    public static BlurBitmapUtil instance() {
        return SingletonHolder.sInstance;
    }


    /**
     * The source is first scaled to w by h without filtering, so a smaller size means less blur
     * work.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap,float radius,int w,int h){
        //按指定宽高缩放原图，再复制一份作为输出bitmap
        final Bitmap inBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap);
        //剩下的所有，都是renderscript处理图像的代码
        //初始化
        RenderScript rs = RenderScript.create(context);
        //创建高斯模糊对象
        ScriptIntrinsicBlur gaussianBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //创建renderscript内核对象
        Allocation tmpIn = Allocation.createFromBitmap(rs, inBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //设置渲染模糊程度
            gaussianBlur.setRadius(radius);
        }
        //设置renderscript要模糊的输入内核 即设置模糊源
        gaussianBlur.setInput(tmpIn);
        // 将输出数据保存到输出内核中
        gaussianBlur.forEach(tmpOut);
        // 将输出内核的数据复制到bitmap中
        tmpOut.copyTo(outBitmap);
        // The allocations, script and context are created anew on every call and destroyed before
        // returning.
        tmpIn.destroy();
        tmpOut.destroy();
        gaussianBlur.destroy();
        rs.destroy();
        return outBitmap;
    }
}
