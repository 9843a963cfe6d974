/*
 * Wraps a multipart upload body so that every byte written to the output is counted and reported.
 * writeTo hands the parent class a filtering stream that forwards each write, then passes the
 * running total to the listener's transferred.
 */
package com.fenlatix.smartcampus.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可报告上传进度的multipart实体
 */
public class CustomMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            // The counter belongs to one writeTo call, so writing the entity again starts from
            // zero.
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // FilterOutputStream's own array write would send the bytes one at a time through
                // write(int). Forwarding the whole block to out writes it at once and counts len
                // once.
                out.write(b, off, len);
                transferred += len;
                // Reported after the underlying write returns, so the count covers only bytes the
                // stream has accepted.
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }

    public interface ProgressListener {
        /** 要上传的总字节数 */
        void setTotalSize(long totalSize);

        /** 已上传的字节数 */
        void transferred(long num);
    }
}
