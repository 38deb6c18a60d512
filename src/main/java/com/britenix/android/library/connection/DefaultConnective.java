/*
 * Sends HTTP GET or form-encoded POST requests with the Apache HttpClient, then does one of three
 * things with the response body: hands it to a caller's SAX handler, hands it to a JSON consumer,
 * or copies it byte for byte into a file. Every request method follows the same path: build the
 * request, copy the header map onto it, build a new DefaultHttpClient whose connect and read
 * timeouts come from TIMEOUT_TIME, execute it, and treat any status other than 200 as code 2
 * before touching the body. Results are int codes kept in a per-call local and returned; 1 means
 * success, and getExceptionMessage turns a code into a label. The static TIMEOUT_TIME and encoding
 * are read afresh on every call, so changing them affects only requests started afterwards.
 */
package com.britenix.android.library.connection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * @ClassName: DefaultConnective
 * @Description: 连接类(可以获取XML、json格式数据，支持POST和GET提交)
 */
public class DefaultConnective {
	/**
	 * Milliseconds, so 30 * 1000 is 30000 ms. Each request method applies it to both the
	 * connection timeout and the socket read timeout, so a stalled server can hold a call up to
	 * about 30 s to connect, plus up to 30 s between any two reads. The field is public and not
	 * final, so a new value takes effect from the next request.
	 */
	public static int TIMEOUT_TIME = 30 * 1000;// 请求超时
	/**
	 * Charset used only when the POST methods url-encode their form parameters. Responses are
	 * decoded with the platform default charset or written as raw bytes, so this value does not
	 * change how bodies are read.
	 */
	public static String encoding = HTTP.UTF_8;// 设置链接编码格式
	/**
	 * Not written by the request methods: each keeps its status in a local of the same name, so
	 * calls made at the same time cannot overwrite each other's. The returned int is the result.
	 */
	public static int responseValue;
	
	/**
	 * post请求,并对返回值进行解析
	 * 
	 * @param context
	 * @param URL
	 * @param param
	 * @param headData
	 * @param handler
	 *            : 在外面由用户来定义的xml解析器
	 * @return 请求成功: 1
	 *         请求或编码异常		: 2
	 *         解析异常			: 3
	 */
	public static int postRequestAndParse(final Context context, final String URL,
			final Map<String, String> param, final Map<String, String> headData,
			final DefaultHandler handler) {
		// This call's own status, so a 2 from another call cannot skip parsing of a good response.
		int responseValue = 0;

		// 处理表单数据
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// A null param map appends nothing, so the POST still goes out with an empty form body
		// instead of failing.
		setPostData(param, postData);

		// POST HttpPost请求，指定URL
		HttpPost httpPost = new HttpPost(URL);

		// 设置HTTP请求头Map信息
		setHeaderData(headData, httpPost);

		// 创建http请求数据的实体类
		UrlEncodedFormEntity mUrlEncodedFormEntity = null;

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		// A fresh parameter set and client are built on every call, so nothing is pooled or reused
		// between requests, and these timeouts apply to this client alone.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		// Assigned in the try. Every catch below returns, so code after the catches only runs once
		// it is set.
		final HttpResponse mResponse;
		try {
			/** 使用UrlEncodedFormEntity和setEntity指定发送的数据 */
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(postData,
					encoding);
			httpPost.setEntity(mUrlEncodedFormEntity);
			mResponse = httpClient.execute(httpPost);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();

			// Any non-200 status, for example 404 or 500, yields 2 and aborts the request without
			// reading the body. The check after the catches then skips parsing, and 2 is returned.
			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpPost.abort();
			}
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException comes from building the form entity when encoding names
			// an unknown charset. Here it, protocol errors and I/O errors all give the same code 2
			// as a bad status, so a caller of this method cannot tell them apart.
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		}

