package com.syrevik.app.http.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrevik.app.http.response.AddShopCarResponse;
import com.syrevik.app.http.response.GetWeblogidResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	/**
	 * The weblogid answer goes through GetWeblogidParser, found by name, which matches on
	 * localName; AddShopCarResponse has no parser of its own and still gets result and desc.
	 */
	@Test
	public void answersParseIntoTheirResponses() throws Exception {
		XMLParser parser = new XMLParser();
		GetWeblogidResponse weblogid = parser.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<response><result>true</result><title>getweblogid</title><desc>ok</desc>"
				+ "<weblogid>WL202401010001</weblogid></response>", GetWeblogidResponse.class);
		assertTrue(weblogid.isSuccess());
		assertEquals("WL202401010001", weblogid.getWeblogid().getWeblogid());

		AddShopCarResponse added = parser.parse("<response><result>false</result>"
				+ "<title>addCart.do</title><desc>库存不足</desc></response>", AddShopCarResponse.class);
		assertFalse(added.isSuccess());
		assertEquals("库存不足", added.getDesc());
	}
}
