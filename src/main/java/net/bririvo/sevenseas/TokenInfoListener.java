package net.bririvo.sevenseas;

/**
 * 获取用户token信息的回调接口
 *
 */
public interface TokenInfoListener {
	
	/**
	 * 获取到用户Token信息.
	 * @param tokenInfo 服务器返回的token信息，请求取消时为null
	 */
	void onGotTokenInfo(String tokenInfo);
}
