/*
 * Hostname verifier that delegates every check to the platform default verifier, which is captured
 * once when the class loads.
 */
package com.galbevia.game.lib.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名验证，交给系统默认的验证器
 */
class PlatformHostnameVerifier
	implements HostnameVerifier
{
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session)
	{
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
