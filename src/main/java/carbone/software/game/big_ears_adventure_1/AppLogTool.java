/*
 * Buffers bytes written to this stream and sends each completed line to the Android verbose log
 * under the given tag, without the newline.
 */
package carbone.software.game.big_ears_adventure_1;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppLogTool extends OutputStream 
{
    private String name;
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();

    public AppLogTool(String name) 
    {
        this.name = name;
    }

    public void write(int b) throws IOException 
    {
        if (b == '\n') 
        {
            // Bytes after the last newline stay buffered until another newline arrives.
            String s = new String(bos.toByteArray());
            Log.v(name, s);
            bos = new ByteArrayOutputStream();
        } 
        else 
        {
            bos.write(b);
        }
    }
}
