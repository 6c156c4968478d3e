/*
 * Loads bitmaps from URLs in the background and keeps them in a memory cache and a file cache. A
 * caller asks through getImageBitmap. A bitmap already in memory comes back at once. Otherwise
 * null comes back and an AsyncTask reads the file cache or downloads into it, decodes a
 * downsampled bitmap, stores it in memory, and dispatches a success or failure event carrying the
 * request. The URL stays in the queue list until the task posts its result, so repeat requests in
 * the meantime return null without starting another load. Until init has run, every request
 * returns null.
 */
package com.xyz.masalabox.fragments.dailymenu.dynamicimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DynamicImageManager {
    
    private MemoryCache memoryCache=new MemoryCache();
    private FileCache fileCache;
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static DynamicImageManager _instance;
    /**
     * URLs with a load in flight: added in getImageBitmap and removed in onPostExecute.
     */
    private ArrayList<String> imageInQueue=new ArrayList<String>();
    /**
     * Set once by init; fileCache stays null until then, so every request path checks this first.
     */
    private boolean isInitalized = false;
    private DynamicImageManager(){
        
    }
    
    public static  DynamicImageManager getInstance(){
        if(_instance==null){
            _instance = new DynamicImageManager();
        }
        return _instance;
    }
    
    /**
     * Only the first call builds the file cache; the contexts passed in later calls are ignored.
     */
    public void init(Context context){
        if(!isInitalized){
            fileCache=new FileCache(context);
            isInitalized = true;
        }
    }
    
    /**
     * Returns null before init, while a load for url is in flight, or on a memory miss, and only
     * the miss starts a load; a caller gets the bitmap by asking again after the
     * IMAGE_LOADING_SUCCESS event.
     */
    public Bitmap getImageBitmap(String url, float width, float height) {
        Bitmap bitmap = null;
        if(!isInitalized) {
            return bitmap;
        }
        
        // Checked before the memory cache so a URL already loading never gets a second task.
        if(imageInQueue.contains(url)) {
            return bitmap;
        }
        
        bitmap=memoryCache.get(url);
        if(bitmap==null){
            imageInQueue.add(url);
            UrlImageObjectVO imageVo = new UrlImageObjectVO(url, width, height);
            new ImageLoaderTask().execute(imageVo);            
        }
        return bitmap;
    }        
        
    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f, float width, float height){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // First pass reads only the image's dimensions, so no pixel memory is allocated to
            // learn the size.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();
            
            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){                
                // Halves while both halved sides stay at least the requested size, e.g. 1600x1200
                // asked at 300x200 stops at 400x300 with scale 4. A request with no size (0x0, a
                // view not yet measured) keeps the full size.
                if(width_tmp/2 < width || height_tmp/2 < height || (width <= 0 && height <= 0))
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
            
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The power of two found above, e.g. 4 decodes every fourth pixel in each direction, a
            // sixteenth of the pixels.
            o2.inSampleSize=scale;
            in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;
        } 
        catch (IOException e) {

            }        
        // Reached on any IOException, including a cache file that does not exist yet, which makes
        // getBitmap fall back to the network.
        return null;
    }
    
    private Bitmap getBitmap(String url, float width, float height) {
        // Cache file named from the URL; it may not exist before the first download.
        File f=fileCache.getFile(url);
        
        //from SD cache
        Bitmap b = decodeFile(f, width, height);
        // A cache file that decodes is used without touching the network.
        if(b!=null)
            return b;
        
        //from web
        try {
            Bitmap bitmap=null;
            
            URL imageUrl = new URL(url);
            
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            
            // Connect and read each give up after 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            
            // The download is written to the cache file and then decoded from that file, so the
            // next request for this URL is served from disk.
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            bitmap = decodeFile(f, width, height);
            return bitmap;
        } catch (Exception ex){
           ex.printStackTrace();
           // Any failure, including a bad URL or HTTP error, yields null, which the task reports
           // as FAILED_IMAGE_LOADING.
           return null;
        }
    }
    
    /**
     * Runs getBitmap on a background thread, then clears the queue entry and dispatches the
     * outcome in onPostExecute.
     */
    private class ImageLoaderTask extends AsyncTask<Object, Void, Bitmap> {
        
        UrlImageObjectVO imageObject;
        @Override
        protected Bitmap doInBackground(Object... params) {
            imageObject = (UrlImageObjectVO) params[0];
            Bitmap bmp = getBitmap(imageObject.imageUrl, imageObject.width, imageObject.height);
            // Stored before the event fires, so a listener that calls getImageBitmap on success
            // finds the bitmap in memory.
            memoryCache.put(imageObject.imageUrl, bmp);
            return bmp;
        }
       
        @Override
        protected void onPostExecute(Bitmap result) {
            // Removed before dispatching, so a listener that asks again is not turned away by the
            // in-flight check.
            imageInQueue.remove(imageObject.imageUrl);
            
            XYZCustomEventData callBackObj;
            if(result != null) {
                callBackObj = new XYZCustomEventData(XYZCustomEventType.IMAGE_LOADING_SUCCESS, imageObject);
            } else {
                callBackObj = new XYZCustomEventData(XYZCustomEventType.FAILED_IMAGE_LOADING, imageObject);
            }
            XYZCustomEventManager.getInstance().dispatchEvents(callBackObj);
        }
    }
}
