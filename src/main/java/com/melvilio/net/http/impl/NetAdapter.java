/*
 * Builds per-module request addresses from SERVER_BASE_URL and sends POST requests whose body
 * always carries two text fields, "auth" and "info". getAuth assembles a JSON-style string of
 * device and token details from the application's AppInfoEntity once and caches it in a static
 * buffer shared by every instance. generateInfo turns a request map into a flat JSON object of
 * string values. netPost sends both fields URL-encoded, and netPostImg sends them as multipart
 * together with an image file. Both return the UTF-8 response body for status 200 and null for any
 * other status or any exception.
 */
package com.melvilio.net.http.impl;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.melvilio.application.SteelCnApplication;
import com.melvilio.model.AppInfoEntity;
import com.melvilio.net.http.constants.HttpConstants;
import com.melvilio.net.http.service.INet;
import com.melvilio.utils.DebugUtils;
import com.melvilio.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求适配器：拼接各模块接口地址并发送POST请求
 */
abstract class NetAdapter implements HttpConstants, INet
{
	//默认超时时间
	private static final int DEFAULT_TIME_OUT = 30;
	
	//用户模块主URI
	protected StringBuffer getUserBaseUri()
	{
		// Each call returns a new buffer, so a caller can append an action path to it without
		// affecting other requests.
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/User");		
		return sb;
	}
	
	protected StringBuffer getFxsBaseURI()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/Fxs");
		
		return sb;
	}
	
	protected StringBuffer getMarketBaseURI()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/Market");
		
		return sb;
	}	
	
	//拍卖模块主URI
	protected StringBuffer getAuctionBaseURI()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/auction");		
		return sb;
	}
	
	//品牌模块主URI
	protected StringBuffer getBrandBaseURL()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/market");
		return sb;
	}
	
	//招标请求基础地址
	protected StringBuffer getTenderBaseURI()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/ZhaoBiao");
		return sb;
	}
	
	//基础码表商基础地址
	protected StringBuffer getCommonBaseURI()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/steel");
		return sb;
	}
	
	//首页数据请求
	protected StringBuffer getIndexBaseURI()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/Index");
		return sb;
	}

/**
 * Holds the cached auth string; it is filled on the first getAuth call and reused for every later
 * request from any subclass instance.
 */
