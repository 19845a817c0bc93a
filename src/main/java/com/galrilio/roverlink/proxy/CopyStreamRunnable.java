package com.galrilio.roverlink.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream into another, unchanged, until the input ends or either side fails; then
 * closes both, so the end of one connection reaches the other.
 */
public class CopyStreamRunnable implements Runnable
{
    private final InputStream m_in;
    private final OutputStream m_out;

    public CopyStreamRunnable(InputStream in, OutputStream out)
    {
        m_in = in;
        m_out = out;
    }

    public void run()
    {
        final byte[] buffer = new byte[0x10000];
        try
        {
            while (true)
            {
                int bytesRead = m_in.read(buffer);
                if (bytesRead == -1)
                {
                    break; // end of stream
                }
                if (bytesRead > 0)
                {
                    m_out.write(buffer, 0, bytesRead);
                    m_out.flush();
                }
            }
        }
        catch (IOException e)
        {
            // the other end went away; nothing more to copy
        }

        try
        {
            m_out.close();
        }
        catch (IOException ignored) {}

        try
        {
            m_in.close();
        }
        catch (IOException ignored) {}
    }
}
