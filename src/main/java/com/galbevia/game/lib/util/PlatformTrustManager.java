/*
 * X509 trust manager that leaves client certificates unchecked and passes server chains to the
 * platform's default trust manager; getAcceptedIssuers returns an empty array.
 */
package com.galbevia.game.lib.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任管理类，服务端证书交给系统默认的信任管理器校验
 */
class PlatformTrustManager
    implements X509TrustManager
{
    /**
     * 校验客户端
     *
     * @param chain X509证书数组
     * @param authType 认证类型
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {}
    
    /**
     * 校验服务端，交给系统默认的信任管理器
     *
     * @param chain X509证书数组
     * @param authType 认证类型
     * @throws CertificateException 证书不受信任
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        try
        {
            // A fresh factory is built on every call. Initialising it with a null KeyStore loads
            // the system default trust store, and the first manager it returns is cast to
            // X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        }
        catch (NoSuchAlgorithmException | KeyStoreException e)
        {
            // Wrapping setup errors in CertificateException makes the server check fail instead of
            // passing when the default manager cannot be built.
            throw new CertificateException(e);
        }
    }
    
    /**
     * 获取可接受的证书颁发者
     *
     * @return X509证书数组
     */
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
