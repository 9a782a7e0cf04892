package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils2 {

	public static boolean writeFile(Context context , String path , String content){
		if(null == content || TextUtils.isEmpty(path) || TextUtils.isEmpty(content)){
			return  false;
		}
		FileOutputStream fouts = null;
		try{
			fouts = context.openFileOutput(path, Context.MODE_PRIVATE);
			fouts.write(content.getBytes("utf-8"));
			fouts.flush();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			//关闭流很重要喔
			IoUtils.closeStream(fouts);
		}
		return true;		
	}

	public static String readFile(Context context , String path){
		if(context == null || TextUtils.isEmpty(path)){
			return "";
		}
		FileInputStream fins = null;
		String content = "";
		try{
			fins = context.openFileInput(path);
			// 先读完全部字节再按 utf-8 解码，避免多字节字符被截断而乱码
			byte[] cache = new byte[512];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int readLen = -1;
			while((readLen=fins.read(cache)) > -1){
				bytes.write(cache, 0, readLen);
			}
			content = bytes.toString("utf-8");
		}catch(Throwable e){
			content = "";
		}finally{
			//关闭流很重要喔
			IoUtils.closeStream(fins);
		}
		return content;
	}

	/**
	 * 删除应用私有目录下的文件
	 *
	 * @param context
	 * @param path    文件名
	 */
	public static void deleteFile(Context context, String path) {
		Logger.e("clear content from app file called");
		String filePath = context.getFilesDir().getAbsolutePath()
				+ File.separator + path;
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.exists()) {
					boolean delete = file.delete();
					Logger.e("clear content from app file path = " + filePath
                            + ", result :" + delete);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
