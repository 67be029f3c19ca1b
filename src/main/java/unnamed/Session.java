/*
 * Builds the session: sets five options to 0, registers itself with Util, gives each unassigned
 * key code its own index and turns on the shared options. It then creates the text decoder, screen
 * and reader, and starts the reader.
 */
package unnamed;

public final class Session
    extends Base
{
    public Screen screen;

    public Reader reader;

    public TextDecoder text;

    public long startTime;

    public boolean paused;

    public long elapsed;

    public Session()
    {
        Util.setOption(9, 0, this);
        Util.setOption(7, 0, this);
        Util.setOption(13, 0, this);
        Util.setOption(14, 0, this);
        Util.setOption(10, 0, this);
        Util.register(this);
        // Unassigned key codes default to their own index
        for (short i = 0; i < 33; i++)
        {
            if (keyCodes[i] == 0)
            {
                keyCodes[i] = i;
            }
        }
        Options opts = Util.getContext().options;
        if (opts.enabled == false)
        {
            opts.enabled = true;
        }
        text = new TextDecoder();
        screen = new Screen();
        // The reader takes the screen, so the screen must exist first; start is called only after
        // both are built.
        reader = new Reader(screen);
        reader.start();
    }
}
