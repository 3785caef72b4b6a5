/*
 * Every Configurator setting except onError returns the same object without storing its value.
 * load() closes the stream, ignoring any close failure, and posts an IOException to the error
 * listener on the main looper.
 */
package com.example.pdflibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves. This build has no PDF renderer: load() closes the document's stream and answers the error
 * listener, and the view stays empty.
 */
public class PDFView extends FrameLayout {

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeVertical(boolean vertical) {
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The settings of one document to show; load() shows it. */
    public class Configurator {
        private final InputStream stream;
        private OnErrorListener onErrorListener;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator defaultPage(int page) { return this; }
        public Configurator onDraw(OnDrawListener listener) { return this; }
        public Configurator onLoad(OnLoadCompleteListener listener) { return this; }
        public Configurator onPageChange(OnPageChangeListener listener) { return this; }
        public Configurator onPageScroll(OnPageScrollListener listener) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator spacing(int spacing) { return this; }
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(ScrollHandle handle) { return this; }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public void load() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // the document is not read either way
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the task runs, so a listener set after load() is
                    // still told.
                    if (onErrorListener != null) {
                        onErrorListener.onError(new IOException("no PDF renderer in this build"));
                    }
                }
            });
        }
    }
}
