// Replacement for the maker's BSJson library, which is not served here: it really requests the URL.
package com.benkkstudio.bsjson;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.benkkstudio.bsjson.Interface.BSJsonV2Listener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BSJson {
    public static class Builder {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String server;
        private int method;
        private BSJsonV2Listener listener;

        public Builder(Context context) {
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        /**
         * 0 is GET, any other value POST.
         */
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setListener(BSJsonV2Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sends the request off the main thread, then hands the body to onLoaded, or the failure
         * (an HTTP error status included) to onError, on the main thread.
         */
        public void load() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
                        connection.setRequestMethod(method == 0 ? "GET" : "POST");
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                body.write(buffer, 0, n);
                            }
                        }
                        final String response = body.toString("UTF-8");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoaded(response);
                            }
                        });
                    } catch (final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(String.valueOf(e));
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
