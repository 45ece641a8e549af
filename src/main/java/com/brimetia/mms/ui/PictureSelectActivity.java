/*
 * Lets the user pick an image and crop it, either as a returned bitmap or into a private app file,
 * and keeps static process-wide caches of the saved conversation background. onCreate reads the
 * target width, height, action and file name from the launching intent, then opens a chooser for
 * image content using the action as the request code. onActivityResult hands the picked uri to
 * clipPicture or clipPictureFile, which start the system crop activity with their own request
 * codes. The activity finishes when a step fails or the crop returns, and a successful file crop
 * clears both caches so the static getters reload the new file.
 */
package com.brimetia.mms.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.brimetia.mms.util.HelperPeople;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PictureSelectActivity extends Activity {
	private static final String TAG = "MainActivity";
	private static final boolean LOGD = false;
	
	/**
	 * Shared by all callers in the process: filled by getConversationBackground and cleared by
	 * restoreDefaultBkImage and by a successful file crop.
	 */
	private static Bitmap mBackgroundImage = null; // 本地背景图片
	/**
	 * Cache for getConversationBackDrawable, cleared by resetConversationBackground and by a
	 * successful file crop.
	 */
	private static BitmapDrawable mBackDrawable = null;
	
	public static final int REQUEST_CODE_ATTACH_IMAGE 		 = 100;// 选择图片
	public static final int REQUEST_CODE_ATTACH_IMAGE_FILE 	 = 99;// 选择图片
	public static final int REQUEST_CODE_CROP_WALLPAPER		 = 101;// 剪裁联系人图片
	public static final int REQUEST_CODE_CROP_WALLPAPER_FILE = 102;// 剪裁会话背景图片
	public String mImageFile = "";
	
	public int mWidth = 0;
	public int mHeight = 0;
	public int mAction = REQUEST_CODE_ATTACH_IMAGE_FILE;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The defaults of 10 make a 10x10, 1:1 crop when the caller sends no size.
		mWidth = intent.getIntExtra("width", 10);
		mHeight = intent.getIntExtra("height", 10);
		mAction = intent.getIntExtra("action", REQUEST_CODE_ATTACH_IMAGE_FILE);
		mImageFile = intent.getStringExtra("filename");
		
		selectImage(this, mAction);
	}

	public static void selectImage(Context context, int requestCode) {
		selectMediaByType(context, requestCode, "image/*", false);
	}
	/**
	 * Starts nothing unless context is an Activity, because the result must come back through that
	 * activity's startActivityForResult.
	 */
	private static void selectMediaByType(Context context, int requestCode,
			String contentType, boolean localFilesOnly) {
		if (context instanceof Activity) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.setType(contentType);
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
			((Activity) context).startActivityForResult(wrapperIntent,
					requestCode);
		}
	}
	
	public static void restoreDefaultBkImage(String filename) {
		try {
			File file;
			file = new File(filename);
			if (file.exists())
				file.delete();
			// Only the bitmap cache is cleared here; a cached drawable stays until
			// resetConversationBackground runs.
			mBackgroundImage = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Bitmap getConversationBackground(Context context, String filename)
	{
		// Once a bitmap is cached, filename is ignored on later calls.
		if( mBackgroundImage != null )
			return mBackgroundImage;
		try
		{
         	 Bitmap b =null;  
         	 FileInputStream fis = new FileInputStream(filename);  
         	 // filename is opened as a path, not looked up in the app's files directory; a failed
         	 // decode leaves the cache null, so the next call tries again.
         	 b = BitmapFactory.decodeStream(fis);  
         	 fis.close();
         	
         	 mBackgroundImage = b;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return mBackgroundImage;
		
	}

	public static void resetConversationBackground() {
		mBackDrawable = null;
	}

	public static Drawable getConversationBackDrawable(Context context, String filename)
	{
		// A cached drawable whose bitmap is null yields null without rereading the file, until
		// resetConversationBackground clears it.
		if (mBackDrawable != null)
		{
			Bitmap bitmap = mBackDrawable.getBitmap();
			if (bitmap != null)
				return mBackDrawable;
			return null;
		}
		
		try
        {
        	File file = context.getFileStreamPath(filename);   	
        	if( !file.exists() )
        	    return null;
        	
        	 long size = file.length();   	
        	
        	 // An empty file, such as one created by openFileOutput in clipPictureFile but never
        	 // written by a crop, is deleted rather than decoded.
        	 if( size <= 0 ){
        		 file.delete();
        		 return null;
        	 }
        	 
        	 mBackDrawable = new BitmapDrawable(context.getResources(), file.toString()); 	
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	return null;
        }
        
        return mBackDrawable;
	}

	public static Drawable getMyContactPhoto(Context context, String filename)
	{
		BitmapDrawable bitdrawable = null;
		try
        {
        	// Looks in the app's private files first and then at a fixed path on external storage;
        	// the result is null when neither exists or when reading throws.
        	File file = context.getFileStreamPath(filename);   	
        	if( file.exists() ){
        	
        	    bitdrawable = new BitmapDrawable(context.getResources(), file.toString());
        	}else{
        		File f = new File("/sdcard/me_contact_photo");
        		if(f.exists()){
        			FileInputStream fis;
        			fis = new FileInputStream("/sdcard/me_contact_photo");
        			Bitmap b = null;  
        			b = BitmapFactory.decodeStream(fis);  
        			fis.close();
        			bitdrawable = new BitmapDrawable(context.getResources(), b);
        		}else
        			return null;	
        	}
        	
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
		
		return bitdrawable;	
	}
	
	/**
	 * 选择联系人从媒体库中得到的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int tip_id;
		boolean res = true;
		
		if( LOGD ){
			Log.d("PictureSelectActivity", "request=" + requestCode + ", resultCode=" + resultCode + ", intent=" + data );
		}
		// Result of clipPicture's crop: the returned bitmap is not read here, so either outcome
		// just closes the activity.
		if ( REQUEST_CODE_CROP_WALLPAPER == requestCode ) {
			if (resultCode == RESULT_OK) {
				finish();
			} else {
				// a cancelled crop leaves nothing to show here either
				finish();
			}
		}  else if (requestCode == REQUEST_CODE_ATTACH_IMAGE ) {
			// On success the activity stays open for the crop result; it finishes only when
			// nothing was picked or no crop activity could be started.
			if (data != null) {
				res = clipPicture( data.getData());
				if (res == false ) {
					finish();
				}
			} else
				finish();
		} else if (requestCode == REQUEST_CODE_ATTACH_IMAGE_FILE ) {
			if (data != null) {
				res = clipPictureFile( data.getData(),null);
				if (res == false ) {
					finish();
				}
			} else
				finish();
		} else if ( REQUEST_CODE_CROP_WALLPAPER_FILE == requestCode ) {
			// Starts as the failure message and becomes the success message only on RESULT_OK.
			tip_id = HelperPeople.getLocalResourceId(this, "string", "wallpaper_apply_failure");
			if (resultCode == RESULT_OK) {
				if (data != null && 
				    (data.getAction()!=null && data.getAction().startsWith("file://") || data.getExtras() != null)) {
					try
					{
						String path;
						// The output path comes from the action, else from the output extra, else
						// from the uri that clipPictureFile kept in mOutputUri.
						if(data.getAction()!=null)
							path = data.getAction();
						else
						if(data.getExtras().getParcelable("output")!=null)
							path = data.getExtras().getParcelable("output").toString();
						else
							path = mOutputUri.toString();
						path.substring("file://".length(), path.length());
						tip_id = HelperPeople.getLocalResourceId(this, "string", "wallpaper_apply_success");
						// Clears both caches so the getters decode the newly written background.
						mBackgroundImage = null;
						mBackDrawable = null;
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				} else
					tip_id = HelperPeople.getLocalResourceId(this, "string", "wallpaper_apply_success");;
			}
			Toast.makeText(PictureSelectActivity.this, tip_id,
					Toast.LENGTH_SHORT).show();
			finish();
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择联系人从数据库中得到的图片，作为头像。
	 * 
	 * @param uri
	 */
	@SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
	protected boolean clipPicture( Uri uri) {
		
		if (LOGD) { Log.w(TAG, "uri=" + uri);}
		
		boolean ret = true;
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);
		// With no activity answering the crop action the result is false, and onActivityResult
		// then finishes.
		if (list == null || list.size() == 0)
			return false;

		try {
			intent.setData(uri);
			
			// 设置裁剪
			intent.putExtra("outputX", mWidth);
			// Output size and aspect both use the requested width and height, so width 200 and
			// height 100 ask for a 200x100 crop at 2:1.
			intent.putExtra("outputY", mHeight);
			intent.putExtra("aspectX", mWidth);
			intent.putExtra("aspectY", mHeight);
			
			intent.putExtra("crop", true);
			intent.putExtra("scale", true);
			
			// The cropped bitmap comes back inside the result intent rather than in a file.
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			
		    try {  
		    	startActivityForResult(intent, REQUEST_CODE_CROP_WALLPAPER);  
			} catch (Exception e) {  
				ret = false;
				e.printStackTrace();
			}  
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Resolves a media uri to its file path through the DATA column; any failure, including a null
	 * cursor or no rows, yields null.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        String path = null;
        try {
	        cursor = getContentResolver().query( uri,
	                        proj,                 // Which columns to return
	                        null,       // WHERE clause; which rows to return (all rows)
	                        null,       // WHERE clause selection arguments (none)
	                        null);                 // Order-by clause (ascending by name)
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	       path = cursor.getString(column_index);
        } catch ( Exception e ) {
        	e.printStackTrace();
        } finally {
        	if ( cursor != null )
        		cursor.close();
        }
    	return path;
	}

	/**
	 * 将选择的图片剪裁后保存到文件。
	 * 
	 * @param uri
	 * @param bm
	 */
	@SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
	protected boolean clipPictureFile( Uri uri, Bitmap bm) {
		boolean res = false;
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);
		
		if (list == null || list.size() == 0)
			return false;

		try {
			//得到输出文件的输出流
			String file_name = mImageFile;
			
			// Append opens without emptying the file: the old background stays until the crop writes.
			final int mode = Context.MODE_WORLD_READABLE + Context.MODE_WORLD_WRITEABLE + Context.MODE_APPEND;
			FileOutputStream os = openFileOutput ( file_name, mode );
			File imgOutputFile = getFileStreamPath(file_name);
			
			if( os != null){
				// When the uri maps to a file path, the crop reads that file; otherwise it gets
				// the picked uri itself.
				String  path = getAbsoluteImagePath(uri);
				File imgOriginFile = null;
				if( path != null ){
					imgOriginFile = new File(path);
					
					if( !imgOriginFile.exists() ){
						Log.e("File", "file not exist!");
					}
				
					if( imgOriginFile == null && bm != null ){			
						bm.compress( Bitmap.CompressFormat.PNG, 75, os);
						imgOriginFile = imgOutputFile;
					}
				
					// 创建原始文件的Uri
					if( imgOriginFile != null ){
						intent.setDataAndType(Uri.fromFile(imgOriginFile), "image/*");
					}
				}else{
					intent.setDataAndType(uri, "image/*");
				}
				// Closed before the crop starts, because the crop writes the output file itself.
				os.close();
			
				// 设置裁剪
				intent.putExtra("outputX", mWidth);
				intent.putExtra("outputY", mHeight);
				intent.putExtra("aspectX", mWidth);
				intent.putExtra("aspectY", mHeight);
				
				intent.putExtra("crop", true);
				intent.putExtra("scale", true);
				intent.putExtra("scaleUpIfNeeded", true);// 黑边
				
				// With return-data off, the crop writes to the output uri set below instead of
				// returning a bitmap.
				intent.putExtra("return-data", false);
				intent.putExtra("noFaceDetection", true);
				
				//使用系统自带剪裁功能时，需传入一个输出文件
				mOutputUri = Uri.fromFile( imgOutputFile );
				intent.putExtra("output", mOutputUri);
		        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name()); 
				
			    try {  
			    	if( LOGD ){
			    		Log.d(TAG, "span the Clip window, intent=" + intent);
			    	}
			    	
			    	startActivityForResult(intent, REQUEST_CODE_CROP_WALLPAPER_FILE);  
			    	// Becomes true only after the crop starts; an exception from opening the file
			    	// or launching the crop leaves it false, and the caller then finishes.
			    	res = true;
				} catch (Exception e) {  
					e.printStackTrace();
				}  
			}
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}
		
		return res;
	}
	
 	private  Uri mOutputUri;
	
}
