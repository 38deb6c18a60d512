package com.britenix.order.tools;

import android.content.Context;

import com.britenix.android.library.connection.DefaultConnective;

import java.util.Map;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The statistics library's name for DefaultConnective's XML post.
 */
public class OrderConnective {

	/**
	 * Posts the form and parses the XML reply into handler before returning.
	 * 
	 * @return 1 on success, 2 on a request or encoding failure, 3 on a parse failure
	 */
	public static int PostRequestAndParse(Context context, String URL,
			Map<String, String> param, Map<String, String> headData,
			DefaultHandler handler) {
		return DefaultConnective.postRequestAndParse(context, URL, param, headData, handler);
	}
}
