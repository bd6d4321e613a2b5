/*
 * Converts images between local files, Bitmaps, network URLs and Base64 text using
 * android.util.Base64. Path-based calls go either through file2Base64 for the raw bytes or through
 * readBitmap and bitmapToBase64 for a JPEG re-encode, and both end in byte2Base64. base64ToBitmap
 * goes the other way and writes a JPEG under /sdcard. Failures are mostly reported by returning
 * null rather than by throwing.
 */
package com.welsario.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/****
 * 图片转换成成base64格式数据
 *
 */
public class Base64Utils {
	private static String TAG = "Img2Base64";
	
	/**
	 * 本地图片转成base64字符串
	 * @param imgPath	本地图片地址
	 * @return
	 */
	public static String imgToBase64(String imgPath) {
		// Null, empty or nonexistent paths all give null, with no file access beyond the exists
		// check.
		if (imgPath != null && imgPath.length() > 0){
			File file = new File(imgPath);
			if (file.exists())
				return file2Base64(file);
		}
		return null;
	}
	/**
	 * 转换文件为base64格式
	 * @param file	本地文件
	 * @return
	 */
	public static String file2Base64(File file) {
		FileInputStream fileInputStream = null;
		ByteArrayOutputStream bos = null;
		try {
			fileInputStream = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// The file is read whole into memory in 1024-byte chunks, so the returned string holds
			// the exact file bytes, with no recompression.
			while ((len = fileInputStream.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
			bos.close();
			return byte2Base64(bos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public static String byte2Base64(ByteArrayOutputStream outputStream ){
		// Base64.DEFAULT wraps the output with line breaks, unlike the NO_WRAP form used for
		// URL-safe encoding below.
		String string = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
		return string;
	}
	
	public static String bitmapToBase64(Bitmap bitmap) {
	    ByteArrayOutputStream bos = null;
	    String result = null;
	    try {
	        bos = new ByteArrayOutputStream();
	        // Re-encodes as JPEG at quality 80, so PNG transparency and exact pixels are lost; a
	        // null bitmap throws inside the try and the method returns null.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	        bos.flush();
	        bos.close();
	        result = byte2Base64(bos);
	    } catch (Exception e) {
	        
	    }finally{
	    	try {
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    return result;
	}
	
	public static Bitmap readBitmap(String imgPath){
		Bitmap bitmap = null;
		try {
			bitmap = ImageUtils.decodeFile(imgPath);	
		} catch (Exception e) {}
		return bitmap;
	}
	/**
	 * 将网络图片转换成bitmap
	 * 
	 * @param url：图片地址
	 * @return
	 */
	public static Bitmap getNetImg2BitMap(String url) {
        Bitmap bitmap = null;
        if (url == null) {
            return null;
        }
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            if (myFileUrl != null) {
                if (myFileUrl.openConnection() != null) {
                    HttpURLConnection conn ;
                    conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Any IOException while connecting or decoding leaves bitmap null; a malformed
                    // URL has already returned null above.
                    bitmap = ImageUtils.decodeStream(is);
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	
	public static String getImgPathToBase64(String imgPath) {
		String base64 = null;
		if(!StringUtils.isEmpty(imgPath)
				&& (imgPath.endsWith(".jpg") || imgPath.endsWith(".bmp") || imgPath.endsWith(".png"))){
			LogUtils.d("图片转换成功");
			base64 = bitmapToBase64(readBitmap(imgPath));
		}else{
			LogUtils.d("图片转换失败");
		}
		return base64;
		
	}
	
	
	public static void base64ToBitmap(String base64Data,String imgName) {
		byte[] bytes = Base64.decode(base64Data,Base64.DEFAULT);
		Bitmap bitmap = ImageUtils.decodeByteArray(bytes, 0, bytes.length);
		
		// Writes to a fixed /sdcard/ folder using imgName as given, always re-encoded as JPEG at
		// quality 80 whatever extension the name carries.
		File myCaptureFile = new File( "/sdcard/", imgName);  
        FileOutputStream fos = null;  
		try {
			fos = new FileOutputStream(myCaptureFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}  
        // compress reports failure through its result; the stream is closed on both branches and
        // flushed only after a successful write.
        boolean isTu=bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);  
        if(isTu){
            try {  
                fos.flush();  
                fos.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        } else{  
             try {  
                fos.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
	}
	
	/**
	 * URL安全的Base64字符串编码
	 */
    public static String safeUrlBase64Encode(byte[] data) {
        return Base64.encodeToString(data, 10); //Base64.URL_SAFE|Base64.NO_WRAP
    }
    
    /**
	 * URL安全的Base64字符串解码
	 */
    public static byte[] safeUrlBase64Decode(String str) {
        return Base64.decode(str, 8); //Base64.URL_SAFE
    }
}
