/*
 * Decodes animated images through the platform ImageDecoder, taking a ByteBuffer when kind is 0
 * and an InputStream for any other kind. isAnimated accepts only animated WebP, or animated AVIF
 * on API 31 and above. decode wraps the input in an ImageDecoder source and hands it to
 * TaskHolder.decodeSource with the requested width and height.
 */
package app.imagedecode;

import app.decoding.DecodeOptions;
import app.decoding.MediaDecoder;

import app.resource.DecodedResource;

import app.pool.ArrayRecycler;

import app.decodesupport.TaskHolder;

import app.util.ByteBuffers;

import android.graphics.ImageDecoder;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AnimatedImageDecoder implements MediaDecoder {
   /**
    * Chooses the input type: 0 means the object is a ByteBuffer and any other value an
    * InputStream, so a mismatched object fails with ClassCastException.
    */
   public final int kind;
   public final TaskHolder downsampler;

   public AnimatedImageDecoder(TaskHolder taskHolder, int kind) {
      this.kind = kind;
      this.downsampler = taskHolder;
   }

   @Override
   public final boolean isAnimated(Object obj, DecodeOptions options) throws IOException {
      switch (this.kind) {
         default:
            InputStream inputStream = (InputStream)obj;
            TaskHolder taskHolder = this.downsampler;
            // The stream path also passes the holder's array pool, while the buffer path below
            // passes only the shared list.
            ImageHeaderParser$ImageType streamType = android.support.v4.media.session.b_2.C((ArrayList)taskHolder.shared, inputStream, (ArrayRecycler)taskHolder.arrayPool);
            return streamType == ImageHeaderParser$ImageType.ANIMATED_WEBP
                  || Build.VERSION.SDK_INT >= 31 && streamType == ImageHeaderParser$ImageType.ANIMATED_AVIF;
         case 0:
            ByteBuffer byteBuffer = (ByteBuffer)obj;
            ImageHeaderParser$ImageType bufferType = android.support.v4.media.session.b_2.D((ArrayList)this.downsampler.shared, byteBuffer);
            return bufferType == ImageHeaderParser$ImageType.ANIMATED_WEBP
                  || Build.VERSION.SDK_INT >= 31 && bufferType == ImageHeaderParser$ImageType.ANIMATED_AVIF;
      }
   }

   @Override
   public final DecodedResource decode(Object obj, int width, int height, DecodeOptions options) throws IOException {
      switch (this.kind) {
         case 0:
            ImageDecoder.Source iSource = ImageDecoder.createSource((ByteBuffer)obj);
            return TaskHolder.decodeSource(iSource, width, height, options);
         default:
            // The stream goes through ByteBuffers.fromStream before a source is made, while the
            // buffer path passes its ByteBuffer straight to createSource.
            ImageDecoder.Source streamSource = ImageDecoder.createSource(ByteBuffers.fromStream((InputStream)obj));
            return TaskHolder.decodeSource(streamSource, width, height, options);
      }
   }
}
