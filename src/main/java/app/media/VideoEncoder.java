/*
 * Encodes bitmaps handed over through frameQueue into an H.264 MP4 file on its own thread. The
 * constructor configures the codec and muxer. run starts the codec; for each free input buffer it
 * converts the next bitmap to YUV 4:2:0 in the layout chosen by colorFormat, queues it with a 10
 * fps timestamp and calls drainEncoder. drainEncoder starts the muxer on the first output-format
 * change and writes encoded samples. A producer adds frames and unparks the thread; setting
 * endOfStream makes run finish the stream and call release, which closes the file and, if the
 * muxer started, renames it with the CVideo_ prefix.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

public class VideoEncoder extends Thread {
    public String outputFileName;
    public MediaCodec encoder;
    public MediaMuxer muxer;
    /**
     * Track returned by addTrack when the muxer starts; every sample is written to it.
     */
    public int trackIndex;
    /**
     * True once the muxer has started; it gates sample writes, muxer.stop and the rename in
     * release.
     */
    public boolean muxerStarted;
    /**
     * Frame most recently encoded, kept until a different frame replaces it and is then recycled.
     */
    public Bitmap lastBitmap;
    public boolean running = false;
    /**
     * Selects both the codec's input colour format and the YUV layout run builds.
     */
    public int colorFormat;
    public Context context;
    public volatile boolean parked = false;
    /**
     * Set from another thread to finish; run checks it only when it gets, or fails to get, an
     * input buffer, so a parked run sees it only after being unparked.
     */
    public volatile boolean endOfStream = false;
    /**
     * run takes one bitmap per input buffer and recycles the previous one, so a queued bitmap must
     * not be reused. When empty, run parks until LockSupport.unpark on this thread. Filled on
     * another thread, so it is a concurrent queue, which takes no null.
     */
    public final Queue<Bitmap> frameQueue = new ConcurrentLinkedQueue<>();

    /**
     * Configures an H.264 encoder for width x height input at one bit per second per pixel, e.g.
     * 960 x 720 gives 691200. The file is created in the Movies directory under a timestamp name
     * and renamed only in release. If an IOException is thrown, the trace is printed and whatever
     * was not yet created stays null.
     */
    public VideoEncoder(Context context, int width, int height) {
        this.context = context;
        int bitRate = width * height;
        // A new object's colorFormat is 0 here, so this sets YUV420SemiPlanar, which also selects
        // the matching branch in run.
        if (this.colorFormat <= 0) {
            this.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        Log.d("VideoEncoder", "colorFormat = " + this.colorFormat);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger("color-format", this.colorFormat);
        format.setInteger("bitrate", bitRate);
        // 10 frames per second matches the 100000 us step between timestamps in run; the key-frame
        // interval is in seconds.
        format.setInteger("frame-rate", 10);
        format.setInteger("i-frame-interval", 6);

        try {
            this.encoder = MediaCodec.createEncoderByType("video/avc");
            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The name is the current time to the second, so two encoders created within the same
            // second get the same path.
            this.outputFileName = DateFormat.format("yyyyMMddHHmmss", (new Date()).getTime()) + ".mp4";
            String path = this.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + this.outputFileName;
            this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves all output the codec has ready into the muxer. With endOfStream false it returns at
     * the first 10 ms wait that yields nothing; with true it keeps waiting until a buffer flagged
     * end of stream arrives. bufferInfo belongs to the caller and is overwritten on each dequeue.
     */
    public final void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo bufferInfo) {

        if (endOfStream) {
            // A failure here is only logged; run has already queued an empty input buffer flagged
            // end of stream before calling this.
            try {
                encoder.signalEndOfInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        while (true) {
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
            Log.e("VideoEncoder", "encoderStatus= " + encoderStatus);

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.i("VideoEncoder", "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer holds one track and starts once, so the output format must arrive
                // before any sample, and only once.
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();
                Log.e("VideoEncoder", "drainEncoder MediaFormat=" + newFormat);

                // addTrack must come before start, and start before any writeSampleData.
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.i("VideoEncoder", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encoderOutputBuffer = encoder.getOutputBuffer(encoderStatus);

                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Log.d("VideoEncoder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // Narrows the buffer to the valid bytes, offset to offset + size, which is
                    // what writeSampleData reads.
                    encoderOutputBuffer.position(bufferInfo.offset);
                    encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    Log.d("VideoEncoder", "BufferInfo: "+(bufferInfo.offset+","+bufferInfo.size+","+ bufferInfo.presentationTimeUs));
                    // A failed write is logged and the sample dropped; the output buffer is still
                    // released below.
                    try {
                        muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
                    } catch (Exception e) {
                        Log.e("VideoEncoder", "writeSampleData failed: " + e);
                    }
                }

                // Returns the buffer to the codec; false because nothing is rendered.
                encoder.releaseOutputBuffer(encoderStatus, false);
                Log.e("VideoEncoder", "drainEncoder end");

                // End of stream ends the loop whether or not it was requested.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.i("VideoEncoder", "reached end of stream unexpectedly");
                    } else {
                        Log.i("VideoEncoder", "end of stream reached");
                    }
                    break;      // out of while
                }
            }

        }
    }

    /**
     * Stops the encoder before the muxer. The muxer is stopped only if started, since stop on an
     * unstarted MediaMuxer throws, and released either way.
     */
    public void release() {
        // Clearing running makes run's loop exit at its next check when release is called from
        // another thread.
        running = false;
        if(encoder != null) {
            encoder.stop();
            encoder.release();
        }

        if(muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed stop or release clears muxerStarted, which skips the rename below.
                muxerStarted = false;
            }
        }
        // The "CVideo_" prefix marks a finished file; MediaLibrary.loadVideos keeps only such
        // names and deletes the rest, so a file whose muxer never started or failed to stop goes.
        if (muxerStarted && !TextUtils.isEmpty(outputFileName)) {
            // Same directory with CVideo_ prepended, so X.mp4 becomes CVideo_X.mp4.
            String endName = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/CVideo_" + outputFileName;
            String startName = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + outputFileName;
            File file = new File(startName);
            file.renameTo(new File(endName));
        }
    }

    @Override
    public void run() {
        // The codec was configured in the constructor and must be started before buffers are
        // dequeued.
        encoder.start();
        running = true;
        // Counts frames actually queued; each timestamp is derived from it.
        long frameIndex = 0;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (running) {
            // Waits up to 10 ms, since the timeout is in microseconds, for a free input buffer.
            int inputBufferIndex = encoder.dequeueInputBuffer(10000L);
            Log.e("VideoEncoder", "inputBufferIndex= " + inputBufferIndex);

            if (inputBufferIndex >= 0) {
                // Timestamps step by 100000 us, one frame at 10 fps, starting at 132: frame 0 is
                // 132, frame 3 is 300132.
                long presentationTimeUs = 132L + frameIndex * (1000000 / 10);
                Bitmap bitmap;
                // An empty buffer flagged end of stream tells the codec no more input follows; the
                // remaining output is then drained and the file finished.
                if (this.endOfStream) {
                    encoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    this.running = false;
                    this.drainEncoder(true, bufferInfo);
                    this.release();
                    return;
                }

                bitmap = frameQueue.poll();
                if (bitmap == null) {
                    Log.e("VideoEncoder", "Bitmap null");
                    // park returns after LockSupport.unpark on this thread, on interrupt or
                    // spuriously, so the second poll may still find nothing.
                    this.parked = true;
                    LockSupport.park();
                    bitmap = frameQueue.poll();
                }

                // No frame: the buffer goes back to the codec empty, drained like a frame, and
                // frameIndex does not advance.
                if (bitmap == null) {
                    encoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, 0);
                    this.drainEncoder(false, bufferInfo);
                    continue;
                }

                // The previous frame is recycled only now that its pixels have been copied to the
                // codec, and not when the same object is queued again.
                if (lastBitmap != null && lastBitmap != bitmap) {
                    lastBitmap.recycle();
                }

                this.lastBitmap = bitmap;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Rounds each side down to a multiple of 4, e.g. 962 x 722 becomes 960 x 720;
                // getPixels then reads only that top-left region, width ints per row.
                width = width / 4 * 4;
                height = height / 4 * 4;
                int size = width * height;
                int[] pixels = new int[size];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // YUV 4:2:0 needs size luma bytes plus half as many chroma bytes, e.g. 960 x 720
                // gives 691200 + 345600 = 1036800.
                byte[] input = new byte[size * 3 / 2];
                int j;
                int B;
                int v;
                int u;
                int y;
                int R;
                int G;
                int enn;
                int a0;
                int s0;
                int wei;
                int yuvIndex;
                int tu0;
                int tu1;
                // RGB to YUV conversion, layout chosen by the encoder's color format
                switch(this.colorFormat) {
                    // Planar layout: a Y plane of size bytes, then a U plane from index size and a
                    // V plane from size + size/4, each size/4 bytes.
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                        tu0 = size;
                        s0 = size + size / 4;
                        yuvIndex = 0;

                        for(tu1 = j = 0; j < height; ++j) {
                            for(a0 = 0; a0 < width; ++a0) {
                                R = (pixels[tu1] & 0xff0000) >> 16;
                                G = (pixels[tu1] & 0xff00) >> 8;
                                B = pixels[tu1] & 255;
                                // Integer BT.601 conversion to limited-range YUV, each value
                                // clamped to 0..255 before storing; pure white (255, 255, 255)
                                // gives y 235, u 128, v 128.
                                y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                                u = (-38 * R + -74 * G + 112 * B + 128 >> 8) + 128;
                                v = (112 * R + -94 * G + -18 * B + 128 >> 8) + 128;
                                enn = y < 0 ? 0 : (y > 255 ? 255 : y);

                                input[yuvIndex] = (byte)enn;
                                // Chroma is sampled at even rows and even pixels, one sample per 2
                                // x 2 block; tu1 is the flat pixel index, but because width is a
                                // multiple of 4 its parity equals the column's.
                                if (j % 2 == 0 && tu1 % 2 == 0) {
                                    enn = v < 0 ? 0 : (v > 255 ? 255 : v);

                                    input[s0] = (byte)enn;
                                    ++s0;
                                    enn = u < 0 ? 0 : (u > 255 ? 255 : u);

                                    input[tu0] = (byte)enn;
                                    ++tu0;
                                }

                                ++tu1;
                                ++yuvIndex;
                            }
                        }
                        break;
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                        // Even rows are written forward from index 0 through yuvIndex and odd rows
                        // forward from the array's midpoint through tu0. Chroma is written only on
                        // even rows at even pixels, with U beside the yuvIndex cursor and V beside
                        // the tu0 cursor.
                        tu0 = input.length / 2;
                        yuvIndex = 0;

                        for(tu1 = j = 0; j < height; ++j) {
                            for(a0 = 0; a0 < width; ++a0) {
                                R = (pixels[tu1] & 0xff0000) >> 16;
                                G = (pixels[tu1] & 0xff00) >> 8;
                                B = pixels[tu1] & 255;
                                y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                                u = (-38 * R + -74 * G + 112 * B + 128 >> 8) + 128;
                                v = (112 * R + -94 * G + -18 * B + 128 >> 8) + 128;
                                if (j % 2 == 0 && tu1 % 2 == 0) {
                                    enn = y < 0 ? 0 : (y > 255 ? 255 : y);
                                    input[yuvIndex] = (byte)enn;
                                    enn = u < 0 ? 0 : (u > 255 ? 255 : u);

                                    input[yuvIndex + 2] = (byte)enn;
                                    enn = v < 0 ? 0 : (v > 255 ? 255 : v);

                                    input[tu0 + 1] = (byte)enn;
                                    yuvIndex += 2;
                                } else if (j % 2 == 0 && tu1 % 2 == 1) {
                                    enn = y < 0 ? 0 : (y > 255 ? 255 : y);

                                    input[yuvIndex] = (byte)enn;
                                    ++yuvIndex;
                                } else if (j % 2 == 1 && tu1 % 2 == 0) {
                                    enn = y < 0 ? 0 : (y > 255 ? 255 : y);

                                    input[tu0] = (byte)enn;
                                    tu0 += 2;
                                } else if (j % 2 == 1 && tu1 % 2 == 1) {
                                    enn = y < 0 ? 0 : (y > 255 ? 255 : y);

                                    input[tu0] = (byte)enn;
                                    ++tu0;
                                }

                                ++tu1;
                            }
                        }
                        break;
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                        // Semi-planar layout: a Y plane of size bytes, then one interleaved U, V
                        // pair per 2 x 2 block from index size; a 4 x 4 frame has Y at 0..15 and
                        // pairs at 16..23.
                        tu0 = size;
                        yuvIndex = 0;

                        for(tu1 = j = 0; j < height; ++j) {
                            for(a0 = 0; a0 < width; ++a0) {
                                R = (pixels[tu1] & 0xff0000) >> 16;
                                G = (pixels[tu1] & 0xff00) >> 8;
                                B = pixels[tu1] & 255;
                                y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                                u = (-38 * R + -74 * G + 112 * B + 128 >> 8) + 128;
                                v = (112 * R + -94 * G + -18 * B + 128 >> 8) + 128;
                                enn = y < 0 ? 0 : (y > 255 ? 255 : y);

                                input[yuvIndex] = (byte)enn;
                                if (j % 2 == 0 && tu1 % 2 == 0) {
                                    enn = u < 0 ? 0 : (u > 255 ? 255 : u);

                                    input[tu0] = (byte)enn;
                                    enn = v < 0 ? 0 : (v > 255 ? 255 : v);

                                    input[tu0 + 1] = (byte)enn;
                                    tu0 += 2;
                                }

                                ++tu1;
                                ++yuvIndex;
                            }
                        }
                        break;
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                        // Y and chroma share one run: yuvIndex moves 2 after an even pixel and 1
                        // after an odd one, 3 bytes per 2 pixels, matching input's 1.5 bytes per
                        // pixel. U and V go 2 and 4 bytes past the luma position.
                        yuvIndex = 0;

                        for(tu1 = j = 0; j < height; ++j) {
                            for(a0 = 0; a0 < width; ++a0) {
                                R = (pixels[tu1] & 0xff0000) >> 16;
                                G = (pixels[tu1] & 0xff00) >> 8;
                                B = pixels[tu1] & 255;
                                y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                                u = (-38 * R + -74 * G + 112 * B + 128 >> 8) + 128;
                                v = (112 * R + -94 * G + -18 * B + 128 >> 8) + 128;
                                wei = yuvIndex + 1;
                                enn = y < 0 ? 0 : (y > 255 ? 255 : y);

                                input[yuvIndex] = (byte)enn;
                                if (j % 2 == 0 && tu1 % 2 == 0) {
                                    enn = u < 0 ? 0 : (u > 255 ? 255 : u);
                                    input[wei + 1] = (byte)enn;
                                    enn = v < 0 ? 0 : (v > 255 ? 255 : v);
                                    input[wei + 3] = (byte)enn;
                                }

                                if (tu1 % 2 == 0) {
                                    ++wei;
                                }
                                yuvIndex = wei;

                                ++tu1;
                            }
                        }
                }

                Log.e("VideoEncoder", "input size= " + input.length);
                // clear resets position and limit so put writes from 0; put throws
                // BufferOverflowException if the codec's buffer is smaller than input.
                ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
                inputBuffer.clear();
                inputBuffer.put(input);
                // Each queued frame is followed by a short drain so encoded output does not pile
                // up in the codec.
                encoder.queueInputBuffer(inputBufferIndex, 0, input.length, presentationTimeUs, 0);
                this.drainEncoder(false, bufferInfo);
                // Advances only for a real frame, keeping timestamps evenly spaced.
                ++frameIndex;
            } else {
                Log.i("VideoEncoder", "input buffer not available");
                // With no input buffer free, end of stream releases at once, without queuing an
                // end-of-stream buffer or doing a final drain.
                if (this.endOfStream) {
                    this.release();
                    return;
                }

                try {
                    // Backs off 50 ms before asking for an input buffer again.
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
