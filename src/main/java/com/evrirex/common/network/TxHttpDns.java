/*
 * Resolves host names to IP strings through an HTTP DNS service. The host is encrypted with DES
 * before the query, and the reply is decrypted with the same key. Answers are kept in an in-memory
 * list guarded by the instance lock, and getTxEnterpriseDns serves a live cached entry before
 * querying the server. The singleton registers for app events when it is built, and a network-type
 * change empties the list so answers from the previous network are not reused. bytesToHex and
 * hexToBytes convert between cipher bytes and the hex text sent to and received from the service.
 */
package com.evrirex.common.network;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TxHttpDns {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Cache of resolved hosts; every read and write of it happens inside synchronized(this).
     */
    private ArrayList<HttpDnsEntity> entities;
    private static volatile TxHttpDns txHttpDns;
    private String encKey = "YOUR_KEY";
    /**
     * Last seen network type, compared with each change event to decide whether to drop the cache.
     */
    private int netWorkType;

    private TxHttpDns() {
        entities = new ArrayList<HttpDnsEntity>();
        AppBll.getInstance().registerAppEvent(this);
        netWorkType = NetWorkHelper.getNetWorkState(BaseApplication.getContext());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetWorkChangeEvent event) {
        synchronized (this) {
            logger.d("onEvent:netWorkType=" + netWorkType + "," + event.netWorkType + "," + entities.size());
            if (netWorkType != event.netWorkType) {
                entities.clear();
                netWorkType = event.netWorkType;
            }
        }
    }

    public static TxHttpDns getInstance() {
        if (txHttpDns == null) {
            synchronized (TxHttpDns.class) {
                if (txHttpDns == null) {
                    txHttpDns = new TxHttpDns();
                }
            }
        }
        return txHttpDns;
    }

    /**
     * Returns the IP string for host, or null when encryption, the query, hex decoding or
     * decryption fails. The lock is held only around cache access, so the network call runs
     * unlocked and two threads may query the same host at once.
     */
    public String getTxEnterpriseDns(String host) {
        String reply = null;
        HttpDnsEntity target = new HttpDnsEntity();
        target.host = host;
        int index;
        synchronized (this) {
            // The probe carries only the host, so finding a match relies on HttpDnsEntity.equals.
            index = entities.indexOf(target);
            if (index != -1) {
                target = entities.get(index);
                if (target.isLive()) {
                    logger.d("getTxEnterpriseDns:isLive:host=" + host);
                    return target.ips;
                }
            }
        }
        String encryptedHost = initTxHttpDns(host);
        HttpURLConnection httpURLConnection = null;
        try {
            String url = "http://" + AppConfig.HTTP_DNS_HOST + "/d?dn=" + encryptedHost + "&id=YOUR_DNS_ID";
            URL txbackUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) txbackUrl.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            int code = httpURLConnection.getResponseCode();
            logger.d("getTxEnterpriseDns:host=" + host + ",code=" + code);
            // For HTTP error statuses getInputStream throws, which lands in the catch and leaves
            // reply null.
            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");

            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];
            int len = 0;
            while ((len = isr.read(buf)) >= 0) {
                sb.append(buf, 0, len);
            }
            isr.close();
            logger.d("getTxEnterpriseDns:host=" + host + ",sb=" + sb);
            SecretKeySpec skeyspec = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; the response body is the hex text of the DES
            // ciphertext.
            cipher.init(2, skeyspec);
            byte[] encrypted1 = hexToBytes(sb.toString());
            reply = new String(cipher.doFinal(encrypted1));
            synchronized (this) {
                target.ips = reply;
                target.time = System.currentTimeMillis();
                // An expired entry found earlier is the same object, updated in place and already
                // in the list; only a host seen for the first time is appended.
                if (!entities.contains(target)) {
                    entities.add(target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return reply;
    }

    private String initTxHttpDns(String host) {
        String reply = null;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the hex form lets the ciphertext travel as the dn
            // query parameter.
            cipher.init(1, skeyspec);
            byte[] encrypted = cipher.doFinal(host.getBytes("utf-8"));
            reply = bytesToHex(encrypted); // 加密结果转成16进制字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Writes two lowercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff"; null or
     * empty input returns null rather than an empty string.
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            // Masking maps negative bytes into 0..255, so toHexString never yields eight digits
            // for them.
            int v = b[i] & 0xff;     // 读取字节
            String hv = Integer.toHexString(v);   // 转成16进制字符串
            if (hv.length() < 2) {    // 每个字节由两个字符表示，位数不够，高位补0
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * Decodes hex pairs into bytes after upper-casing, so both letter cases are accepted. Empty or
     * odd-length input, or any character outside 0-9 and A-F, returns null. Example: "1f" becomes
     * "1F", high = 1 << 4 = 16, low = 70 - 65 + 10 = 15, giving byte 31.
     */
    public static byte[] hexToBytes(String hexString) {
        int size = hexString.length();
        int i = 0;
        String hexstr = hexString.toUpperCase();
        if (size % 2 != 0 || size == 0) {
            return null;
        }
        byte[] b2 = new byte[size / 2];
        char[] b1 = hexstr.toCharArray();
        for (int n = 0; n < size / 2; n++) {
            i = n * 2;
            int high = b1[i];
            int low = b1[i + 1];
            if (b1[i] >= 48 && b1[i] <= 57) high = b1[i] - 48;
            else if (b1[i] >= 65 && b1[i] <= 70) high = b1[i] - 65 + 10;
            else return null;
            high = high << 4;
            high = high + 0;
            if (b1[i + 1] >= 48 && b1[i + 1] <= 57) low = b1[i + 1] - 48;
            else if (b1[i + 1] >= 65 && b1[i + 1] <= 70) low = b1[i + 1] - 65 + 10;
            else return null;
            b2[n] = (byte) (high + low);
        }
        return b2;
    }

}
