package com.evvevan.app.maptiles;

import android.util.Log;

import com.evvevan.app.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Connects to tile sources to retrieve individual tile images using a pool of worker threads.  The worker threads
 * are stopped and restarted when the set of sources changes. */
public class TileDownloader
{
    private static final String TAG = TileDownloader.class.getName();

    private TileDataSources _sources;

    /** Tile requests that are not currently being processed by any thread */
    private ArrayList<TileRequest> _requestedTiles = new ArrayList<>();

    /** Tile requests that are being processed by a thread */
    private ArrayList<TileRequest> _pendingTiles = new ArrayList<>();

    /** List of threads which do the actual downloads */
    private ArrayList<WorkerThread> _workerThreads = new ArrayList<>();

    private Semaphore _pendingSemaphore = new Semaphore(0);

    static {
        System.setProperty("http.keepAlive", "true");
        System.setProperty("http.maxConnections", "15");
    }

    public TileDownloader(){}

    public TileDownloader (TileDataSources sources)
    {
        _sources = sources;
        startWorkerThreads();
    }

    // Number of worker threads spawned
    private static final int WORKER_THREADS = 8;

    /** Start up WORKER_THREADS worker threads which can download tiles.  Worker threads are stopped using
     * stopWorkerThreads() when the tile source changes. */
    private synchronized void startWorkerThreads ()
    {
        for (int i = 0; i < WORKER_THREADS; ++i) {
            WorkerThread worker = new WorkerThread(this);
            _workerThreads.add(worker);
            worker.setName("MapWorkerThread" + i);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }

        Log.i(TAG, "Started tile worker threads. " + this);
    }

    /** Stop the worker threads and reset the request lists */
    public void stopWorkerThreads ()
    {
        _pendingSemaphore.drainPermits();

        for (WorkerThread t : _workerThreads) {
            t._shutdownThread = true;
        }

        for (WorkerThread t : _workerThreads) {
            // Block until all threads die
            try {
                t.join();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        _requestedTiles.clear();
        _pendingTiles.clear();
        _workerThreads.clear();

        Log.i(TAG, "Stopped tile worker threads. " + this);
    }

    /** Change the set of data sources */
    public boolean setSources (TileDataSources sources)
    {
        // Did sources really change?
        if (!sources.equals(_sources)) {
            stopWorkerThreads();
            boolean ret = _sources != null;
            _sources = sources;
            startWorkerThreads();
            return ret;
        }
        else {
            return false;
        }
    }

    /** First item from _requestedTiles is removed from that list and joined to _pendingTiles and returned as result.
     * If there is no request in _requestedTiles, this method blocks for up to 500 milliseconds, then
     * returns null. */
    TileRequest acquireFirstTileRequest () throws InterruptedException
    {
        TileRequest request = null;

        if (_pendingSemaphore.tryAcquire(500, TimeUnit.MILLISECONDS)) {
            synchronized (this) {
                request = _requestedTiles.get(0);
                _requestedTiles.remove(request);
                _pendingTiles.add(request);
            }
        }

        return request;
    }

    /** A pending tile request is removed from _pendingTiles. */
    public synchronized void finishPendingTileRequest(TileRequest request)
    {
        _pendingTiles.remove(request);
    }

    /** Queue a request for a single tile */
    public void requestTile (int lod, int x, int y, int type,
            TileRequest.DownloadPostAction post)
    {
        requestTile(new TileRequest(_sources.getSourceForResourceType(type), lod, x, y, type, post));
    }

    /** Queue a request unless an equal one is already requested or pending */
    public synchronized void requestTile (TileRequest request)
    {
        if(!_pendingTiles.contains(request) && !_requestedTiles.contains(request)) {
            _requestedTiles.add(request);
            _pendingSemaphore.release();
        }
    }

    /** Drop the requests that have not been picked up by a worker thread yet. */
    public synchronized void resetRequests ()
    {
        int permits = _pendingSemaphore.drainPermits();

        for (int i = 0; i < permits; ++i) {
            _requestedTiles.remove(0);
        }
    }

    /** Return the number of requested and pending requests */
    public synchronized int requestCount ()
    {
        return _requestedTiles.size() + _pendingTiles.size();
    }

    private class WorkerThread extends Thread
    {
        private static final int BUFFER_SIZE = 32 * 1024;
        private byte[] _byteArray = new byte[BUFFER_SIZE];
        public volatile boolean _shutdownThread = false;
        private final TileDownloader _tileDownloader;

        public WorkerThread(TileDownloader tileDownloader)
        {
            _tileDownloader = tileDownloader;
        }

        private int BytesForURL(URL url) throws SocketTimeoutException
        {
            URLConnection urlConnection = null;
            InputStream in = null;
            try {
                urlConnection = url.openConnection();
                urlConnection.setReadTimeout(2000);
                urlConnection.setConnectTimeout(2000);
                in = urlConnection.getInputStream();

                int contentLength = urlConnection.getContentLength();
                if (contentLength > _byteArray.length) {
                    _byteArray = new byte[(int) (contentLength * 1.5)];
                }

                int finishedCount = 0;
                int bytesRead;
                while ((bytesRead = in.read(_byteArray, finishedCount, _byteArray.length - finishedCount)) != -1) {
                    finishedCount += bytesRead;
                    if (finishedCount == _byteArray.length) {
                        // Buffer is full (length unknown or too small), grow it so reading can continue
                        _byteArray = Arrays.copyOf(_byteArray, _byteArray.length * 2);
                    }
                }

                assert (finishedCount == contentLength);

                in.close();
                return finishedCount;
            }
            catch (SocketTimeoutException e) {
                throw e;
            }
            catch (IOException e) {
                Log.i(TAG, "Tile downloader IO exception: " + e.toString());
                return 0;
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException ignored) {
                    }
                }
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection)urlConnection).disconnect();
                }
            }
        }

        private void FetchTile(TileRequest request) throws MalformedURLException
        {
            byte[] pixel = null;
            String urlString = request.getTileURL();

            boolean tileFromFile = urlString != null && urlString.startsWith("file://");
            if(urlString != null && (App.isConnected() || tileFromFile)) {
                try {
                    int result = urlString != null ? BytesForURL(new URL(urlString)) : 0;

                    if(result != 0) {
                        pixel = _byteArray;
                    }

                    request.finished(pixel, result, _tileDownloader, tileFromFile);
                }
                catch (SocketTimeoutException e) {
                    _tileDownloader.finishPendingTileRequest(request);
                    request.timeout(_tileDownloader);
                    Log.i(TAG, "Connection timeout for: " + urlString);
                }
            } else {
                request.finished(null, 0, _tileDownloader, tileFromFile);
            }
        }

        /** Loop until shut down.  Fetch and process tile requests. */
        @Override
        public void run()
        {
            while (!_shutdownThread) {
                try {
                    TileRequest request = _tileDownloader.acquireFirstTileRequest();

                    if (request != null) {
                        FetchTile(request);
                    }
                }
                catch (InterruptedException ignored) {
                    Log.i(TAG, "Interrupted worker thread: " + getName());
                }
                catch (Exception e) {
                    Log.e (TAG, "Worker thread error.", e);
                }
            }
        }
    }
}
