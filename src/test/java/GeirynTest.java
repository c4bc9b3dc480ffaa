import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Geiryn MIDlet in MicroEmulator, as a phone would, and uses it through its own commands.
 * The emulator loads the MIDlet with its own class loader, so its members are reached by reflection.
 */
public class GeirynTest
{
    /**
     * The running MIDlet
     */
    MIDlet midlet;

    /**
     * Its main form
     */
    Form form;

    /**
     * Starts the MIDlet in the emulator and waits for its form
     */
    @Before
    public void start() throws Exception
    {
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "Geiryn"});
        for (int i = 0; i < 100 && form == null; i++) {
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != previous && midlet != null && midlet.getClass().getName().equals("Geiryn"))
                form = (Form) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(50);
        }
        assertNotNull("Geiryn shows no form", form);
    }

    /**
     * @param name name of a field of the MIDlet
     * @return its value
     */
    Object member(String name) throws Exception
    {
        Field field = midlet.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(midlet);
    }

    /**
     * Hands a command of the MIDlet to its command listener
     * @param name name of the command's field
     */
    void press(String name) throws Exception
    {
        ((CommandListener) midlet).commandAction((Command) member(name), form);
    }

    @Test
    public void startScreenShowsSearchFieldHelpAndLogo() throws Exception
    {
        assertEquals("English - Hrvatski", form.getTitle());
        assertSame(member("textField"), form.get(0));
        assertEquals(8, form.size());
        assertEquals("Type a word and press 'ok'.", ((StringItem) form.get(1)).getText());
        assertNotNull(((ImageItem) form.get(5)).getImage());
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception
    {
        press("exitCommand");
        assertNotEquals("Geiryn", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
