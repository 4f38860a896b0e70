/*
 * Holds the server addresses and signing key used by the app; three request endpoints are built by
 * appending script names to the shared host prefix.
 */
package com.talsalia.guangdwk;

public class API {
	

	public static final String HTTP_HOST = "http://biz.host.example/";
	public static final String GUANWANG_URL = "http://wap.host.example/nwap/indexnew.html";
    public static final String DOWNLOAD_URL = "http://biz.host.example/download/";

	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
	public static final String ICALL_URL = HTTP_HOST + "icallApi.php";
    public static final String PUSH_MSG = HTTP_HOST + "push_msgapi.php";
	public static final String PAY2 = HTTP_HOST + "getPay.php";
}
