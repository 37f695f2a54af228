package com.evdavan.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public class IOUtils {

    // 行分隔符
    public static final String LINE_SEPARATOR;
    // 目录分隔符，即"/"
    public static final char DIR_SEPARATOR;

    static {
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter(4);
        PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
        printWriter.println();
        // Captures exactly what println emits, i.e. the platform line separator.
        LINE_SEPARATOR = stringBuilderWriter.toString();
        printWriter.close();
    }
    static {
        // File.separatorChar, "/" on Android.
        DIR_SEPARATOR = File.separatorChar;
    }

    /**
     * 最大的ByteMemorySize2GB，是java中int的最大值
     */
    private static final long sizeMax = 2147483647L;

    /**
     * InputStream写入OutputStream，内存2G以上是返回-1
     * @param in The stream to read from
     * @param out The stream to write to
     * @return The amount copied, or -1 if more than Integer.MAX_VALUE is copied
     * @throws IOException In case of an I/O problem
     */
    public static int copy(final InputStream in, final OutputStream out)
            throws IOException {
        // The whole stream is copied even when -1 is returned. Neither stream is closed.
        final long count = copyLarge(in, out);
        if (count > sizeMax) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Reader写入Writer，内存2G以上是返回-1
     * @param input The <code>Reader</code> to read from
     * @param output The <code>Writer</code> to write to
     * @return The amount copied, or -1 if more than <code>Integer.MAX_VALUE</code> is copied
     * @throws NullPointerException if either parameter is null
     * @throws IOException if an I/O error occurs
     */
    public static int copy(final Reader input, final Writer output)
            throws IOException {
        final long count = copyLarge(input, output);
        if (count > sizeMax) {
            return -1;
        }
        return (int) count;
    }

    /**
     * InputStream写入Writer，使用默认编码
     * @param in The <code>InputStream</code> to read from
     * @param out The <code>Writer</code> to write to
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    public static void copy(final InputStream in, final Writer out)
            throws IOException {
        final InputStreamReader inputStreamReader
                = new InputStreamReader(in);
        copy(inputStreamReader, out);
    }

    /**
     * 从InputStream中读取所有字节
     * @param input The <code>InputStream</code> to read from.  Must not be null.
     * @return The requested byte array
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readBytes(final InputStream input) throws IOException {
        // Reads to end of stream and holds all of it in memory. The caller still owns and closes
        // the input.
        final ByteOutputBuffer output = new ByteOutputBuffer();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * 复制所有字节，内存2G以上也不返回-1
     * @param input The <code>InputStream</code> to read from，用read(byte[] buffer)进行读取
     * @param output The <code>OutputStream</code> to write to，用write(final byte[] buffer, final int offset, final int len)进行写入
     * @return The number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static long copyLarge(final InputStream input,
                                 final OutputStream output) throws IOException {
        // 缓冲区的大小是4K，即4096个字节
        final byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        // read may return fewer bytes than the buffer holds. Only -1 ends the loop, and only the
        // first n bytes are written.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        // Output is neither flushed nor closed here.
        return count;
    }

    /**
     * Reader写入Writer
     * @param input The <code>Reader</code> to read from
     * @param output The <code>Writer</code> to write to
     * @return The Number of characters copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    public static long copyLarge(final Reader input, final Writer output)
            throws IOException {
        final char[] buffer = new char[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * 从InputStream中读取全部内容并转为字符串
     * @param input The <code>InputStream</code> to read from
     * @return The requested String
     * @throws NullPointerException if the input is null
     * @throws IOException if an I/O error occurs
     */
    public static String readString(InputStream input) throws IOException {
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
        // Decoded with the platform default charset.
        copy(input, stringBuilderWriter);
        return stringBuilderWriter.toString();
    }
}
