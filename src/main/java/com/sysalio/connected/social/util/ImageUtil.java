/*
 * Re-encodes Android bitmaps as JPEG at quality 90. Most public methods resize through
 * resizeBitmap2Baos, which scales with a Matrix. The ScaleDownImage variants and
 * scaleDownToSquareImage only work out a target size or a crop before calling bitmapToByteArray.
 * The stream and byte-array wrappers differ in input type and in whether the caller's bitmap is
 * recycled.
 */
package com.sysalio.connected.social.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.widget.CarImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

	private static final Logger sLogger = Logger.getLogger("ImageUtil");
	/**
	 * Width and height are scaled independently, so the aspect ratio holds only for proportional
	 * targets: 400×200 to 100×100 uses factors 0.25 and 0.5.
	 */
	private static ByteArrayOutputStream resizeBitmap2Baos(Bitmap originalBitmap,
																  double destWidth, double destHeight) {

		int originalWidth = originalBitmap.getWidth();
		int originalHeight = originalBitmap.getHeight();

		Matrix profileImageMatrix = new Matrix();
		sLogger.e("(float) (destWidth / originalWidth)------->%f  (float) (destHeight / originalHeight)------>%f",

												(float) (destWidth / originalWidth),
												(float) (destHeight / originalHeight));
		profileImageMatrix.postScale((float) (destWidth / originalWidth),
								 (float) (destHeight / originalHeight));
		Bitmap resizedBItmap = Bitmap
						  .createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight,
								   profileImageMatrix, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resizedBItmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		// createBitmap can return the source itself when no scaling applies, so this check keeps
		// the caller's bitmap usable; the original is not recycled here.
		if (resizedBItmap != originalBitmap) {
			resizedBItmap.recycle();
		}
		return baos;
	}
	
	private static InputStream resize(InputStream originalImageInputStream,
									 float destWidth, float destHeight) {
		if (originalImageInputStream == null)
			return null;
		Bitmap originalBitmap = BitmapFactory
						  .decodeStream(originalImageInputStream);
		ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap, destWidth, destHeight);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	public static InputStream resize(byte[] originalImage, float destWidth,
			float destHeight) {
		if (originalImage == null)
			return null;
		InputStream is = new ByteArrayInputStream(originalImage);
		return resize(is, destWidth, destHeight);
	}

	public static byte[] resizeToByteArray(
			InputStream originalImageInputStream, float destWidth,
			float destHeight) {
		if (originalImageInputStream == null)
			return null;
		Bitmap originalBitmap = BitmapFactory
				.decodeStream(originalImageInputStream);
		ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap, destWidth, destHeight);
		return baos.toByteArray();
	}

    public static InputStream bitmapToInputStream(Bitmap originalBitmap, float destWidth, float destHeight) {
        if (originalBitmap == null)
            return null;
        ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap,destWidth,destHeight);
        return new ByteArrayInputStream(baos.toByteArray());
    }

	public static byte[] bitmapToByteArray(Bitmap originalBitmap,
			double destWidth, double destHeight) {
		 if (originalBitmap == null) 
			 return null; 
		 ByteArrayOutputStream baos =resizeBitmap2Baos(originalBitmap, destWidth, destHeight);
		 
		 return baos.toByteArray(); 
	}
	
	/**
	 * Recycles the bitmap by default, so callers must not reuse it afterwards.
	 */
	public static InputStream bitmapToInputStream(Bitmap bitmap) {
		return bitmapToInputStream(bitmap,true);
	}
	
	public static InputStream bitmapToInputStream(Bitmap bitmap,boolean autoRecycleBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encoded at full size, with no scaling step.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		if(autoRecycleBitmap){
			bitmap.recycle();
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Same JPEG encoding without resizing, and the bitmap is left unrecycled.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}
	
	public static int getImageWidth(InputStream input) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the header and fills outWidth without allocating pixels; the
		// stream is consumed by the read.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, opts);
		return opts.outWidth;
	}
	
	/**
	 * Fits the bitmap inside width×height, keeping its aspect ratio and never enlarging it:
	 * 800×600 into 400×400 gives 400×300, while 800×1600 first gives 400×800, then 200×400. A
	 * bitmap already inside is re-encoded at its own size.
	 */
	public static byte[] ScaleDownImage(Bitmap bt, double width, double height) {
		int orgBtWidth = bt.getWidth();
		int orgBtHeight = bt.getHeight();
		
		double widthForScale = orgBtWidth;
		double heightForScale = orgBtHeight;
		
		if (orgBtWidth > width) {
			heightForScale = orgBtHeight * (width / orgBtWidth);
			if (heightForScale > height) {
				widthForScale = width * (height / heightForScale);
				heightForScale = height;
			} else {
				widthForScale = width;
			}
		} else if (orgBtHeight > height) {
			heightForScale = height;
			widthForScale = orgBtWidth * (height / orgBtHeight);
		}
		
		byte[] result = bitmapToByteArray(bt, widthForScale, heightForScale);
		return result;
	}
	
	/**
	 * Scales to exactly the given width with proportional height, whether that shrinks or
	 * enlarges; the height argument does not affect the result. A non-null mIaImage receives the
	 * size truncated to int.
	 */
	public static byte[] ScaleDownImage2(Bitmap bt, double width, double height,CarImage mIaImage) {
		int orgBtWidth = bt.getWidth();
		int orgBtHeight = bt.getHeight();
		
		double widthForScale = orgBtWidth;
		double heightForScale = orgBtHeight;
		
		widthForScale = width ;
		heightForScale = orgBtHeight * (width / orgBtWidth);
		
		if(null != mIaImage){
			mIaImage.setWidth((int)widthForScale);
			mIaImage.setHeight((int)heightForScale);
		}
		
		return bitmapToByteArray(bt, widthForScale, heightForScale);
	}
	
	public static byte[] ScaleDownImage1(Bitmap bt, double width, double height) {
		int orgBtWidth = bt.getWidth();
		int orgBtHeight = bt.getHeight();
		
		double widthForScale = orgBtWidth;
		double heightForScale = orgBtHeight;
		
		if(orgBtWidth>width){
			heightForScale = orgBtHeight*(width/orgBtWidth);
			if(heightForScale>height){
				widthForScale = width*(height/heightForScale);
				heightForScale = height;
			}else {
				widthForScale = width;
			}
		}else if(orgBtHeight>height){
			heightForScale = height;
			widthForScale = orgBtWidth*(height/orgBtHeight);
		}else {
			// Unlike ScaleDownImage, a bitmap already inside the box is enlarged to the full
			// width: 200×100 into 400×400 gives 400×200.
			widthForScale = width;
			heightForScale = orgBtHeight*(width/orgBtWidth);
		}
		
		byte[] result = bitmapToByteArray(bt, widthForScale, heightForScale);
		return result;
	}
	
	public static byte[] scaleDownToSquareImage(Bitmap originalBitmap, 
			int destWidth, int destHeight) {
		 // Null or zero-sized input returns null before any cropping.
		 if (originalBitmap == null || originalBitmap.getWidth() == 0 || originalBitmap.getHeight() == 0) 
			 return null;
		 int srcWidth = originalBitmap.getWidth();
		 int srcHeight = originalBitmap.getHeight();
		 Bitmap tempBitmap = null;
		 int offsetX = 0;
		 int offsetY = 0;
		 int tempWidth = 0;
		 int tempHeight = 0;
		 // crop the centered square of the source bitmap
		 if (srcWidth > srcHeight) {
			// Crops the centred square whose side is the shorter edge: 300×200 gives offsetX 50
			// and a 200×200 square, and 301×200 rounds the offset down to 50.
			offsetX = (srcWidth - srcHeight)/2;
			tempWidth = srcHeight;
			tempHeight = srcHeight;
		} else {
			offsetY = (srcHeight - srcWidth)/2;
			tempWidth = srcWidth;
			tempHeight = srcWidth;
		}
		tempBitmap = Bitmap.createBitmap(originalBitmap, offsetX, offsetY, tempWidth, tempHeight);
		// The square is then scaled to destWidth×destHeight, so unequal targets stretch it.
		return bitmapToByteArray(tempBitmap, destWidth, destHeight);
	}
}
