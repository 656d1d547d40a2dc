package net.bririvo.sevenseas;

/**
 * Http request callback listener
 */
public interface SdkHttpListener {
	/**
	 * API request completed
	 * 
	 * @param response parse the response to the string, and callback when http reply back
	 */
	void onResponse(String response);

	/**
	 * API request cancelled
	 */
	void onCancelled();
}
