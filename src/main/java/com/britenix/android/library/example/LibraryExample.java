package com.britenix.android.library.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.britenix.android.library.connection.DefaultConnective;
import com.britenix.android.library.connection.DefaultJSONData;
import com.britenix.android.library.tools.DownLoadImageManager;
import com.britenix.android.library.tools.DownloadUtil;
import com.britenix.android.library.tools.SaveSourceId;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Example calls of the library's connection and file tools against a shop whose address the caller
 * gives, e.g. "http://127.0.0.1:8080/mall/" for the shop server of stubs/: XML at mobile/getcat.do,
 * JSON at mobile/searchhotterm.json, images at img/&lt;name&gt;-WxH.png. The network calls block, so
 * they are made off the main thread.
 */
public class LibraryExample {

	private static final int TIMEOUT = 30 * 1000;

	private final Context context;
	private final String mall;
	private final DownLoadImageManager images = new DownLoadImageManager();
	private final ThreadPoolExecutor imagePool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final HashMap<Integer, Bitmap> cachedBmps = new HashMap<Integer, Bitmap>();
	private final String imageDir;

	public LibraryExample(Context context, String mall) {
		this.context = context;
		this.mall = mall;
		imageDir = context.getCacheDir() + "/images/";
	}

	/** A caller's XML handler: the text of every element of one name goes into a list. */
	public static class TextsOf extends DefaultHandler {
		private final String element;
		private final List<String> texts;
		private StringBuilder text;

		public TextsOf(String element, List<String> texts) {
			this.element = element;
			this.texts = texts;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (element.equals(localName)) {
				text = new StringBuilder();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (text != null) {
				text.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (text != null && element.equals(localName)) {
				texts.add(text.toString());
				text = null;
			}
		}
	}

	/**
	 * The category names under catid (getcat.do, XML), by GET or POST, added to names. Returns the code
	 * of DefaultConnective: 1 on success, otherwise what the called method documents.
	 */
	public int categories(String catid, boolean post, List<String> names) {
		TextsOf handler = new TextsOf("category_name", names);
		String url = mall + "mobile/getcat.do";
		if (post) {
			return DefaultConnective.postRequestAndParse(context, url,
					Collections.singletonMap("catid", catid), null, handler);
		}
		return DefaultConnective.GetRequestAndParse(context, url + "?catid=" + catid, null, handler);
	}

	/** The hot search terms (searchhotterm.json, JSON), by GET or POST, added to terms. */
	public int hotTerms(boolean post, final List<String> terms) {
		DefaultJSONData data = new DefaultJSONData() {
			public void parse(JSONObject obj) {
				parse(obj.optJSONArray("hotterms"));
			}

			public void parse(JSONArray array) {
				for (int i = 0; i < array.length(); i++) {
					terms.add(array.optString(i));
				}
			}
		};
		String url = mall + "mobile/searchhotterm.json";
		return post ? DefaultConnective.PostRequestAndParse(context, url, null, null, data)
				: DefaultConnective.GetRequestAndParse(context, url, null, data);
	}

	/** Writes the answer at path (under the shop address) to file, by GET or POST: JSON for a .json path, else XML. */
	public int save(String path, boolean post, File file) {
		String url = mall + path;
		if (path.endsWith(".json")) {
			return post ? DefaultConnective.PostRequestAndWriteJSONToFile(context, url, null, null, file)
					: DefaultConnective.GetRequestAndWriteJSONToFile(context, url, null, file);
		}
		return post ? DefaultConnective.PostRequestAndWriteXMLToFile(context, url, null, null, file)
				: DefaultConnective.GetRequestAndWriteXMLToFile(context, url, null, file);
	}

	/** Downloads the shop image name (e.g. "logo-400x300.png") to file, telling callback the progress. */
	public boolean downloadImage(String name, File file, DownloadUtil.ProgressCallback callback) {
		return DownloadUtil.downloadFile(mall + "img/" + name, file, TIMEOUT, callback);
	}

	/** The app's source id: the one saved before, else first, which is saved for the next runs. */
	public String sourceId(String first) {
		String id = SaveSourceId.getAppSourceId(context);
		if (id == null) {
			SaveSourceId.saveAppSourcrId(context, first);
			id = first;
		}
		return id;
	}

	/**
	 * Shows the image at url for position pos of a list of listSize in view: from memory, else from the
	 * cache directory, else downloaded. A download comes back as a message whose what is pos, and the
	 * image is then shown from memory.
	 */
	public void showImage(int pos, final ImageView view, final String url, final int listSize) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				images.getDownLoadBitmap(msg.what, view, this, imagePool, url, imageDir, cachedBmps,
						msg.what, listSize, listSize);
			}
		};
		images.getDownLoadBitmap(pos, view, handler, imagePool, url, imageDir, cachedBmps, pos, listSize,
				listSize);
	}

	/** Frees the images kept in memory, e.g. in the activity's onDestroy. */
	public void release() {
		synchronized (cachedBmps) {
			images.cleanBitmap(cachedBmps);
			cachedBmps.clear();
		}
	}
}
