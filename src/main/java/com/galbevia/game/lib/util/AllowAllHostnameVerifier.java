package com.galbevia.game.lib.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 允许所有主机名验证
 */
class AllowAllHostnameVerifier
	implements HostnameVerifier
{
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session)
	{
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
