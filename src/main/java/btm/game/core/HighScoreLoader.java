package btm.game.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Runs one HTTP request at a time on a background thread and reports results through the listener.
 * Only one loader thread is tracked, so every start call returns false while the previous thread
 * is alive.
 */
public class HighScoreLoader {
	private HighScoreLoaderListener mListener;
	private String mHost;
	private String mGameKey;
	private String mClientToken;
	private final static String BASE_API = "highscore"; //Base api string
	public final static String GET_HIGH_SCORE_API = "/get-top-highscore/";
	public final static String GET_TOKEN_API = "/get-token/";
	public final static String UPLOAD_HIGH_SCORE_API = "/save-highscore/";
	
	public HighScoreLoader(String aHost, String aGameKey, HighScoreLoaderListener aListener)
	{
		mListener = aListener;
		setHost(aHost);
		setGameKey(aGameKey);
	}
	
	public void setClientToken(String aClientToken) {
		mClientToken = aClientToken;
	}
	
	public void setHost(String aHost)
	{
		//Ensure http is used for host name
		if (!aHost.startsWith("http://"))
		{
			aHost = "http://" + aHost;
		}
		
		if (!aHost.endsWith("/"))
		{
			aHost += "/";
		}
		mHost = aHost;
	}
	
	public void setGameKey(String aGameKey)
	{
		mGameKey = aGameKey;
	}
	
	//Start loading the high score
	public boolean startLoadHighScore()
	{
		return startLoading(GET_HIGH_SCORE_API);		
	}
	
	//Start loading the client individual token
	public boolean startLoadToken()
	{
		return startLoading(GET_TOKEN_API);
	}
	
	//Start uploading the score data
	public boolean startHighScoreUpload(String aData)
	{
		return startUpload(aData);
	}
	
	/**
	 * Posted to the listener's handler, so onLoadError runs on that handler's thread rather than
	 * on the loader thread.
	 */
	private void callbackOnError(final Exception e, final String aAPI)
	{
		mListener.getHandler().post(new Runnable(){			
			public void run() {
				mListener.onLoadError(e,aAPI);					
			}
		});
	}
	
	//Utility to get full http API
	private String getHttpAPI(String aAPI)
	{	
		// Builds <host>highscore<api><key>/; the host already ends in "/". Only the top-score call
		// also gets <token>/, and a token that was never set is appended as the text "null".
		StringBuilder result = new StringBuilder();
		result.append(mHost);
		result.append(BASE_API);
		result.append(aAPI);
		result.append(mGameKey);
		result.append("/");
		
		if (aAPI.equals(GET_HIGH_SCORE_API))
		{
			result.append(mClientToken);
			result.append("/");
		}
		return result.toString();
	}
	
	
	private Thread mLoaderThread = null;
	
	//Functions to start uploading to remote server
	private boolean startUpload(String aData){
		boolean result = false;
		
		if (!isLoading())
		{
			PostHighScore request = new PostHighScore(aData);
			mLoaderThread = new Thread(request);
			mLoaderThread.start();
			result = true;					
		}
		return result;
	}
	
	private boolean startLoading(String aAPI)
	{
		boolean result = false;
		if (!isLoading()){
			//Start the loading thread
			API request = new API(aAPI);
			mLoaderThread = new Thread(request);
			mLoaderThread.start();
			result = true;
		}
		return result;		
	}
	
	//Returns if currently loading a high score or not
	public boolean isLoading(){
		if (mLoaderThread != null && mLoaderThread.isAlive())
		{
			return true;
		}else{
			return false;
		}
	}
	
	//Thread manager function to wait for completion
	public void waitForCompletion(){
		if (mLoaderThread != null && mLoaderThread.isAlive())
		{
			try {
				// Waits at most 5000 ms, so the loader thread may still be running when this
				// returns. An interrupt is printed and the calling thread's flag set again.
				mLoaderThread.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
	}
	
	//Runnable to upload the high score to remote server
	private class PostHighScore implements Runnable{
		
		private String mData;
		public PostHighScore(String aData){
			mData = aData;
		}
		
		/**
		 * The response body is never read: the finished callback is posted when the server
		 * answers with status 200, and any other status is reported as an error.
		 */
		public void run() {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(getHttpAPI(UPLOAD_HIGH_SCORE_API));
			// getBytes uses the platform default charset.
			mData = Base64.encode(mData.getBytes());

	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	            nameValuePairs.add(new BasicNameValuePair("data", mData));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	            // Execute HTTP Post Request
	            StatusLine status = httpclient.execute(httppost).getStatusLine();
	            if (status.getStatusCode() != HttpStatus.SC_OK) {
	            	throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
	            }
	            
	        } catch (ClientProtocolException e) {
	        	e.printStackTrace();
	        	// Returning here means onUploadHighScoreFinished is never posted for a failed
	        	// upload.
	        	callbackOnError(e, UPLOAD_HIGH_SCORE_API);
	        	return;
	        } catch (IOException e) {
	        	callbackOnError(e, UPLOAD_HIGH_SCORE_API);
	        	e.printStackTrace();
	            return;
	        } finally {
	        	httpclient.getConnectionManager().shutdown();
	        }
	        
	        mListener.getHandler().post(new Runnable(){			
				public void run() {
					mListener.onUploadHighScoreFinished();					
				}
			});
		}
		
	}
	
	
	//Runnable to finish reading the API file
	private class API implements Runnable{
		
		private String mAPI;
		
		API(String aAPI)
		{
			mAPI = aAPI;					
		}
		
		public void run() {
			// Called directly on the loader thread, before the request is sent.
			callBackStart();
			JSONArray json = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try{
				HttpGet httpget = new HttpGet(getHttpAPI(mAPI));				
				HttpResponse response = httpclient.execute(httpget);
				
				HttpEntity entity = response.getEntity();
				
				//Read the file from the webpage
				InputStream in = entity.getContent();
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				StringBuilder sb = new StringBuilder();
				
				//Read every UTF-8 character into a string buffer to form the JSON array
				int b;
				while((b = reader.read()) != -1){
					sb.append((char)b);
				}
				
				json = new JSONArray(sb.toString());
			} catch (Exception e)
			{
				// Any failure, from the network or from JSON parsing, is reported once with this
				// request's API, and callbackFinished is skipped.
				e.printStackTrace();
				callbackOnError(e, mAPI);
				return;
			} finally {
				// Closes the response stream and the connection.
				httpclient.getConnectionManager().shutdown();
			}
			
			callbackFinished(json);
		}
		
		private void callBackStart()
		{
			if (mAPI.equals(GET_HIGH_SCORE_API))
			{
				mListener.onLoadHighScoreStart();
			}			
		}
		
		private void callbackFinished(final JSONArray json)
		{			
			// Results for any other API value are dropped without a callback.
			if (mAPI.equals(GET_HIGH_SCORE_API))
			{
				//High score is delivered through the listener's handler
				mListener.getHandler().post(new Runnable(){			
					public void run() {
						mListener.onLoadHighScoreFinished(json);					
					}
				});
			}else if (mAPI.equals(GET_TOKEN_API))
			{
				//Client token is delivered through the listener's handler
				mListener.getHandler().post(new Runnable(){			
					public void run() {
						mListener.onLoadTokenFinished(json);					
					}
				});
			}			
		}				
	}
}
