package com.xyz.masalabox.utils;

import com.xyz.masalabox.MasalaBoxApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static float density = 1;
	public static float screenWidth = 480;
	
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1; any exception stops the copy and goes
        // to the caller, and neither stream is closed here.
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
          int count=is.read(bytes, 0, buffer_size);
          if(count==-1)
              break;
          os.write(bytes, 0, count);
        }
    }
	public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try 
        {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } 
        catch (IOException e)          { e.printStackTrace(); } 
        catch (InterruptedException e) { e.printStackTrace(); }

        return false;
    }
	static public float getValueInPx(float dp){
		// Multiplies by the screen density, so it converts dp to pixels.
		return density*dp;
	}
	public static String getItemImageURL(String product_id){
    	int len = product_id.length();
    	
    	// Each character of the id becomes a directory, e.g. "123" gives .../img/p/1/2/3/123.jpg.
    	String imgURL = "http://www.shop.example/img/p";

    	// one directory level per character of the product id
    	for(int i=0;i<len;i++){
    		imgURL += "/"+product_id.charAt(i);
    	}
    	
    	imgURL += "/"+product_id+".jpg";
    	
    	return imgURL;
    }
	public static String getOtherItemImageURL(String product_id){
    	int len = product_id.length();
    	
    	// Same layout as getItemImageURL, but based on the configured CDN URL, which must end with
    	// a slash.
    	String imgURL = MasalaBoxApplication.getCdnUrl()+ "img/p";

    	// one directory level per character of the product id
    	for(int i=0;i<len;i++){
    		imgURL += "/"+product_id.charAt(i);
    	}
    	
    	imgURL += "/"+product_id+".jpg";
    	
    	return imgURL;
    }
}
