/*
 * Wraps a decoded Drawable as a resource, treating it as a plain drawable when kind is 0 and
 * otherwise as a GifAnimationDrawable whose frame loader and decoder hold the pixel data. get
 * hands out drawables built from the constant state, getSize estimates memory, initialize readies
 * the first bitmap for drawing, and recycle returns frames and buffers to their pools.
 */
package app.imagedecode;

import app.gifdecoder.GifFrameDecoder;

import app.resource.DecodedResource;
import app.resource.InitializableResource;

import app.decodesupport.TaskHolder;

import app.gifdrawable.FrameSequenceLoader;
import app.gifdrawable.FrameTarget;
import app.gifdrawable.GifAnimationDrawable;

import app.pool.ArrayRecycler;
import app.pool.BitmapRecycler;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.k_2;

import app.util.Checks;

public final class DrawableResource implements DecodedResource, InitializableResource {
   public final Drawable drawable;
   /**
    * getSize and recycle cast the drawable to GifAnimationDrawable for any non-zero kind, so those
    * kinds need that type.
    */
   public final int kind;

   public DrawableResource(Drawable drawable, int kind) {
      this.kind = kind;
      Checks.checkNotNull(drawable, "Argument must not be null");
      this.drawable = drawable;
   }

   private final void noOp() {}

   @Override
   public final Class getResourceClass() {
      switch (this.kind) {
         default:
            return GifAnimationDrawable.class;
         case 0:
            return this.drawable.getClass();
      }
   }

   @Override
   public final Object get() {
      // With a constant state each caller gets its own new instance sharing that state; without
      // one, every caller gets the same object.
      Drawable.ConstantState constantState = this.drawable.getConstantState();
      if (constantState == null) {
         return this.drawable;
      } else {
         return constantState.newDrawable();
      }
   }

   @Override
   public final int getSize() {
      int size;
      switch (this.kind) {
         default:
            FrameSequenceLoader loader = ((GifAnimationDrawable)this.drawable).state.frameLoader;
            GifFrameDecoder decoder = loader.decoder;
            // Sums the raw data limit, the pixel byte array, the scratch int array at 4 bytes per
            // int and the first frame size, e.g. 1000 + 500 + 2000*4 + 40000 = 49500.
            int dataBytes = decoder.rawData.limit() + decoder.pixelBytes.length;
            size = decoder.scratchPixels.length * 4 + dataBytes + loader.firstFrameSize;
            return size;
         case 0:
            size = 1;
            Drawable current = this.drawable;
            // Counts 4 bytes per pixel, e.g. 100x50 gives 20000; a drawable without intrinsic size
            // reports -1, and the negative product is raised to 1 by the max.
            int byteCount = current.getIntrinsicWidth() * current.getIntrinsicHeight() * 4;
            return Math.max(size, byteCount);
      }
   }

   @Override
   public void initialize() {
      int i = this.kind;
      Drawable drawable = this.drawable;
      switch (i) {
         // Kind 0 and kinds 2 and up check the type first, so plain bitmap drawables are readied
         // too; kind 1 casts straight to the animation type.
         default:
            if (drawable instanceof BitmapDrawable) {
               ((BitmapDrawable)drawable).getBitmap().prepareToDraw();
            } else if (drawable instanceof GifAnimationDrawable) {
               ((GifAnimationDrawable)drawable).state.frameLoader.firstFrame.prepareToDraw();
            }
            return;
         case 1:
            ((GifAnimationDrawable)drawable).state.frameLoader.firstFrame.prepareToDraw();
            return;
      }
   }

   @Override
   public final void recycle() {
      int i = this.kind;
      Drawable drawable = this.drawable;
      switch (i) {
         default:
            // Stops the animation and marks it recycled before its loader and decoder buffers are
            // handed back.
            GifAnimationDrawable gifDrawable = (GifAnimationDrawable)drawable;
            gifDrawable.stop();
            gifDrawable.recycled = true;
            FrameSequenceLoader loader = gifDrawable.state.frameLoader;
            k_2 requestManager = loader.requestManager;
            loader.callbacks.clear();
            Bitmap firstFrame = loader.firstFrame;
            if (firstFrame != null) {
               // The first frame goes back to the loader's bitmap pool and the field is cleared,
               // so a second recycle does not put it again.
               loader.bitmapPool.put(firstFrame);
               loader.firstFrame = null;
            }
            loader.running = false;
            FrameTarget currentFrame = loader.currentFrame;
            if (currentFrame != null) {
               // Each of the three frame targets is passed to the request manager and then nulled.
               requestManager.k(currentFrame);
               loader.currentFrame = null;
            }
            FrameTarget nextFrame = loader.nextFrame;
            if (nextFrame != null) {
               requestManager.k(nextFrame);
               loader.nextFrame = null;
            }
            FrameTarget pendingFrame = loader.pendingFrame;
            if (pendingFrame != null) {
               requestManager.k(pendingFrame);
               loader.pendingFrame = null;
            }
            GifFrameDecoder decoder = loader.decoder;
            TaskHolder provider = decoder.provider;
            decoder.frameState = null;
            byte[] pixelBytes = decoder.pixelBytes;
            if (pixelBytes != null) {
               // Byte and int arrays are released only when the provider has an array pool.
               ArrayRecycler arrayPool = (ArrayRecycler)provider.arrayPool;
               if (arrayPool != null) {
                  arrayPool.release(pixelBytes);
               }
            }
            int[] scratchPixels = decoder.scratchPixels;
            if (scratchPixels != null) {
               ArrayRecycler scratchPool = (ArrayRecycler)provider.arrayPool;
               if (scratchPool != null) {
                  scratchPool.release(scratchPixels);
               }
            }
            Bitmap frameBitmap = decoder.frameBitmap;
            if (frameBitmap != null) {
               ((BitmapRecycler)provider.shared).put(frameBitmap);
            }
            // The decoder's bitmap, data and frame info references are cleared; getSize reads
            // rawData, so it must not be called after this.
            decoder.frameBitmap = null;
            decoder.rawData = null;
            decoder.lastFrameInfo = null;
            byte[] workBuffer = decoder.workBuffer;
            if (workBuffer != null) {
               ArrayRecycler workPool = (ArrayRecycler)provider.arrayPool;
               if (workPool != null) {
                  workPool.release(workBuffer);
               }
            }
            loader.cleared = true;
            return;
         case 0:
            return;
      }
   }
}
