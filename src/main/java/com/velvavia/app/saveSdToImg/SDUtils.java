/*
 * Saves and reads byte arrays as files in an Emp/imgs folder on external storage. Both public
 * methods resolve the name through getFile, which returns null when storage is not mounted and
 * otherwise creates the folder if needed. save returns true or false, and read returns the file's
 * bytes or null; I/O errors are printed and not rethrown.
 */
package com.velvavia.app.saveSdToImg;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡的工具类
 */
public class SDUtils {

    //目录
    private static final String DIR = "Emp" + File.separator + "imgs";

    //判断sd是否已挂载
    private static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //根据文件名获取sd文件
    private static File getFile(String name) {
        File file = null;
        // When storage is not mounted no File is built, and the null result makes save return
        // false and read return null.
        if (isMounted()) {
            //获取sd根目录
            File sd = Environment.getExternalStorageDirectory();
            //需要保存的目录
            String dirStr = sd.getAbsolutePath() + File.separator + DIR;
            File dir = new File(dirStr);
            // mkdirs also creates any missing parent folders; if it cannot create them, opening
            // the stream later throws an IOException, which the public methods catch.
            if (!dir.exists()) {
                //如果目录不存在则创建目录
                dir.mkdirs();
            }
            //拼接文件,目录
            file = new File(dir, name);
        }
        return file;
    }

    //sd 存入数据
    public static boolean save(byte[] b, String name) {
        boolean ret = false;
        //获取文件
        File file = getFile(name);
        if (file != null) {
            // FileOutputStream opened without append truncates the file, so saving under an
            // existing name replaces its old contents.
            FileOutputStream fos = null;
            try {
                //开启一个输出流
                fos = new FileOutputStream(file);
                //将图片写进输出流
                fos.write(b);
                // Set only after write returns, so a write that throws leaves ret false even
                // though the file may already be truncated.
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // fos stays null when the constructor threw, so there is nothing to close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    //从文件中读取数据
    public static byte[] read(String pathStr) {
        byte[] b = null;
        //根据文件名获取sd文件
        File file = getFile(pathStr);
        // isFile is false both for a missing path and for a directory of that name, and both cases
        // return null.
        if (file != null && file.isFile()) {
            ByteArrayOutputStream bos = null;
            FileInputStream fis = null;
            try {
                //开启字节管道
                bos = new ByteArrayOutputStream();
                //开启文件输入管道
                fis = new FileInputStream(file);
                //创建读取数组
                byte[] buffer = new byte[512];
                //接收读取的数值
                int len = -1;
                //循环读取文件信息
                while (-1 != (len = fis.read(buffer))) {
                    // Only len bytes are copied because the last read may fill the 512-byte buffer
                    // only in part; a 1300-byte file reads as 512, 512 and 276, then -1.
                    bos.write(buffer, 0, len);
                }
                //然后使用ByteArrayOutputStream 的toByteArray()方法将其输出成二进制数组
                b = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return b;
    }
}
