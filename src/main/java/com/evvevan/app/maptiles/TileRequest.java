package com.evvevan.app.maptiles;

/** A single request for one tile on some {@link TileDataSource}. */
public final class TileRequest
{
    public interface DownloadPostAction
    {
        /** Called when a download request has finished, regardless of whether it was successful, so that the
         * data-area can be reused. */
        void finished (byte[] data, long dataLength, TileRequest request, TileDownloader downloader, boolean offline);

        /** Called when a download request has timed out. */
        void timeout (TileRequest request, TileDownloader downloader);
    }

    private TileDataSource _source;
    private int _lod;
    private int _x;
    private int _y;
    private int _type;
    private DownloadPostAction _action;

    TileRequest(TileDataSource source, int lod, int x, int y, int type, DownloadPostAction action)
    {
        _source = source;
        _lod = lod;
        _x = x;
        _y = y;
        _type = type;
        _action = action;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof TileRequest) {
            TileRequest u = ((TileRequest) o);
            return _x == u._x && _y == u._y && _lod == u._lod && _type == u._type;
        }
        return false;
    }

    public TileDataSource getSource()
    {
        return _source;
    }

    public int getLOD()
    {
        return _lod;
    }

    public int getX()
    {
        return _x;
    }

    public int getY()
    {
        return _y;
    }

    public int getType()
    {
        return _type;
    }

    public String getTileURL()
    {
        return _source == null ? null : _source.getTileURL(_lod, _x, _y);
    }

    public void finished(byte[] data, long dataLength, TileDownloader downloader, boolean offline)
    {
        if(_action != null)
            _action.finished(data, dataLength, this, downloader, offline);
    }

    public void timeout(TileDownloader downloader)
    {
        if(_action != null)
            _action.timeout(this, downloader);
    }
}
