/*
 * Builds request signatures: parameters are sorted by key, joined as URL-encoded key=value pairs,
 * the app key is appended, and the whole string is MD5-hashed into lowercase hex.
 */
package task.bridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class SignUtil {
    private static final SecureRandom random = new SecureRandom();

    /**
     * MD5 签名
     */
    public static String md5(String text )  {
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            // 把数组每一字节换成16进制连成md5字符串
            StringBuilder ret = new StringBuilder();
            for (byte aByte : bytes) {
                // OR-ing 0x100 forces a three-digit hex string, so dropping the first digit keeps
                // a leading zero: byte 0x0A gives "10a" then "0a", byte -1 gives "1ff" then "ff".
                ret.append(Integer.toHexString((aByte & 0xFF) | 0x100).substring(1, 3));
            }
            // 字符数组转换成字符串返回
            return ret.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 生成签名
     * @param params 参数集合
     * @param appkey 密钥
     * @throws UnsupportedEncodingException
     */
    public static String sign(Map<String, String> params, String appkey) throws UnsupportedEncodingException {
        Set<String> keySet = params.keySet();
        // Keys are sorted in String order so the result does not depend on map iteration order;
        // any "sign" key is left out of the signed string.
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        // 参数排序
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String k : keyArray) {
            if (k.equals("sign")) {
                continue;
            }
            // A null value makes URLEncoder throw, and the exception reaches the caller.
            sb.append(k).append("=")
                    .append(URLEncoder.encode(params.get(k), "utf-8"))
                    .append("&");
        }
        // 拼接应用密钥，并取md5 值
        sb.append("key=").append(appkey);
        // Example: media_id=m1 and user_id=u1 with key K hash the string
        // "media_id=m1&user_id=u1&key=K".
        String sign = md5(sb.toString());
        return sign.toLowerCase(); // 默认返回小写
    }
}
