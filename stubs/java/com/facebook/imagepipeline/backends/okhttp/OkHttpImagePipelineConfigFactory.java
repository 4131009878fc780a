// Stand-in for Fresco's imagepipeline-okhttp module (not served by any registry): only the members this app calls,
// plus a byte pool on the Java heap (Fresco's NativeMemoryChunk needs libimagepipeline.so, which the JVM host lacks)
// and a decoder that takes a new Bitmap (Robolectric's legacy BitmapFactory ignores inBitmap).
package com.facebook.imagepipeline.backends.okhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.internal.ByteStreams;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;
import com.facebook.imagepipeline.platform.ArtDecoder;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Yields a pipeline builder with no network fetcher set, so the client passed in is dropped,
 * whereas Fresco's factory installs an OkHttp network fetcher built on it.
 */
public class OkHttpImagePipelineConfigFactory {

    /**
     * The client is not used: images come through the pipeline's default HttpURLConnection fetcher.
     */
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient) {
        return ImagePipelineConfig.newBuilder(context).setPoolFactory(new HeapPoolFactory())
                .setImageDecoder(new ImageDecoder(null, new NewBitmapDecoder(), Bitmap.Config.ARGB_8888));
    }

    /**
     * Fresco's decoder for API 21+, except that each picture gets a new Bitmap: Fresco passes a pooled one as
     * inBitmap and fails when BitmapFactory returns another. ArtDecoder's pools go unused; the ImageDecoder gets
     * no animated image factory, as Fresco's own does without its animated modules.
     */
    private static class NewBitmapDecoder extends ArtDecoder {
        NewBitmapDecoder() {
            super(null, 0, null);
        }

        @Override
        protected CloseableReference<Bitmap> decodeStaticImageFromStream(InputStream in, BitmapFactory.Options opts) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            return CloseableReference.of(bitmap, SimpleBitmapReleaser.getInstance());
        }
    }

    /**
     * Fresco's pools, except that fetched images' bytes are kept in byte arrays.
     */
    private static class HeapPoolFactory extends PoolFactory implements PooledByteBufferFactory {
        HeapPoolFactory() {
            super(PoolConfig.newBuilder().build());
        }

        @Override
        public PooledByteBufferFactory getPooledByteBufferFactory() {
            return this;
        }

        @Override
        public PooledByteBuffer newByteBuffer(int size) {
            return new HeapByteBuffer(new byte[size]);
        }

        @Override
        public PooledByteBuffer newByteBuffer(byte[] bytes) {
            return new HeapByteBuffer(bytes.clone());
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
            return new HeapByteBuffer(ByteStreams.toByteArray(in));
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
            // The initial capacity is ignored and the stream is read whole, whereas Fresco's
            // factory uses it to size the first buffer it fills.
            return newByteBuffer(in);
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream() {
            return newOutputStream(0);
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream(final int initialCapacity) {
            return new PooledByteBufferOutputStream() {
                private final ByteArrayOutputStream bytes = new ByteArrayOutputStream(initialCapacity);

                @Override
                public void write(int b) {
                    bytes.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    bytes.write(b, off, len);
                }

                @Override
                public int size() {
                    return bytes.size();
                }

                @Override
                public PooledByteBuffer toByteBuffer() {
                    return new HeapByteBuffer(bytes.toByteArray());
                }
            };
        }
    }

    private static class HeapByteBuffer implements PooledByteBuffer {
        private byte[] bytes;

        HeapByteBuffer(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int size() {
            return bytes.length;
        }

        @Override
        public byte read(int offset) {
            // After close, reads here fail with a NullPointerException, while Fresco's native
            // pooled buffers check first and throw their ClosedException.
            return bytes[offset];
        }

        @Override
        public void read(int offset, byte[] buffer, int bufferOffset, int length) {
            System.arraycopy(bytes, offset, buffer, bufferOffset, length);
        }

        @Override
        public long getNativePtr() {
            throw new UnsupportedOperationException("bytes on the Java heap");
        }

        @Override
        public void close() {
            bytes = null;
        }

        @Override
        public boolean isClosed() {
            return bytes == null;
        }
    }
}
