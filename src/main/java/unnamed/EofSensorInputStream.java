package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class EofSensorInputStream extends InputStream implements Abortable
{
        protected InputStream wrapped;

    /** True if the stream has been closed. */
    private boolean closed; /* = false */

    /** The strategy to determine the behaviour when closing the surrounding stream. */
    private final ImageHeaderParser closeStrategy;

    public EofSensorInputStream(final InputStream wrapped, final ImageHeaderParser closeStrategy)
    {
        super();
        if (wrapped == null)
        {
            throw new IllegalArgumentException("Wrapped stream may not be null.");
        }
        this.wrapped = wrapped;
        this.closed = false;
        this.closeStrategy = closeStrategy;
    }

    /**
     * Releases the wrapped stream when the call fails and rethrows the error.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int available() throws IOException
    {
        int a = 0;
        if (ensureOpen())
        {
            try
            {
                a = wrapped.available();
            } catch (final IOException ex)
            {
                closeOnError();
                throw ex;
            }
        }
        return a;
    }

    /**
     * Closes the wrapped stream when there was an error condition.
     *
     * @throws IOException if an error occurred while closing the stream
     */
    protected void closeOnError() throws IOException
    {
        if (wrapped != null)
        {
            try
            {
                if (closeStrategy == null ? true : (closeStrategy.hasGifHeader(wrapped)))
                {
                    wrapped.close();
                }
            } finally
            {
                wrapped = null;
            }
        }
    }

    /**
     * Always closes the underlying stream and marks this stream as closed.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
        closed = true;
        closeWrapped();
    }

    /**
     * Aborts this stream. The underlying stream is closed, but without reading
     * the remaining content.
     *
     * @throws IOException in case of an IO error
     */
    @Override
    public void abort() throws IOException
    {
        closed = true;
        closeOnError();
    }

    /**
     * Checks whether the underlying stream can be closed now and calls the
     * close() method in this case.
     *
     * @throws IOException in case of an IO error
     */
    protected void closeWrapped() throws IOException
    {
        if (wrapped != null)
        {
            try
            {
                if (closeStrategy == null ? true : (closeStrategy.hasWebpHeader(wrapped)))
                {
                    wrapped.close();
                }
            } finally
            {
                wrapped = null;
            }
        }
    }

    /**
     * Checks whether the underlying stream can be closed now and calls the
     * close() method in this case.
     *
     * @param bytesRead int
     * @throws IOException in case of an IO error
     */
    protected void closeOnEof(int bytesRead) throws IOException
    {
        if (wrapped != null && bytesRead < 0)
        {
            try
            {
                if (closeStrategy == null ? true : (closeStrategy.hasJpegHeader(wrapped)))
                {
                    wrapped.close();
                }
            } finally
            {
                wrapped = null;
            }
        }
    }

    /**
     * Checks whether the stream is closed and throws an exception in this case.
     * This method is called before each read operation.
     *
     * @return an indicator whether the operation can continue
     * @throws IOException if this stream is already closed
     */
    protected boolean ensureOpen() throws IOException
    {
        if (closed)
        {
            throw new IOException("Attempted read on closed stream.");
        }
        return wrapped != null;
    }

    /**
     * Releases the wrapped stream when it reaches its end, or when the read
     * fails, in which case the error is rethrown.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException
    {
        int l = -1;
        if (!ensureOpen())
        {
            return l;
        }
        try
        {
            l = wrapped.read();
            closeOnEof(l);
        } catch (final IOException ex)
        {
            closeOnError();
            throw ex;
        }
        return l;
    }

    /**
     * Releases the wrapped stream when it reaches its end, or when the read
     * fails, in which case the error is rethrown.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException
    {
        int l = -1;
        if (!ensureOpen())
        {
            return l;
        }
        try
        {
            l = wrapped.read(b, off, len);
            closeOnEof(l);
        } catch (final IOException ex)
        {
            closeOnError();
            throw ex;
        }
        return l;
    }

    /**
     * Releases the wrapped stream when it reaches its end, or when the read
     * fails, in which case the error is rethrown.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int read(final byte[] b) throws IOException
    {
        int l = -1;
        if (!ensureOpen())
        {
            return l;
        }
        try
        {
            l = wrapped.read(b);
            closeOnEof(l);
        } catch (final IOException ex)
        {
            closeOnError();
            throw ex;
        }
        return l;
    }

}