		// Only a 200 response reaches this block; responseValue is still 0 at this point.
		if (responseValue != 2) {
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				InputStream mInputStream = mHttpEntity.getContent();
				
				// 注册解析器
				SAXParserFactory mParserFactory = SAXParserFactory.newInstance();
				// With namespace awareness on, the handler's startElement and endElement receive
				// the namespace URI and local name as well as the qualified name.
				mParserFactory.setNamespaceAware(true);
				SAXParser saxParser = mParserFactory.newSAXParser();
				XMLReader reader = saxParser.getXMLReader();
				// Must run before parse, because SAX parsers may refuse feature changes once
				// parsing has begun.
				disableExternalEntities(reader);
				// Only the content handler is registered, so the handler's error and
				// entity-resolver callbacks are not used. The reader's default error handling
				// applies instead: fatal errors are thrown as SAXParseException.
				reader.setContentHandler(handler);
				
				// 构造读取
				InputStreamReader mInputStreamReader = new InputStreamReader(
						mInputStream);
				// Wrapping the bytes in a character reader means the platform default charset
				// decodes them, and the XML declaration's encoding is not what picks the charset.
				InputSource iSource = new InputSource(mInputStreamReader);

				// 然后就是解析数据
				reader.parse(iSource);
				// Reached only if parse returns normally, meaning the handler received the whole
				// document.
				responseValue = 1;
			} catch (IllegalStateException e) {
				// getContent throws IllegalStateException when the entity's stream was already
				// consumed. Like every other parse-stage failure here, it maps to 3.
				e.printStackTrace();
				responseValue = 3;
				return responseValue;
			} catch (IOException e) {
				e.printStackTrace();
				responseValue = 3;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				responseValue = 3;
				return responseValue;
			} catch (SAXException e) {
				e.printStackTrace();
				responseValue = 3;
				return responseValue;
			}
		}
		// One of 1, 2 or 3.
		return responseValue;
	}
	
	/**
	 * post请求xml并写入到文件里面
	 * 
	 * @param context
	 * @param URL
	 * @param param
	 * @param headData
	 * @param file
	 * @return 请求成功: 1
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 *         编码异常			: 2
	 *         状态异常			: 6
	 */
	public static int PostRequestAndWriteXMLToFile(final Context context, final String URL,
			final Map<String, String> param, final Map<String, String> headData,
			final File file) {
		// Codes here differ from postRequestAndParse: encoding failure 2, protocol failure 3, I/O
		// failure 4, body stream state 6, and a non-200 status also 2.
		int responseValue = 0;
		// 处理表单数据
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		setPostData(param, postData);

		// POST HttpPost请求，指定URL
		HttpPost httpPost = new HttpPost(URL);

		// 设置HTTP请求头Map信息
		setHeaderData(headData, httpPost);

		// 创建http请求数据的实体类
		UrlEncodedFormEntity mUrlEncodedFormEntity = null;

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;
		try {
			/** 使用UrlEncodedFormEntity和setEntity指定发送的数据 */
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(postData,
					encoding);
			httpPost.setEntity(mUrlEncodedFormEntity);
			mResponse = httpClient.execute(httpPost);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();

			// A non-200 status such as 503 gives 2, the same code as an encoding failure, and the
			// file is neither created nor touched.
			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpPost.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Transport failures are split here. ClientProtocolException gives 3, and any other
			// IOException, such as a timeout after TIMEOUT_TIME or an unreachable host, gives 4.
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			
			// Declared outside the try so the finally block can close whichever streams were
			// opened before a failure.
			InputStream is = null;
			FileOutputStream mFileOutputStream = null;
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				is = mHttpEntity.getContent();
				
				// Opening the FileOutputStream creates the file, or truncates an existing one,
				// before any byte is copied. A failure partway through leaves a partial file
				// behind while 4 is returned.
				mFileOutputStream = new FileOutputStream(file);
				// Copies in chunks of up to 1024 bytes. For a 2500-byte body, read can return
				// 1024, 1024, 452 and then -1. write takes only the len bytes just read, so
				// leftover bytes from an earlier fill of the buffer are never written.
				byte[] buffer = new byte[1024];
				int len = 0;

				while ((len = is.read(buffer)) != -1) {
					mFileOutputStream.write(buffer, 0, len);
				}
				// Set only after read returns -1, meaning the whole body was copied.
				responseValue = 1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				responseValue = 6;
			} catch (IOException e) {
				e.printStackTrace();
				responseValue = 4;
			} finally {
				// Output is flushed and closed before the input, each in its own try, so a failure
				// closing one still lets the other close. Close errors are only printed and do not
				// change the returned code.
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.flush();
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return responseValue;
	}
	

	/**
	 * get请求,并对返回值进行解析
	 * 
	 * @param context
	 * @param URL
	 * @param headData
	 * @param handler
	 *            : 在外面由用户来定义的xml解析器
	 * @return 请求成功: 1
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 * 		   解析异常			: 5
	 *         编码异常			: 2
	 *         状态异常			: 6
	 *         配置异常			: 7
	 */
	public static int GetRequestAndParse(final Context context, final String URL,
			final Map<String, String> headData, final DefaultHandler handler) {
		
		// Unlike the POST parse method, parse-stage failures get distinct codes here: stream state
		// 6, I/O 4, parser setup 7, malformed XML 5. These are the codes getExceptionMessage has
		// labels for.
		int responseValue = 0;

		// 设置HttpGet连接的URL
		HttpGet httpGet = new HttpGet(URL);

		// 设置HTTP请求头Map信息
		setHeaderData(headData, httpGet);

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;

		try {
			mResponse = httpClient.execute(httpGet);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();
			// A status such as 404 gives 2; the body is left unread and abort ends the request.
			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpGet.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				InputStream mInputStream = mHttpEntity.getContent();
				
				// 注册解析器
				SAXParserFactory mParserFactory = SAXParserFactory.newInstance();
				mParserFactory.setNamespaceAware(true);
				SAXParser saxParser = mParserFactory.newSAXParser();
				XMLReader reader = saxParser.getXMLReader();
				disableExternalEntities(reader);
				reader.setContentHandler(handler);

				// 构造读取
				InputStreamReader mInputStreamReader = new InputStreamReader(
						mInputStream);
				InputSource iSource = new InputSource(mInputStreamReader);

				// 然后就是解析数据
				reader.parse(iSource);
				responseValue = 1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				responseValue = 6;
			} catch (IOException e) {
				e.printStackTrace();
				responseValue = 4;
			} catch (ParserConfigurationException e) {
				// ParserConfigurationException can come only from newSAXParser, before any byte of
				// the body is read, so 7 means the response was never looked at.
				e.printStackTrace();
				responseValue = 7;
			} catch (SAXException e) {
				e.printStackTrace();
				// Any SAXException gives 5. This includes a SAXParseException for malformed XML
				// and an exception the handler throws itself. Whatever the handler recorded before
				// the failure stays in it.
				responseValue = 5;
			}
		}
		return responseValue;
	}
	
	/**
	 * get请求并将数据写入到文件里去
	 * 
	 * @param context
	 * @param URL
	 * @param headData
	 * @param file
	 * @return 请求成功: 1
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 *         编码异常			: 2
	 *         状态异常			: 6
	 */
	public static int GetRequestAndWriteXMLToFile(final Context context, final String URL,
			final Map<String, String> headData, final File file) {
		// Same flow and codes as PostRequestAndWriteXMLToFile, but sends a GET with no form body.
		int responseValue = 0;

		// 设置HttpGet连接的URL
		HttpGet httpGet = new HttpGet(URL);

		// 设置HTTP请求头Map信息
		setHeaderData(headData, httpGet);

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;
		try {
			mResponse = httpClient.execute(httpGet);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();
			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpGet.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			
			InputStream is = null;
			FileOutputStream mFileOutputStream = null;
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				is = mHttpEntity.getContent();
				
				// As in the POST variant, this creates or truncates the target file before copying
				// begins.
				mFileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;

				while ((len = is.read(buffer)) != -1) {
					mFileOutputStream.write(buffer, 0, len);
				}
				responseValue = 1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				responseValue = 6;
			} catch (IOException e) {
				e.printStackTrace();
				responseValue = 4;
			} finally {
				// Here the input is closed before the output is flushed and closed. The order does
				// not change the file, because every copied byte has already been passed to the
				// output stream.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.flush();
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return responseValue;
	}
	
	/**
	 * post请求json格式数据
	 * @param context
	 * @param URL
	 * @param param
	 * @param headData
	 * @param jsonData
	 * @return 请求成功: 1
	 *         其他异常			: 0
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 *         编码异常			: 2
	 *         状态异常			: 6
	 */
	public static int PostRequestAndParse(final Context context, final String URL,
			final Map<String, String> param, final Map<String, String> headData,
			final DefaultJSONData jsonData) {
		
		// Apart from the capitalised name, the fourth parameter type separates this from
		// postRequestAndParse: it takes DefaultJSONData, not DefaultHandler. The body is read as
		// text and routed by its first character.
		int responseValue = 0;

		// 处理表单数据
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// Same logic as setPostData, written inline: a null map gives an empty form body.
		if (param != null) {
			Set<Entry<String, String>> postSet = param.entrySet(); //获取map数据的数据接口
			Iterator<Entry<String, String>> postIterator = postSet.iterator(); //获取数据接口的各个数据
			
			//遍历参数列表
			while (postIterator.hasNext()) {
				Entry<String, String> entry = postIterator.next();
				
				//对参数赋值
				postData.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		
		// POST HttpPost请求，指定URL
		HttpPost httpPost = new HttpPost(URL);

		// 设置HTTP请求头Map信息
		if (headData != null) {
			// Same logic as setHeaderData for HttpPost, written inline. setHeader replaces any
			// header of the same name already on the request.
			Set<Entry<String, String>> headSet = headData.entrySet(); //获取HeadData数据的数据接口
			Iterator<Entry<String, String>> headIterator = headSet.iterator(); 
			
			while (headIterator.hasNext()) {
				Entry<String, String> entry = headIterator.next();
				httpPost.setHeader(entry.getKey(), entry.getValue());
			}
		}

		// 创建http请求数据的实体类
		UrlEncodedFormEntity mUrlEncodedFormEntity = null;

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;

		try {
			/** 使用UrlEncodedFormEntity和setEntity指定发送的数据 */
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(postData,
					encoding);
			httpPost.setEntity(mUrlEncodedFormEntity);
			
			mResponse = httpClient.execute(httpPost);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();

			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpPost.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				InputStream mInputStream = mHttpEntity.getContent();
				
				StringBuffer buff = new StringBuffer();
				BufferedReader buffReader = new BufferedReader (new InputStreamReader(
						mInputStream));
				
				String line = "";
				// readLine drops line terminators, so lines are joined with nothing between them.
				// For example, a body "{\n\"a\":1\n}" becomes "{\"a\":1}", which is still the same
				// JSON because newlines there are only whitespace.
				while ((line = buffReader.readLine()) != null) {
					buff.append(line);
				}
				
				String buffData = buff.toString();
				// The first character picks the parser: '{' builds a JSONObject and '[' a
				// JSONArray. A body starting with anything else, including leading whitespace or
				// an empty body, reaches neither parse call, and the method still returns 1.
				if (buffData.startsWith("{")) {				// {age:25,name:"lilei"...}
					
					//转化成Object方式解析
					JSONObject jsonObject = new JSONObject(buff.toString());
					// Anything thrown from jsonData.parse is caught by the generic Exception
					// clause below and turned into 0.
					jsonData.parse(jsonObject);
					
				} else if (buffData.startsWith("[")) {		// [{age:25},{name:"lilei"},...]
					
					//转化成Array方式解析
					JSONArray array = new JSONArray(buff.toString());
					jsonData.parse(array);
					
				}
				
				// 1 means the text was read and, if it began with '{' or '[', was parsed and
				// passed on without an exception.
				responseValue = 1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				responseValue = 6;
				return responseValue;
			} catch (IOException e) {
				e.printStackTrace();
				responseValue = 4;
			} catch (Exception e) {
				e.printStackTrace();
				responseValue = 0;
				return responseValue;
			}
		}
		
		return responseValue;
	}
	
	
	/**
	 * post请求json数据并写入到文件里面
	 * 
	 * @param context
	 * @param URL
	 * @param param
	 * @param headData
	 * @param file
	 * @return 请求成功: 1
	 *         其他异常			: 0
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 *         编码异常			: 2
	 *         状态异常			: 6
	 */
	public static int PostRequestAndWriteJSONToFile(final Context context, final String URL,
			final Map<String, String> param, final Map<String, String> headData,
			final File file) {
		// Copies the raw body to the file without checking that it is JSON. Codes match
		// PostRequestAndWriteXMLToFile, plus 0 for any other exception during the copy.
		int responseValue = 0;
		// 处理表单数据
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		setPostData(param, postData);

		// POST HttpPost请求，指定URL
		HttpPost httpPost = new HttpPost(URL);

		// 设置HTTP请求头Map信息
		setHeaderData(headData, httpPost);

		// 创建http请求数据的实体类
		UrlEncodedFormEntity mUrlEncodedFormEntity = null;

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;
		try {
			/** 使用UrlEncodedFormEntity和setEntity指定发送的数据 */
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(postData,
					encoding);
			httpPost.setEntity(mUrlEncodedFormEntity);
			mResponse = httpClient.execute(httpPost);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();

			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpPost.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			
			InputStream is = null;
			FileOutputStream mFileOutputStream = null;
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				is = mHttpEntity.getContent();
				
				// As in the XML file variants, this creates or truncates the target file before
				// copying begins.
				mFileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;

				while ((len = is.read(buffer)) != -1) {
					mFileOutputStream.write(buffer, 0, len);
				}
				responseValue = 1;
				// The output stream is flushed and closed inside the try, after 1 is set; the
				// finally below closes only the input stream. If flush or close throws, the
				// IOException clause replaces the 1 with 4.
				mFileOutputStream.flush();
				mFileOutputStream.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				responseValue = 6;
			} catch (IOException e) {
				e.printStackTrace();
				responseValue = 4;
			} catch (Exception e) {
				e.printStackTrace();
				responseValue = 0;
			} finally {
				// An error closing the input is only printed and does not change the returned
				// code.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return responseValue;
	}
	
	
	/**
	 * get请求json数据
	 * @param context
	 * @param URL
	 * @param headData
	 * @param jsonData
	 * @return 请求成功: 1
	 *         其他异常			: 0
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 *         编码异常			: 2
	 */
	public static int GetRequestAndParse(final Context context, final String URL,
			final Map<String, String> headData, final DefaultJSONData jsonData) {
		// Same text reading and '{' or '[' routing as the POST JSON method. Here every failure
		// after a 200 response, whether I/O or JSON, returns 0, because a single Exception clause
		// covers the whole body stage.
		int responseValue = 0;

		// 设置HttpGet连接的URL
		HttpGet httpGet = new HttpGet(URL);

		// 设置HTTP请求头Map信息
		if (headData != null) {
			Set<Entry<String, String>> headSet = headData.entrySet(); //获取HeadData数据的数据接口
			Iterator<Entry<String, String>> headIterator = headSet.iterator(); 
			
			while (headIterator.hasNext()) {
				Entry<String, String> entry = headIterator.next();
				httpGet.setHeader(entry.getKey(), entry.getValue());
			}
		}

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;

		try {
			mResponse = httpClient.execute(httpGet);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();
			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpGet.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			
			// Held outside the try so the finally block can close them whether or not reading
			// succeeded.
			InputStream mInputStream = null;
			BufferedReader buffReader = null;
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				mInputStream = mHttpEntity.getContent();
				
				StringBuffer buff = new StringBuffer();
				buffReader = new BufferedReader (new InputStreamReader(
						mInputStream));
				
				String line = "";
				while ((line = buffReader.readLine()) != null) {
					buff.append(line);
				}
				
				String buffData = buff.toString();
				if (buffData.startsWith("{")) {				// {age:25,name:"lilei"...}
					
					//转化成Object方式解析
					JSONObject jsonObject = new JSONObject(buff.toString());
					jsonData.parse(jsonObject);
					
				} else if (buffData.startsWith("[")) {		// [{age:25},{name:"lilei"},...]
					
					//转化成Array方式解析
					JSONArray array = new JSONArray(buff.toString());
					jsonData.parse(array);
					
				}
				
				responseValue = 1;
			} catch (Exception e) {
				e.printStackTrace();
				responseValue = 0;
				// The finally block still runs before this 0 is returned, so the streams are
				// closed on failure too.
				return responseValue;
			} finally {
				// Each close sits in its own try, so a failure closing one does not stop the
				// other. Errors are printed and do not change the code.
				if (mInputStream != null) {
					try {
						mInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (buffReader != null) {
					try {
						buffReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return responseValue;
	}
	
	
	/**
	 * get请求json并将数据写入到文件里去
	 * @param context
	 * @param URL
	 * @param headData
	 * @param file
	 * @return 请求成功: 1
	 *         其他异常			: 0
	 *         通信协议异常		: 3
	 *         输入输出异常		: 4
	 *         编码异常			: 2
	 */
	public static int GetRequestAndWriteJSONToFile(final Context context, final String URL,
			final Map<String, String> headData, final File file) {
		// Same GET flow, writing raw bytes to the file. After a 200 response, any failure in
		// opening, reading or writing returns 0, not the distinct 4 or 6 of the XML file variants.
		int responseValue = 0;

		// 设置HttpGet连接的URL
		HttpGet httpGet = new HttpGet(URL);

		// 设置HTTP请求头Map信息
		if (headData != null) {
			Set<Entry<String, String>> headSet = headData.entrySet(); //获取HeadData数据的数据接口
			Iterator<Entry<String, String>> headIterator = headSet.iterator(); 
			
			while (headIterator.hasNext()) {
				Entry<String, String> entry = headIterator.next();
				httpGet.setHeader(entry.getKey(), entry.getValue());
			}
		}

		// 设置http请求的Socket客户端连接超时，读取数据超时
		HttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME); // 连接时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME); // 读数据时间
		httpClient = new DefaultHttpClient(httpParams);

		final HttpResponse mResponse;
		try {
			mResponse = httpClient.execute(httpGet);
			final int mStatusCode = mResponse.getStatusLine().getStatusCode();
			if (mStatusCode != HttpStatus.SC_OK) {
				responseValue = 2;
				httpGet.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseValue = 2;
			return responseValue;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseValue = 3;
			return responseValue;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 4;
			return responseValue;
		}

		if (responseValue != 2) {
			
			InputStream mInputStream = null;
			FileOutputStream mFileOutputStream = null;
			try {
				// 获取返回数据
				HttpEntity mHttpEntity = mResponse.getEntity();
				// 返回结果
				mInputStream = mHttpEntity.getContent();
				
				// Creates or truncates the target file before copying begins.
				mFileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;

				while ((len = mInputStream.read(buffer)) != -1) {
					mFileOutputStream.write(buffer, 0, len);
				}
				
				responseValue = 1;
			} catch (Exception e) {
				e.printStackTrace();
				responseValue = 0;
			} finally {
				if (mInputStream != null) {
					try {
						mInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Closed without an explicit flush. FileOutputStream passes each write straight to
				// the file, so no buffered bytes are held back.
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return responseValue;
	}
	
	/**
	 * 关闭外部实体解析，解析器不支持时保持默认设置
	 * @param reader
	 */
	private static void disableExternalEntities(XMLReader reader) {
		// Turns off resolution of external general and parameter entities, so the parser does not
		// fetch files or URLs named in a DOCTYPE while it reads a response.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// A parser that does not recognise or support a feature throws
			// SAXNotRecognizedException or SAXNotSupportedException, both SAXExceptions. Parsing
			// then goes on with that parser's defaults. If the first setFeature throws, the second
			// one is skipped.
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置Post请求数据
	 * @param param
	 * @param postData
	 */
	private static void setPostData(final Map<String, String> param,
			ArrayList<BasicNameValuePair> postData) {
		
		// Appends one BasicNameValuePair per map entry to the caller's list, in the map's
		// iteration order. A HashMap may send fields in any order, while a LinkedHashMap keeps
		// insertion order. A null map leaves the list unchanged.
		if (param != null) {
			Set<Entry<String, String>> postSet = param.entrySet(); //获取map数据的数据接口
			Iterator<Entry<String, String>> postIterator = postSet.iterator(); //获取数据接口的各个数据
			
			//遍历参数列表
			while (postIterator.hasNext()) {
				Entry<String, String> entry = postIterator.next();
				
				//对参数赋值
				postData.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
	}

	/**
	 * 设置Post请求Header数据
	 * @param headData
	 * @param httpPost
	 */
	private static void setHeaderData(final Map<String, String> headData,
			HttpPost httpPost) {
		// setHeader replaces any header already on the request with the same name; map keys are
		// unique, so each name is set once. A null map adds no headers, leaving only what the
		// client adds itself.
		if (headData != null) {
			Set<Entry<String, String>> headSet = headData.entrySet(); //获取HeadData数据的数据接口
			Iterator<Entry<String, String>> headIterator = headSet.iterator(); 
			
			while (headIterator.hasNext()) {
				Entry<String, String> entry = headIterator.next();
				httpPost.setHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 设置GET请求Header数据
	 * @param headData
	 * @param httpGet
	 */
	private static void setHeaderData(final Map<String, String> headData,
			HttpGet httpGet) {
		// Same logic as the HttpPost overload, applied to GET requests.
		if (headData != null) {
			Set<Entry<String, String>> headSet = headData.entrySet(); //获取HeadData数据的数据接口
			Iterator<Entry<String, String>> headIterator = headSet.iterator(); 
			
			while (headIterator.hasNext()) {
				Entry<String, String> entry = headIterator.next();
				httpGet.setHeader(entry.getKey(), entry.getValue());
			}
		}
	}
	
	/**
	 * Maps a result code from the request methods to a Chinese label. Codes 2 through 7 each have
	 * their own label. Success (1), 0 and any other value fall to the default generic label, so
	 * this should be called only after a result other than 1.
	 */
	public static String getExceptionMessage(int responseValue) {
		String returnValue = "";
		switch (responseValue) {
		case 5:
			returnValue = "解析异常";
			break;
		case 3:
			returnValue = "通信协议异常";
			break;
		case 4:
			returnValue = "输入输出异常";
			break;
		case 2:
			returnValue = "编码异常";
			break;
		case 7:
			returnValue = "配置异常";
			break;
		case 6:
			returnValue = "状态异常";
			break;
		default:
			returnValue = "异常";
			break;
		}
		return returnValue;
	}
}