private static StringBuffer auth=null;	
	
	private String getAuth()
	{
		// The buffer is created before the try block, so if appInfoEntity is still null on the
		// first call, the buffer stays empty and every later call returns "" instead of rebuilding
		// it.
		if(auth==null)
		{
			auth=new StringBuffer();
			try {
				AppInfoEntity app=SteelCnApplication.appInfoEntity;
				if(app!=null)
				{
					
					auth.append("{");
					// Null device fields become empty strings, which keeps each value a quoted
					// JSON string; the values themselves are not escaped.
					auth.append("\"imei\":\"").append((app.getImei()==null)?"":app.getImei()).append("\",");
					auth.append("\"imsi\":\"").append((app.getImsi()==null)?"":app.getImsi()).append("\",");
					auth.append("\"phoneNumber\":\"").append((app.getPhoneNumber()==null)?"":app.getPhoneNumber()).append("\",");
					auth.append("\"os\":\"").append((app.getClientOS()==null)?"":app.getClientOS()).append("\",");
					auth.append("\"os_version\":\"").append((app.getOsVersion()==null)?"":app.getOsVersion()).append("\",");
					// Unlike the other fields, app_version is appended without a null check.
					auth.append("\"app_version\":\"").append(app.getAppVersion()).append("\",");
					auth.append("\"tokenKey\":\"").append((app.getTokenKey()==null)?"":app.getTokenKey()).append("\"");
					auth.append("}");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return auth==null?null:auth.toString();
	}
	
	/**
	 * 将请求参数拼接成JSON格式的info字符串
	 * @param maps 请求参数
	 * @return info字符串
	 */
	private String generateInfo(Map maps)
	{
		// Produces one flat object in key-iteration order, for example {name=Tom, q=a"b} becomes
		// {"name":"Tom","q":"a\"b"}; a null or empty map gives "{}".
		StringBuffer info=new StringBuffer();
		info.append("{");
		if ((maps != null) && (maps.size() > 0))
		{
			Set keys = maps.keySet();
			if ((keys != null) && keys.size() > 0)
			{
				LogUtils.debug(getClass(), maps.toString());
				Object[] k= keys.toArray()  ;
				for(int i=0;i<k.length;i++)
				{
					// Every value must be a String, because any other type throws
					// ClassCastException out of generateInfo. A null value is appended as the
					// literal text null, giving "key":"null".
					String value=(String)maps.get(k[i]);
					// 转义引号和反斜杠，避免破坏JSON结构
					info.append("\"").append(k[i]).append("\":\"").append(value==null?null:value.replace("\\","\\\\").replace("\"","\\\"")).append("\",");				       
				}
				LogUtils.debug(getClass(), "info = "+info);				
				LogUtils.debug(getClass(), "info.length() = "+info.length());
				LogUtils.debug(getClass(), "info.charAt(info.length()-1) = "+info.charAt(info.length()-1));
				
				// Removes the trailing comma after the last pair; at least one pair was appended,
				// because the key set is non-empty here.
				info.deleteCharAt(info.length()-1);
			}
		}
		info.append("}");
		LogUtils.debug(getClass(), "info = "+info);
		return info==null?null:info.toString();
	}
	
	/**
	 * Shared sender for the map-based overloads: it posts the prepared form pairs and maps every
	 * outcome other than status 200 to a null result.
	 */
	private String netPost(HttpUrl url,List<NameValuePair> params,int timeOut)
	{
		String result=null;
		String URL=url.toString();
		
		DebugUtils.println("URL=="+URL);
		HttpParams httpParams = new BasicHttpParams();

		//Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut*1000);

		//Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, timeOut*1000);

		//Default size of the socket buffer (SO_SNDBUF and SO_RCVBUF) in bytes;
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// Redirecting of (rejected) requests.
		HttpClientParams.setRedirecting(httpParams, true);

		// A new client is built for each call, so no connection state is shared between requests.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost 	= new HttpPost(URL);
		
		HttpResponse httpResponse=null;
		try {
			
			// The form pairs are URL-encoded as UTF-8, and the server receives them as ordinary
			// fields named auth and info.
			UrlEncodedFormEntity entity=new UrlEncodedFormEntity(params,"UTF-8");
			
			httpPost.setEntity(entity);
			httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()!=200)
			{
				// For a non-200 status, the request is aborted without reading the body, so result
				// stays null.
				httpPost.abort();
			}
			
			if(httpResponse.getStatusLine().getStatusCode()==200)
			result=EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (SocketException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Wraps the map into the two form fields. generateInfo runs twice here, once for the log line
	 * and once for the field, so the map is also logged twice.
	 */
	protected String netPost(HttpUrl url,Map params,int timeOut)
	{
		List<NameValuePair> list= new ArrayList<NameValuePair>();		
		LogUtils.debug(getClass(), "info = "+generateInfo(params));				
		// The auth field may be an empty string if app info was missing when the cache was first
		// built.
		list.add(new BasicNameValuePair("auth", getAuth()));
		list.add(new BasicNameValuePair("info", generateInfo(params)));		
		
		return netPost(url,list,timeOut);
	}
	
	
	
	
	protected String netPost(HttpUrl url,Map params)
	{
		// Uses the 30-second default for both the connect and the read timeout.
		return netPost(url,params,DEFAULT_TIME_OUT);
	}
	
	/**
	 * Sends the same auth and info fields as netPost, but as a multipart body that adds the file
	 * under the part name "image". Status and error handling match the URL-encoded sender.
	 */
	protected String netPostImg(HttpUrl url,Map params, File img,int timeOut)
	{
		String result=null;
		String URL=url.toString();
		
		DebugUtils.println("URL=="+URL);
		
		HttpParams httpParams = new BasicHttpParams();

		//Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut*1000);

		//Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, timeOut*1000);

		//Default size of the socket buffer (SO_SNDBUF and SO_RCVBUF) in bytes;
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// Redirecting of (rejected) requests.
		HttpClientParams.setRedirecting(httpParams, true);

		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost 	= new HttpPost(URL);
		HttpResponse httpResponse=null;
		try {
			
			// multipart请求体：auth、info文本字段及图片文件
			MultipartEntity mpe =new MultipartEntity();	
			
			// The text parts are declared as UTF-8, so non-ASCII characters in info keep their
			// encoding inside the multipart body.
			mpe.addPart("auth", new StringBody(getAuth(),Charset.forName("utf-8")));
			mpe.addPart("info", new StringBody(generateInfo(params),Charset.forName("utf-8")));
			mpe.addPart("image", new FileBody(img));
		
			mpe.toString();
			
			httpPost.setEntity(mpe);
			
			httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()!=200)
			{
				httpPost.abort();
			}
			
			if(httpResponse.getStatusLine().getStatusCode()==200)
			result=EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (SocketException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
		
	
	/**
	 * Image upload with the 30-second default timeout.
	 */
	protected String netPostImg(HttpUrl url, Map params, File img){		
		return 	netPostImg(url, params, img,DEFAULT_TIME_OUT);
	}
	
	/**
	 * Unlike the module base addresses, this returns the complete error-reporting endpoint, with
	 * the action path already included.
	 */
	protected StringBuffer getCollectErrorURL(){
		StringBuffer sb = new StringBuffer();
		sb.append(SERVER_BASE_URL).append("/Error/SendError");
		return sb;
	}
	
}
