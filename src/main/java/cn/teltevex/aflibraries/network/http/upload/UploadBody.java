/*
 * Builds an OkHttp RequestBody that streams a file to the sink in chunks. After each chunk it
 * reports the running percentage through a ProgressCallback. The file is opened once up front only
 * to check that it can be read. writeTo then reopens the file on every call, so the body can be
 * written more than once.
 */
package cn.teltevex.aflibraries.network.http.upload;

import cn.teltevex.aflibraries.utils.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * @描述 上传文件的实体
 *
 */

public class UploadBody {


    public static RequestBody createRequestBody(final MediaType mediaType, final File file, final ProgressCallback callback) {

        if (file == null) {

            throw new NullPointerException("content == null");
        }

        // 1024 << 9 is 524288 bytes (512 KiB). The buffer is allocated once and reused by every
        // writeTo call on this body.
        final byte[] buffer = new byte[1024 << 9];
        InputStream inputStream = null;

        try {

            inputStream = new FileInputStream(file);

            // Opened here only to check that the file can be read; writeTo opens its own stream.
            inputStream.close();

        } catch (FileNotFoundException e) {

            inputStream = null;

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }



        // A one-element array lets the anonymous class update the byte count. It is reset to zero
        // at the start of each write.
        final long[] len = {0};

        final InputStream inputStreamFinal = inputStream;

        return new RequestBody() {




            @Override
            public MediaType contentType() {

                return mediaType;
            }

            @Override
            public long contentLength() {

                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {

                // A null here means the up-front open threw FileNotFoundException.
                if (inputStreamFinal == null) {

                    AppLogger.getInstance().e("读取文件数据失败");

                    throw new NullPointerException("file input stream == null");
                }

                int read;

                len[0] = 0;

                InputStream in = new FileInputStream(file);

                try {

                    while ((read = in.read(buffer)) != -1) {

                        sink.write(buffer, 0, read);

                        len[0] += read;

                        // For example, 262144 bytes read of a 1048576-byte file gives 25.0, which
                        // is sent as the string "25.0".
                        float process = (float) len[0] / contentLength() * 100;

                        callback.onProgress(String.valueOf(process));
                    }

                } finally {

                    in.close();
                }
            }

        };

    }

}
