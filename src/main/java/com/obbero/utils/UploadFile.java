/*
 * Uploads an image file on a new background thread as a multipart POST and reports the outcome
 * through an optional listener. uploadImg first encodes a Bitmap as PNG bytes and saves them to a
 * file, while uploadBg sends an existing file. Both go through upload, which attaches the static
 * UserInfoBean id and token beside the file and reads the whole response body. It then treats the
 * upload as successful only when ParserUtil reports a state of "1". The listener is called on that
 * worker thread, not the UI thread. The timeouts are static, so setTimeOut affects every instance.
 */
package com.obbero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.ParserUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

public class UploadFile {
	
	
	/**
	 * 上传的Log信息
	 */
	private static final String UPLOAD_FILE_TAG = "upload_file_info";
	
	
	/**
	 * Public and static, and reassigned at the start of every upload, so any value set from
	 * outside is overwritten before use.
	 */
	public static String TUPIAN_URL;		//图片上传
	
    /**
     * Shared by all instances; both timeout values are in milliseconds.
     */
    private static int CONNECTION_TIME_OUT = 30 * 1000;  
    private static int SOCKET_TIME_OUT = 30 * 1000;
    
	private OnUploadFileForResultListener listener;
	
	/**
	 * Changes the static timeouts, so other UploadFile instances' later uploads use these values
	 * too.
	 */
	public void setTimeOut(int CTO,int STO){
		CONNECTION_TIME_OUT = CTO;
		SOCKET_TIME_OUT = STO;
	}
	
	private Context context;
	/**
	 * Bitmap上传
	 * @param context
	 * @param bitmap
	 */
	public void uploadImg(final Context context, final Bitmap bitmap) {
		// Encoding, saving and the network call all run off the calling thread; the method returns
		// at once.
		this.context = context;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File file;
				byte [] data=
					ImageOperate.getBitmapByte(bitmap,"png");
				file = FileOperation.saveImg(context, data);
				upload(file);
			}
		}).start();
	}
	public void uploadBg(final File file,String type) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				upload(file);	
			}
		}).start();
	}
	@SuppressWarnings("deprecation")
	private void upload(File file) {
		// A new client per upload; the finally block shuts its connection manager down on both
		// success and failure.
		HttpClient httpClient = new DefaultHttpClient();
		 HttpConnectionParams.setConnectionTimeout(	httpClient.getParams(), CONNECTION_TIME_OUT);  
		 
		 HttpConnectionParams.setSoTimeout(httpClient.getParams(), SOCKET_TIME_OUT);
		 
          try {  
        	  // Set here, right before it is read, so the endpoint used never depends on earlier
        	  // assignments.
        	  UploadFile.TUPIAN_URL="https://upload.example/index.php?r=default/publish/setUpload";
              URI uri = new URI(TUPIAN_URL);  
              HttpPost request = new HttpPost(uri); 
              
              MultipartEntity entity = new MultipartEntity();  
              FileBody fileBody=new FileBody(file);
              
              // Reads the id and token from static UserInfoBean fields when the request is built,
              // so they must be set before uploading.
              StringBody strID = new StringBody(UserInfoBean.id);
              StringBody strToken = new StringBody(UserInfoBean.token);
              entity.addPart("id",strID);
              entity.addPart("token", strToken);
              entity.addPart("pic", fileBody);
              
              request.setEntity(entity);  
              HttpResponse response = httpClient.execute(request);  
              int res = response.getStatusLine().getStatusCode();  
              HttpEntity httpEntity = response.getEntity();
              Log.i(UPLOAD_FILE_TAG, String.valueOf(res));
              switch(res){
              case 200:
            	  InputStream is =  null;  
            	  is =  httpEntity.getContent();  
            	  // getContentLength is negative when the length is unknown; 4096 then serves as
            	  // the starting capacity, and the buffer still grows as chunks are appended.
            	  int len = (int) httpEntity.getContentLength();  
            	  if (len < 0){  
            		  len = 1024 * 4;  
            	  }  
            	  InputStreamReader inputReader = new InputStreamReader(is);  
            	  CharArrayBuffer charBuffer = new CharArrayBuffer(len);  
            	  char[] buf = new char[1024];  
            	  int ch;  
            	  
            	  while ((ch = inputReader.read(buf)) != -1) {  
            		  charBuffer.append(buf, 0, ch);  
            	  }  
            	  Log.e(UPLOAD_FILE_TAG, "content:" + charBuffer.toString());
            	  
            	  Bundle bundle = ParserUtil.parserUploadHeaderImage(charBuffer.toString());	
     		      String status = bundle.getString(ParserUtil.STATE);
     		      // containsKey is checked first, so a response without the state key counts as a
     		      // failure instead of calling equals on null; the raw body is passed to the
     		      // listener either way.
     		      if(bundle.containsKey(ParserUtil.STATE) && status.equals("1")){
            		 doWorkResult(charBuffer.toString(), true);
            	  }else{
            		  doWorkResult(charBuffer.toString(), false);
            	  }
            	  break;
            	  
              default:
            	
            	  // Any status other than 200 reports a null result with failure, without reading
            	  // the body.
            	  doWorkResult(null, false);
            	  break;
              }
             
         } catch (Exception e) {
             Log.e(UPLOAD_FILE_TAG, e.toString());
             // Network, parsing and encoding errors all end in the same null or false callback as
             // a non-200 status.
             doWorkResult(null, false);
         }finally{
        	 httpClient.getConnectionManager().shutdown();
         }
	}
	
	private void doWorkResult(String result,boolean isUploadSuccess){
		// With no listener set, or after removeListener, the outcome is dropped.
		if(listener != null){
			listener.onResultListener(result,isUploadSuccess);
		}
	}
	
	/**
	 * 图片上传接口回调
	 */
	public interface OnUploadFileForResultListener{
		public void onResultListener(String result,boolean isUploadSuccess);
	}
	
	public void setListener(OnUploadFileForResultListener listener){
		this.listener = listener;
	}
	
	public void removeListener(){
		listener = null;
	}
}
