/*
 * Encrypts and decrypts with AES in ECB or CBC mode with PKCS5 padding, using the UTF-8 bytes of a
 * string key as the raw key. The string methods wrap the byte methods: text becomes UTF-8 bytes,
 * goes through encryptByteAES or decryptByteAES, and is Base64-encoded on the way out or decoded
 * on the way in. Both byte methods get their Cipher from getAESCipher, which picks the mode by
 * matching the groupMode string against AESGroupMode codes. The key must come to 16, 24 or 32
 * bytes, so other keys go through newKey first, as main shows; no state is kept between calls.
 */
package com.pelletro.power.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @Description: AES 加解密
 */
public class AESUtils {

    private static final String AES_ALGORITHM = "AES";

    private static final String AES_ECB_MODE = "AES/ECB/PKCS5Padding";

    private static final String AES_CBC_MODE = "AES/CBC/PKCS5Padding";

    private static final String UTF8 = StandardCharsets.UTF_8.name();

    /**
     * Allowed AES key lengths in bytes (AES-128, AES-192 and AES-256); newKey pads or cuts keys to
     * one of these.
     */
    private static final List<Integer> AES_KEYSIZES = Arrays.asList(16, 24, 32);

    /**
     * 转化key的长度
     */
    public static String newKey(String key) throws Exception {
        // An empty or null key is reported through ExcpUtils.throwExp before any length is
        // measured.
        if (!hasLength(key)) {
            ExcpUtils.throwExp("new key should not be empty");
        }
        boolean flag = false;
        // Length is counted in UTF-8 bytes, not chars, because the cipher later takes key.getBytes
        // in UTF-8; a key with multi-byte characters is longer here than key.length().
        int originalKeyLength = key.getBytes(StandardCharsets.UTF_8).length; // 原始key长度
        for (Integer i : AES_KEYSIZES) {
            if (originalKeyLength == i) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            byte[] oldByte; // 旧的密钥byte
            byte[] newByte = new byte[]{}; // 新的密钥byte
            // 由大到小排序
            List<Integer> descendingKeySizes = AES_KEYSIZES.stream().sorted(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            }).collect(Collectors.toList());
            // The loop below walks 32, 24, 16 and stops at the first size that fits. A 40-byte key
            // stops at 32 and keeps its first 32 bytes; a 20-byte key stops at 16 and keeps 16; a
            // 10-byte key reaches the last size, 16, through the shorter-than-16 branch, copies
            // all 10 bytes and keeps six '0' characters as padding.
            int copyOldByteLength = 0; // 拷贝旧byte的长度
            for (int i = 0; i < descendingKeySizes.size(); i++) {
                // 原始密钥的长度比16小时（代表>0）, 那就默认使用16的长度
                if (originalKeyLength > 0 && originalKeyLength < descendingKeySizes.get(descendingKeySizes.size() - 1) && i == descendingKeySizes.size() - 1) {
                    copyOldByteLength = originalKeyLength;
                } else if (descendingKeySizes.get(i) <= originalKeyLength) {
                    copyOldByteLength = descendingKeySizes.get(i); // 使用的原始密钥的长度
                }
                // The same two conditions as the branch above, so the target array is built only
                // for the size whose copy length was just chosen.
                if (descendingKeySizes.get(i) <= originalKeyLength || (originalKeyLength > 0 && originalKeyLength < descendingKeySizes.get(descendingKeySizes.size() - 1) && i == descendingKeySizes.size() - 1)) {
                    // 执行填充
                    newByte = new byte[descendingKeySizes.get(i)];
                    for (int j = 0; j < descendingKeySizes.get(i); j++) {
                        // Fills with the ASCII character '0', not the zero byte, so any unused
                        // tail of a short key reads as '0' characters.
                        newByte[j] = '0'; // 默认填充0
                    }
                    break;
                }
            }
            oldByte = key.getBytes(StandardCharsets.UTF_8);
            // Copies at most the chosen size, so a long key is cut and a short key keeps its '0'
            // tail.
            System.arraycopy(oldByte, 0, newByte, 0, copyOldByteLength);
            key = new String(newByte, StandardCharsets.UTF_8);
        }
        return key;
    }

    /**
     * @param encodeText 要加密的文本
     * @param key        加密的密钥
     * @param groupMode  分组模式
     */
    public static String encryptStrAES(final String encodeText, String key, String groupMode) throws Exception {
        if (!hasLength(encodeText)) {
            ExcpUtils.throwExp("encode text should not be null or empty.");
        }
        // The plaintext is turned into UTF-8 bytes here, and decryptStrAES reads the result back
        // as UTF-8, so the two methods round-trip any text.
        byte[] encryptedBytes = encryptByteAES(encodeText.getBytes(StandardCharsets.UTF_8), key, groupMode);
        // Both branches give standard Base64 without line breaks: java.util.Base64 on API 26 and
        // up, commons-codec below. decryptStrAES always decodes with commons-codec, which reads
        // either.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                Base64.getEncoder().encodeToString(encryptedBytes) : org.apache.commons.codec.binary.Base64.encodeBase64String(encryptedBytes);
    }

    /**
     * @param decodeText 要解密的文本
     * @param key        解密的密钥
     * @param groupMode  分组模式
     */
    public static String decryptStrAES(final String decodeText, final String key, String groupMode) throws Exception {
        if (!hasLength(decodeText)) ExcpUtils.throwExp("decode text should not be null or empty.");
        // The Base64 text is decoded first; the result must be whole 16-byte blocks or doFinal
        // fails in decryptByteAES.
        byte[] originalBytes = decryptByteAES(org.apache.commons.codec.binary.Base64.decodeBase64(decodeText.getBytes(StandardCharsets.UTF_8)), key, groupMode);
        return new String(originalBytes, StandardCharsets.UTF_8);
    }


    /**
     * @param originalBytes 要加密的字节数组
     * @param key           加密的密钥
     * @param mode          分组模式
     */
    public static byte[] encryptByteAES(final byte[] originalBytes, String key, String mode) throws Exception {
        if (ArrayUtils.isEmpty(originalBytes)) ExcpUtils.throwExp("encode originalBytes should not be empty.");
        if (!hasLength(key)) {
            ExcpUtils.throwExp("key :" + key + ", encode key should not be null or empty.");
        }
        final Cipher cipher = getAESCipher(key, Cipher.ENCRYPT_MODE, mode);
        byte[] encryptedByte = null;
        try {
            // With PKCS5 padding the output is the input rounded up to the next multiple of 16,
            // plus a full block when already aligned: 20 bytes give 32, and 16 bytes also give 32.
            encryptedByte = cipher.doFinal(originalBytes);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            ExcpUtils.throwExp(e.getClass().getName() + ": encode byte fail. " + e.getMessage());
        }
        return encryptedByte;
    }

    /**
     * @param encryptedBytes 要解密的字节数组
     * @param key            解密的密钥
     * @param mode           分组模式
     */
    public static byte[] decryptByteAES(final byte[] encryptedBytes, final String key, String mode) throws Exception {
        if (ArrayUtils.isEmpty(encryptedBytes)) {
            ExcpUtils.throwExp("decode encryptedBytes should not be empty.");
        }
        if (!hasLength(key)) {
            ExcpUtils.throwExp("key :" + key + ", decode key should not be null or empty.");
        }
        final Cipher cipher = getAESCipher(key, Cipher.DECRYPT_MODE, mode);
        byte[] originalBytes = null;
        try {
            // A wrong key or mode usually shows up here as BadPaddingException, because the
            // padding check on the last block fails.
            originalBytes = cipher.doFinal(encryptedBytes);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            ExcpUtils.throwExp(e.getClass().getName() + ": decode byte fail. " + e.getMessage());
        }
        return originalBytes;
    }


    /**
     * 获取AES加密、解密的类
     *
     * @param mode 模式Cipher.ENCRYPT_MODE、Cipher.DECRYPT_MODE
     * @param groupMode ECB\CBC
     */
    public static Cipher getAESCipher(String key, int mode, String groupMode) throws Exception {
        if (!hasLength(key)) {
            ExcpUtils.throwExp("key :" + key + ", should not be null or empty.");
        }
        Cipher cipher = null;
        // 获取指定的分组模式
        AESGroupMode aesGroupMode = AESGroupMode.getGroupModeByCode(groupMode);
        if (aesGroupMode == null) {
            ExcpUtils.throwExp("aesGroupMode not match, please check");
        }
        try {
            switch (aesGroupMode) {
                case ECB:
                    cipher = Cipher.getInstance(AES_ECB_MODE);
                    // 将密钥转为字节
                    final byte[] aesEcbKeyBytes = key.getBytes(UTF8);
                    // The key is used as raw bytes with no derivation, so init fails with
                    // InvalidKeyException unless it is 16, 24 or 32 bytes.
                    final SecretKeySpec aesEcbKey = new SecretKeySpec(aesEcbKeyBytes, AES_ALGORITHM);
                    cipher.init(mode, aesEcbKey);
                    break;
                case CBC:
                    cipher = Cipher.getInstance(AES_CBC_MODE);
                    final byte[] aesCbcKeyBytes = key.getBytes(UTF8);
                    final SecretKeySpec aesCbcKey = new SecretKeySpec(aesCbcKeyBytes, AES_ALGORITHM);
                    //使用CBC模式，需要一个向量IV，可增加加密算法的强度
                    byte[] ivData = new byte[16];
                    cipher.init(mode, aesCbcKey, new IvParameterSpec(ivData));
                    break;
                default:
                    ExcpUtils.throwExp("aesGroupMode not match, please check");
            }

        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            ExcpUtils.throwExp(e.getClass().getName() + ": get cipher instance wrong. " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            ExcpUtils.throwExp(e.getClass().getName() + ": key transfer bytes fail. " + e.getMessage());
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            ExcpUtils.throwExp(e.getClass().getName() + ": key is invalid. " + e.getMessage());
        }
        return cipher;
    }

    private static boolean hasLength(CharSequence s) {
        return s != null && s.length() > 0;
    }

    //分组模式
    enum AESGroupMode {
        ECB("ECB", false, "ECB分组模式"),
        CBC("CBC", true, "CBC分组模式");

        //分组模式名
        private String code;
        // 分组模式是否需要初始化向量
        private boolean needIv;
        // 分组模式描述
        private String desc;

         AESGroupMode(final String code, final boolean needIv, final String desc) {
            this.code = code;
            this.needIv = needIv;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        /**
         * Enum constants are single shared instances, so changing a code changes what
         * getGroupModeByCode matches for every caller.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public boolean isNeedIv() {
            return needIv;
        }

        public void setNeedIv(boolean needIv) {
            this.needIv = needIv;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * 根据分组模式名称找出该分组方式
         */
        public static AESGroupMode getGroupModeByCode(final String code) {
            // Returns the first constant whose code equals the argument, or null when none does,
            // including for a null argument.
            for (AESGroupMode mode : AESGroupMode.values()) {
                if (mode.getCode().equals(code)) {
                    return mode;
                }
            }
            return null;
        }
    }

    /**
     * Round-trip demo: encrypts a sample string in CBC mode with a key fitted by newKey, then
     * decrypts it with newKey applied to the same key string, so both sides get the same 32-byte
     * key.
     */
    public static void main(String[] args) throws Exception {
    	String t = "0382f2bcbacfa8b0382f2bcbacfa8b0382f2bcbacfa8b0382f2bcbacfa8b0382f2bcbacfa8b";
    	System.out.println("转换前的秘钥长度:"+t.getBytes(StandardCharsets.UTF_8).length);
    	System.out.println("转换后秘钥:"+newKey(t)+";长度:"+newKey(t).getBytes(StandardCharsets.UTF_8).length);
    	System.out.println("AES秘钥长度只能为16、24、32:"+newKey(t).getBytes(StandardCharsets.UTF_8).length);
    	t = com.pelletro.power.utils.AESUtils.encryptStrAES("张三123testAes!!!",
                newKey(t), "CBC");
    	System.out.println("加密后:"+t);
        String de = com.pelletro.power.utils.AESUtils.decryptStrAES(t, newKey("0382f2bcbacfa8b0382f2bcbacfa8b0382f2bcbacfa8b0382f2bcbacfa8b0382f2bcbacfa8b"), "CBC");
        System.out.println("解密后:"+de);
    }

}
