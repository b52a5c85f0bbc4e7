/*
 * Turns bytes into a compressed, password-encrypted blob and back. encode gzips the input,
 * encrypts the result with PbeCrypto under a salt and returns the salt followed by the ciphertext;
 * decode splits that layout, decrypts and gunzips. Both methods return null for null or empty
 * input and for any error. Both log sizes and timings at debug level and close their streams in
 * finally.
 */
package net.telvitia.android.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import net.telvitia.android.common.crypto.PbeCrypto;
import net.telvitia.android.common.log.Logger;

/**
 * 压缩 + 加密
 * 解密 + 解压
 */
public class GzipPbeCodec {
    public static byte[] encode(byte[] source,String password) {
        if (null == source) {
            return null;
        }
        // Empty input gives null rather than an encoded empty array, so callers cannot tell it
        // apart from a failure; decode treats empty input the same way.
        if (source.length == 0) {
            return null;
        }
        long begin = System.currentTimeMillis();
        long gzipBegin= 0, gzipEnd=0, pbeBegin=0, pbeEnd=0;
        int gzipLen=0, pbeLen=0;
        int sourceLen = source.length;
        ByteArrayOutputStream o = null;
        ByteArrayOutputStream pbeOut = null;
        GZIPOutputStream gout = null;
        try {
            gzipBegin= System.currentTimeMillis();
            //压缩
            o = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(o);
            gout.write(source);
            gout.flush();
            // Closing finishes the gzip stream and writes its trailer into o, so the size and
            // bytes read afterwards are complete; setting gout to null keeps finally from closing
            // it a second time.
            gout.close();
            gout=null;
            gzipLen = o.size();
            gzipEnd = System.currentTimeMillis();
            //加密
            pbeBegin = gzipEnd;
            // The salt is stored in the output, because decryption needs the same salt.
            byte[] salt = PbeCrypto.newSalt();
            byte[] encrypt = PbeCrypto.encrypt(o.toByteArray(), password, salt);
            pbeOut = new ByteArrayOutputStream();
            // The salt goes first and the ciphertext after it, the order decode relies on when it
            // splits its input.
            pbeOut.write(salt);
            pbeOut.flush();
            pbeOut.write(encrypt);
            pbeOut.flush();
            pbeEnd= System.currentTimeMillis();
            pbeLen = pbeOut.size();
            return pbeOut.toByteArray();
        } catch (Throwable ex) {
            try {
                Logger.error(ex);
            } catch (Throwable throwable) {
            }
            return null;
        } finally {
            try {
                long end = System.currentTimeMillis();
                long total = end - begin;
                // The log reports source size, total time, per-phase times and both intermediate
                // sizes; the try around it keeps a logging error from replacing the value being
                // returned.
                Logger.debug("coder", "加密,源长度[%d字节],总花费时间:[%d毫秒],压缩:[%d毫秒],PBE:[%d毫秒],GZIP结果:[%d字节],PBE结果:[%d字节]",
                        sourceLen, total, gzipEnd - gzipBegin, pbeEnd - pbeBegin, gzipLen,pbeLen);
            } catch (Throwable throwable) {
            }

            if(null!=pbeOut) {
                try {
                    pbeOut.close();
                } catch (Throwable ex) {
                }
            }
            if (null != o) {
                try {
                    o.close();
                } catch (Throwable ex) {
                }
            }
            if(null!=gout) {
                try {
                    gout.close();
                } catch (Throwable ex) {
                }
            }
        }
    }

    public static byte[] decode(byte[] source,String password){
        if (null == source) {
            return null;
        }
        if (source.length == 0) {
            return null;
        }
        long begin = System.currentTimeMillis();
        long pbeBegin=0,pbeEnd=0,gzipEnd=0;
        int pbeLen=0,gzipLen=0;
        int sourceLen = source.length;
        ByteArrayInputStream pbeIn = null;
        ByteArrayInputStream gzIn=null;
        GZIPInputStream gIn = null;
        ByteArrayOutputStream gzOut = null;
        byte[] saltBuff;
        byte[] contentBuff;
        try {
            //取盐，获取密文
            pbeIn = new ByteArrayInputStream(source);
            saltBuff = new byte[8];
            // The first 8 bytes are taken as salt and the rest as ciphertext: a 40-byte input
            // gives 8 salt bytes and 32 ciphertext bytes. Input shorter than 8 bytes makes this
            // array size negative, which the catch turns into null.
            contentBuff = new byte[source.length - 8];
            pbeIn.read(saltBuff, 0, saltBuff.length);
            pbeIn.read(contentBuff);
            try {
                pbeIn.close();
                pbeIn=null;
            }catch (Throwable ex){
            }

            //pbe解密
            pbeBegin = System.currentTimeMillis();
            // contentBuff is replaced by the plaintext, which is the gzip stream that encode
            // compressed.
            contentBuff = PbeCrypto.decrypt(contentBuff, password, saltBuff);
            pbeLen = contentBuff.length;
            pbeEnd = System.currentTimeMillis();

            //gzip解压
            gzIn = new ByteArrayInputStream(contentBuff);
            gIn = new GZIPInputStream(gzIn);
            gzOut = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int offset = -1;
            // Copies decompressed data in chunks of up to 1024 bytes until read returns -1 at the
            // end of the stream.
            while ((offset = gIn.read(buffer)) > 0) {
                gzOut.write(buffer, 0, offset);
            }
            gzOut.flush();
            try {
                gIn.close();
                gIn=null;
            }catch (Throwable ex){
            }
            // Here gzipLen is the decompressed size, unlike in encode where it holds the
            // compressed size.
            gzipLen = gzOut.size();
            gzipEnd = System.currentTimeMillis();
            return gzOut.toByteArray();
        } catch (Throwable ex) {
            try {
                Logger.error(ex);
            } catch (Throwable throwable) {
            }
            return null;
        } finally {
            try {
                long end = System.currentTimeMillis();
                long total = end - begin;
                Logger.debug("coder", "解密,源长度:[%d字节],总花费时间:[%d毫秒],PBE:[%d毫秒],Gzip:[%d毫秒],PBE结果:[%d字节],gzip结果:[%d字节]",
                        sourceLen, total, pbeEnd - pbeBegin, gzipEnd - pbeEnd, pbeLen,gzipLen);
            } catch (Throwable throwable) {
            }

            if(null!=gzOut){
                try{
                    gzOut.close();
                }catch (Throwable ex){
                }
            }
            if(null!=gIn){
                try{
                    gIn.close();
                }catch (Throwable ex){
                }
            }
            if(null!=gzIn){
                try{
                    gzIn.close();
                }catch (Throwable ex){
                }
            }
            if (null != pbeIn) {
                try {
                    pbeIn.close();
                } catch (Throwable ex) {
                }
            }
        }
    }
}
