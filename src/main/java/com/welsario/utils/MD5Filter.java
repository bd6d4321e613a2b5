/*
 * Computes MD5 digests as lowercase hex for files, for each direct entry of a folder, and for
 * UTF-8 strings; files are read either through a memory-mapped buffer or in 2048-byte chunks. The
 * file methods catch their errors and return null, while md5String wraps its errors in
 * RuntimeException. The hexdigits table backs both byteToHexString and toHexString.
 */
package com.welsario.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 给文件做MD5过滤
 *
 */
public class MD5Filter {


    /**
     * 计算文件的MD5值
     *
     */
    public static String getMd5ByFile(File file, Context context){
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only from offset 0 to its current length, so one update
            // covers every byte.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 reads the digest as a positive number and %032x pads with zeros, so a
            // digest starting with byte 0x00 still gives 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = String.format("%032x", bi);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }finally{
            if(null != in){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Still null if any caught exception occurred.
        return value;
    }

    /**
     * 计算文件的MD5值
     *
     */
    public static String getMd5ByFileurl(String fileurl, Context context){
        // Uses the streaming MD5(File) path, not the mapped one.
        File file = new File(fileurl);
        return MD5(file);
    }

    /**
     * 返回文件夹下所有文件的MD5
     */
    public static List<String> getMd5ByFile(String fileurl, Context context){
        List<String> valuses = new ArrayList<String>();
        File fileUrt = new File(fileurl);
        // Only direct children are hashed; a child that is itself a folder cannot be opened and
        // adds a null entry.
        if (fileUrt.isDirectory()) {
            File[] fileList = fileUrt.listFiles();
            // listFiles gives null when the folder cannot be listed, which yields an empty list.
            for (File f : fileList != null ? fileList : new File[0]) {
                String val = getMd5ByFile(f, context);
                valuses.add(val);
            }
        } else {
            // A non-folder path, including a missing one, gives a one-element list whose entry is
            // null on failure.
            String val = getMd5ByFile(fileUrt, context);
            valuses.add(val);
        }
        return valuses;
    }

    static char[] hexdigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 生成文件的md5校验值
     */
    public static String MD5(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            int length = -1;
            // Only the first length bytes of the buffer are new, so only they reach the digest.
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] b = md.digest();
            // Set to null after closing so the finally block does not close it again.
            fis.close();
            fis = null;
            return byteToHexString(b);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Converts exactly the first 16 bytes, so the array must hold at least 16. Example: byte 0xA5
     * (-91) gives hexdigits[10] and hexdigits[5], that is "a5".
     */
    private static String byteToHexString(byte[] tmp) {
        String s;
        // 用字节表示就是 16 个字节
        char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
        // 所以表示成 16 进制需要 32 个字符
        int k = 0; // 表示转换结果中对应的字符位置
        for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
            // 转换成 16 进制字符的转换
            byte byte0 = tmp[i]; // 取第 i 个字节
            str[k++] = hexdigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
            // >>>
            // 为逻辑右移，将符号位一起右移
            str[k++] = hexdigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
        }
        s = new String(str); // 换后的结果转换为字符串

        return s;
    }

    public static String md5String(String origin) {
        byte[] digest = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            String charset = "UTF-8";
            digest = md.digest(origin.getBytes(charset));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hash = new StringBuilder(digest.length * 2);
        // Each byte widens to a sign-extended int, so & 0xFF restores 0..255; values below 0x10
        // get a leading "0" because toHexString omits it, so 0x0A becomes "0a".
        for (int b : digest) {
            if ((b & 0xFF) < 0x10) {
                hash.append("0");
            }
            hash.append(Integer.toHexString(b & 0xFF));
        }
        return hash.toString();
    }

    /**
     * Returns "" for null and accepts any length. Example: byte -1 shifts arithmetically to -1 and
     * & 0xf keeps 15, so it becomes "ff".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hash = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hash.append(hexdigits[b >> 4 & 0xf]);
            hash.append(hexdigits[b & 0xf]);
        }
        return hash.toString();
    }

}
