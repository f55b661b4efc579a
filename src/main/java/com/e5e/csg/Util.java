/*
 * Encodes a bitmap as PNG bytes in memory and recycles it afterwards when asked; PNG is lossless,
 * so the quality of 100 has no effect.
 */
package com.e5e.csg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * 把图片转为PNG字节，needRecycle 时回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
